/*
 * Stand-in for a channel's Application adapter (a channel's plug-in supplies the real one, and
 * none is held here): it lets the publish and hard-core layers forward their Application
 * callbacks; a channel without Application work needs nothing more.
 */
package com.cytelix.game.hard;

import android.app.Application;
import android.content.res.Configuration;

import com.cytelix.game.core.interfaces.ApplicationLifecycle;

public class ChannelApp implements ApplicationLifecycle {

    @Override
    public void attachBaseContext(Application application) {
    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {
    }

    @Override
    public void onCreate(Application application) {
    }

    @Override
    public void onLowMemory(Application application) {
    }

    @Override
    public void onTerminate(Application application) {
    }

    @Override
    public void onTrimMemory(Application application, int level) {
    }
}
