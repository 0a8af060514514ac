/*
 * Bridges to an optional plugin class, looked up by name through jOOR reflection on every call,
 * for encryption, signing, request updates and interception. Each method catches any Throwable,
 * prints it and falls back. The string methods return an empty string, extension returns null,
 * intercept proceeds unchanged and update does nothing. This keeps requests working when the
 * plugin class is absent.
 */
package com.cytelix.game.publish.http;

import org.joor.Reflect;
import com.cytelix.game.request.RequestMap;
import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

final class PublishHttpPlugin {

    private final static String PLUGIN_CLASS_NAME = "com.dorvivia.plugin.publish.okhttp.HttpPlugin";

    public static String decrypt(String str) {
        try {
            // A non-String result fails the implicit cast inside the try, so it also yields the
            // empty string.
            return Reflect.on(PLUGIN_CLASS_NAME).call("decrypt", str).get();
        } catch (Throwable error) {
            error.printStackTrace();
        }
        return "";
    }

    public static String encrypt(Map<String, String> map) {
        try {
            return Reflect.on(PLUGIN_CLASS_NAME).call("encrypt", map).get();
        } catch (Throwable error) {
            error.printStackTrace();
        }
        return "";
    }

    public static Object extension(String key, Object val) {
        try {
            return Reflect.on(PLUGIN_CLASS_NAME).call("extension", key, val).get();
        } catch (Throwable error) {
            error.printStackTrace();
        }
        return null;
    }

    /**
     * A null plugin result, a failed call or a result that is not a Response (the cast throws
     * inside the try) all fall through to sending the original request unchanged.
     */
    public static Response intercept(Interceptor.Chain chain) throws IOException {
        try {
            Object response = Reflect.on(PLUGIN_CLASS_NAME).call("intercept", chain).get();
            if (response != null) {
                return (Response) response;
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }
        return chain.proceed(chain.request());
    }

    public static String sign(String str) {
        try {
            return Reflect.on(PLUGIN_CLASS_NAME).call("sign", str).get();
        } catch (Throwable error) {
            error.printStackTrace();
        }
        return "";
    }

    /**
     * The plugin's return value is ignored; only its side effects on requestMap count.
     */
    public static void update(RequestMap requestMap) {
        try {
            Reflect.on(PLUGIN_CLASS_NAME).call("update", requestMap);
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

}
