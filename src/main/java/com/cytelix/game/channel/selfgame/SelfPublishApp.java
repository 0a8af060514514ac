/*
 * Acts as the application lifecycle entry for this channel by delegating to an implementation
 * obtained at runtime through ProxyCompat. attachBaseContext must run first, because it creates
 * the delegate; every other callback dereferences mChannelApplication and would throw
 * NullPointerException if called earlier.
 */
package com.cytelix.game.channel.selfgame;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.compat.ProxyCompat;
import com.cytelix.game.core.interfaces.ApplicationLifecycle;
import com.cytelix.game.pm.AppPlugin;

/**
 * Forwards every application callback to a proxy of "com.cytelix.game.hard.ChannelApp", created in
 * attachBaseContext.
 */
public class SelfPublishApp implements ApplicationLifecycle {
    /**
     * Null until attachBaseContext assigns it.
     */
    private ApplicationLifecycle mChannelApplication;

    /**
     * Loads a plugin from the given assets directory; any Exception is printed and swallowed, so a
     * caller cannot tell whether loading succeeded.
     */
    private void loadPlugin(Context context, String pluginName) {
        try {
            AppPlugin.loadPluginFromAssets(context, "com.cytelix.game/libs/", pluginName);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Application application) {
        LogCompat.printMethod();

        mChannelApplication =
                ProxyCompat.proxy(
                        "com.cytelix.game.hard.ChannelApp",
                        new Class<?>[]{ ApplicationLifecycle.class },
                        true,
                        false);
        // The delegate gets attachBaseContext right after creation, so it sees the same call order
        // the platform gave this object.
        mChannelApplication.attachBaseContext(application);
    }

    @Override
    public void onConfigurationChanged(Application application, Configuration configuration) {
        mChannelApplication.onConfigurationChanged(application, configuration);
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
