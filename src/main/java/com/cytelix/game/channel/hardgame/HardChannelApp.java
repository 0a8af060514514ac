/*
 * Forwards every application lifecycle callback to a ChannelApp delegate created by class name
 * through ProxyCompat. The delegate is created only in attachBaseContext, so that call must come
 * before any other callback; otherwise the later forwards run against a null field.
 */
package com.cytelix.game.channel.hardgame;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.compat.ProxyCompat;
import com.cytelix.game.core.interfaces.ApplicationLifecycle;
import com.cytelix.game.pm.AppPlugin;

public class HardChannelApp implements ApplicationLifecycle {

    private ApplicationLifecycle mChannelApplication;

    /**
     * Loads the named plugin from the assets path "com.cytelix.game/libs/". Any exception is
     * printed and swallowed, so a failed load does not stop the caller.
     */
    private void loadPlugin(Context context, String pluginName) {
        try {
            AppPlugin.loadPluginFromAssets(context, "com.cytelix.game/libs/", pluginName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Application base) {

        LogCompat.printMethod();

        mChannelApplication = ProxyCompat.proxy(
                "com.cytelix.game.hard.ChannelApp",
                new Class[]{ApplicationLifecycle.class}, true, false);

        // The same Application is handed on, so the delegate gets its attach step before any of
        // the forwarded callbacks below.
        mChannelApplication.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Application application, Configuration config) {
        mChannelApplication.onConfigurationChanged(application, config);
    }

    @Override
    public void onCreate(Application application) {
        mChannelApplication.onCreate(application);
    }

    @Override
    public void onLowMemory(Application application) {
        mChannelApplication.onLowMemory(application);
    }

    @Override
    public void onTerminate(Application application) {
        mChannelApplication.onTerminate(application);
    }

    @Override
    public void onTrimMemory(Application application, int level) {
        mChannelApplication.onTrimMemory(application, level);
    }
}
