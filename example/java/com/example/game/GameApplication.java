/*
 * Forwards every Application callback to the DroidSdk.Application method of the same name, always
 * after super, passing the application and any callback argument.
 */
package com.example.game;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.cytelix.game.core.DroidSdk;

/**
 * The game's Application: it forwards each callback to DroidSdk.Application.
 */
public class GameApplication extends Application {

    /**
     * The SDK receives this application, not base, and only after super has attached base, so the
     * application's context already works when the SDK is called.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        DroidSdk.Application.attachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DroidSdk.Application.onCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DroidSdk.Application.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        DroidSdk.Application.onLowMemory(this);
    }

    /**
     * Android calls onTerminate only in emulated processes, never on real devices.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        DroidSdk.Application.onTerminate(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        DroidSdk.Application.onTrimMemory(this, level);
    }
}
