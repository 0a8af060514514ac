/*
 * Stand-in for the jiuwan channel framework (the host program that loads channel plug-ins, not
 * rebuilt here): only what the plug-in calls.
 */
package com.jiuwan.sdk.plugin;

import android.content.Context;

import com.jiuwan.sdk.callback.ExitListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What the framework asks of a channel plug-in.
 */
public interface PluginProtocol {
    void initApplication(Context context);

    void initActivity(Context context);

    void login(Context context);

    boolean isLogined();

    void logout();

    HashMap<String, Object> getLoginResult();

    HashMap<String, Object> getLoginExt();

    void pay(JSONObject info) throws JSONException;

    HashMap<String, Object> geyPayResult();

    HashMap<String, Object> getPayExt();

    JSONObject getPayData();

    JSONObject getLoginData();

    void splashAction(Context context);

    void login(Context context, int type);

    void onExit(ExitListener listener);

    void accountSwitch(Context context);

    void onDestory(Context context);

    void uploadRole(Map info);
}
