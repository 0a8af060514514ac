package com.cytelix.game.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A stable id of this device: the Android id, or else a random id kept in the app's settings.
 */
public class Device {

    public static String deviceId(Context context) {
        if (context == null) return "";
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable ignored) {
        }
        if (!TextUtils.isEmpty(id)) return id;
        SharedPreferences preferences = context.getSharedPreferences("droid_config", Context.MODE_PRIVATE);
        id = preferences.getString("device_id", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
