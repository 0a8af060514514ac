/*
 * Stand-in for the jiuwan channel framework (the host program that loads channel plug-ins, not
 * rebuilt here): only what the plug-in calls.
 */
package com.jiuwan.sdk.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel's configuration, as the framework loaded it.
 */
public final class Configurationer {

    public static final class ChannelConf {
        final JSONObject values = new JSONObject();

        /**
         * Throws when the configuration has no such key.
         */
        public String getValue(String key) throws JSONException {
            return values.getString(key);
        }
    }

    private static final ChannelConf CONF = new ChannelConf();

    public static ChannelConf getChannelConf() {
        return CONF;
    }
}
