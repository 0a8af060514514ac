/*
 * Forwards application lifecycle callbacks, logging each one first, to an ApplicationLifecycle
 * that ProxyCompat supplies for the class name com.cytelix.game.hard.ChannelApp. attachBaseContext
 * sets up AppPlugin and creates that delegate. It therefore has to be the first callback, since
 * every other method dereferences the delegate.
 */
package com.cytelix.game.publish;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.compat.ProxyCompat;
import com.cytelix.game.core.interfaces.ApplicationLifecycle;
import com.cytelix.game.pm.AppPlugin;

public class DefaultPublishApp implements ApplicationLifecycle {
    /**
     * Assigned in attachBaseContext and null until then.
     */
    private ApplicationLifecycle mChannelApplication;

    /**
     * Loads the named plugin from the com.cytelix.game/libs/ assets folder; any exception is
     * printed and swallowed.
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
        // A failure in AppPlugin setup is only printed, so the delegate is still created and
        // attached below.
        try {
            AppPlugin.create(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mChannelApplication = ProxyCompat.proxy("com.cytelix.game.hard.ChannelApp",
                new Class<?>[]{ApplicationLifecycle.class}, true, false);
        // The new delegate gets attachBaseContext straight away, so this is its first lifecycle
        // call.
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
