/*
 * Each method here looks up the plugin class by name on every call and invokes its static method
 * of the same name through jOOR. When the plugin is missing, lacks the method or throws, the error
 * is printed and a default is used instead: "" for decrypt, encrypt and sign, null for extension,
 * nothing for update, and an unmodified pass-through for intercept.
 */
package com.cytelix.game.channel.http;

import org.joor.Reflect;
import com.cytelix.game.request.RequestMap;
import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

/**
 * Delegates to an optional plugin class looked up by reflection; falls back to defaults when it is absent.
 */
public final class ChannelHttpPlugin {

    private static final String PLUGIN_CLASS_NAME = "com.dorvivia.plugin.channel.okhttp.HttpPlugin";

    /*******************************************************************************************************************
     * Plugin
     ******************************************************************************************************************/

    public static String decrypt(final String encrypt) {
        try {
            // get() casts the result to String inside the try, so a plugin return of another type
            // also lands in the fallback.
            return Reflect.on(PLUGIN_CLASS_NAME).call("decrypt", encrypt).get();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String encrypt(final Map<String, String> secret) {
        try {
            return Reflect.on(PLUGIN_CLASS_NAME).call("encrypt", secret).get();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public static Object extension(final String translation, final Object parameter) {
        try {
            return Reflect.on(PLUGIN_CLASS_NAME).call("extension", translation, parameter).get();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Callers get null both when the plugin returns null and when the call fails, so they must
        // check for it.
        return null;
    }

    public static Response intercept(final Interceptor.Chain chain) throws IOException {
        try {
            final Object response = Reflect.on(PLUGIN_CLASS_NAME).call("intercept", chain).get();
            // A null response from the plugin means it did not handle the request, and so does a
            // failed call; both cases fall through to proceeding.
            if (response != null) return (Response) response;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // With no plugin present, requests go on unchanged. An IOException from proceed propagates
        // to OkHttp.
        return chain.proceed(chain.request());
    }

    public static String sign(final String body) {
        try {
            return Reflect.on(PLUGIN_CLASS_NAME).call("sign", body).get();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void update(RequestMap requestMap) {
        try {
            // The result is not read, so no get() is needed; the plugin can change requestMap in
            // place.
            Reflect.on(PLUGIN_CLASS_NAME).call("update", requestMap);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
