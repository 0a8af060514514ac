/*
 * Stand-in for the jiuwan channel framework (the host program that loads channel plug-ins, not
 * rebuilt here): only what the plug-in calls.
 */
package com.jiuwan.sdk.wrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the channel's other results (code 7: logout); the framework keeps them in order.
 */
public final class ChannelListenerContainer {

    private static final ChannelListenerContainer INSTANCE = new ChannelListenerContainer();
    public final List<String> results = new ArrayList<>();

    public static ChannelListenerContainer getInstance() {
        return INSTANCE;
    }

    public void onResult(int code, String message, Object data) {
        results.add(code + " " + message);
    }
}
