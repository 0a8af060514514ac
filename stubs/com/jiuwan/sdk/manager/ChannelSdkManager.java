/*
 * Stand-in for the jiuwan channel framework (the host program that loads channel plug-ins, not
 * rebuilt here): only what the plug-in calls.
 */
package com.jiuwan.sdk.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the channel's login results; the framework keeps them in order.
 */
public final class ChannelSdkManager {

    private static final ChannelSdkManager INSTANCE = new ChannelSdkManager();
    public final List<String> logins = new ArrayList<>();

    public static ChannelSdkManager getInstance() {
        return INSTANCE;
    }

    public void onChannelLogined(int code, String message, Object data) {
        logins.add(code + " " + message);
    }
}
