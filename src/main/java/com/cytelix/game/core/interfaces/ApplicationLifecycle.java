/*
 * Mirrors the Application callbacks one to one, each with the Application as its first argument,
 * so an implementation needs no reference of its own. UnionApp forwards each one to the publish
 * layer.
 */
package com.cytelix.game.core.interfaces;

import android.app.Application;
import android.content.res.Configuration;

/**
 * Mirrors the Application callbacks a game forwards to the SDK.
 */
public interface ApplicationLifecycle {
    void attachBaseContext(Application application);

    void onConfigurationChanged(Application application, Configuration newConfig);

    void onCreate(Application application);

    void onLowMemory(Application application);

    void onTerminate(Application application);

    void onTrimMemory(Application application, int level);
}
