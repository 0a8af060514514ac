/*
 * Relays each application lifecycle callback, after logging it, to an ApplicationLifecycle that
 * ProxyCompat returns for com.cytelix.game.hard.ChannelApp. AppPlugin is created and the delegate
 * built inside attachBaseContext. That makes it the required first callback, because every other
 * method dereferences the delegate.
 */
package com.cytelix.game.publish;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.compat.ProxyCompat;
import com.cytelix.game.core.interfaces.ApplicationLifecycle;
import com.cytelix.game.pm.AppPlugin;

public class PublishApp implements ApplicationLifecycle {
    /**
     * Null until attachBaseContext runs.
     */
    private ApplicationLifecycle mChannelApplication;

    /**
     * Loads the named plugin from the com.cytelix.game/libs/ assets path; any exception is printed
     * and swallowed.
     */
    private void loadPlugin(Context context, String name) {
        try {
            AppPlugin.loadPluginFromAssets(context, "com.cytelix.game/libs/", name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Application application) {
        LogCompat.printMethod();
        // A failure here is only printed, so the delegate is still built and attached afterwards.
        try {
            AppPlugin.create(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mChannelApplication = ProxyCompat.proxy("com.cytelix.game.hard.ChannelApp",
                new Class<?>[]{ApplicationLifecycle.class}, true, false);
        // The delegate is attached as soon as it is built, so attachBaseContext is the first
        // callback it sees.
        mChannelApplication.attachBaseContext(application);
    }


    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {
        LogCompat.printMethod();
        mChannelApplication.onConfigurationChanged(application, newConfig);
    }

    @Override
    public void onCreate(Application application) {
        LogCompat.printMethod();
        mChannelApplication.onCreate(application);
    }

    @Override
    public void onLowMemory(Application application) {
        LogCompat.printMethod();
        mChannelApplication.onLowMemory(application);
    }

    @Override
    public void onTerminate(Application application) {
        LogCompat.printMethod();
        mChannelApplication.onTerminate(application);
    }

    @Override
    public void onTrimMemory(Application application, int level) {
        LogCompat.printMethod();
        mChannelApplication.onTrimMemory(application, level);
    }
}
