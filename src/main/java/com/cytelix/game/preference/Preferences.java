/*
 * Exposes one lazily created key-value store, backed by the app's private SharedPreferences file,
 * through the Cache interface. The first call to system() opens the file through
 * Constants.getApplication() and wraps it in an anonymous Cache, and later calls return that same
 * object. Reads return the caller's default when a key is absent. Every write is committed at once
 * and reports whether it was stored.
 */
package com.cytelix.game.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytelix.game.Constants;

public class Preferences {
    /**
     * Name of the SharedPreferences file behind the store; changing it leaves values saved under
     * the old name unreachable.
     */
    private static final String SYSTEM_CACHE_NAME = "droid_config";
    /**
     * Built on the first call to system() and returned by every call after it.
     */
    private static Cache sCache;

    public static Cache system() {
        if (sCache == null) {
            // Constants.getApplication() must already return the application here, because the
            // file is opened through it on first use.
            final SharedPreferences sp = Constants.getApplication().getSharedPreferences(SYSTEM_CACHE_NAME,
                    Context.MODE_PRIVATE);
            // One editor is shared by every setter, and each put is followed by its own commit, so
            // no edit stays pending between calls.
            final SharedPreferences.Editor editor = sp.edit();
            sCache = new Cache() {

                @Override
                public boolean getBoolean(boolean def, String key) {
                    // Cache takes the default first and the key second, the reverse of
                    // SharedPreferences, so the arguments are swapped on each call.
                    return sp.getBoolean(key, def);
                }

                @Override
                public float getFloat(float def, String key) {
                    return sp.getFloat(key, def);
                }

                @Override
                public int getInteger(int def, String key) {
                    return sp.getInt(key, def);
                }

                @Override
                public long getLong(long def, String key) {
                    return sp.getLong(key, def);
                }

                @Override
                public String getString(String def, String key) {
                    return sp.getString(key, def);
                }

                @Override
                public boolean setBoolean(boolean value, String key) {
                    // commit() writes synchronously and returns whether the write succeeded, which
                    // the setter passes back to its caller.
                    return editor.putBoolean(key, value).commit();
                }

                @Override
                public boolean setFloat(float value, String key) {
                    return editor.putFloat(key, value).commit();
                }

                @Override
                public boolean setInteger(int value, String key) {
                    return editor.putInt(key, value).commit();
                }

                @Override
                public boolean setLong(long value, String key) {
                    return editor.putLong(key, value).commit();
                }

                @Override
                public boolean setString(String value, String key) {
                    return editor.putString(key, value).commit();
                }
            };
        }
        return sCache;
    }

    /**
     * Typed get and set pairs: getters take (default, key), setters take (value, key), and each
     * setter returns true when the value was stored.
     */
    public interface Cache {
        boolean getBoolean(boolean def, String key);

        float getFloat(float def, String key);

        int getInteger(int def, String key);

        long getLong(long def, String key);

        String getString(String def, String key);

        boolean setBoolean(boolean value, String key);

        boolean setFloat(float value, String key);

        boolean setInteger(int value, String key);

        boolean setLong(long value, String key);

        boolean setString(String value, String key);

    }
}
