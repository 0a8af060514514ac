/*
 * Keeps the running Application instance in a static field once onCreate runs, and hands out the
 * plugin assets, context and resources that AppPlugin looks up by this app's package name.
 */
package com.cytelix.game.plugin.channel.selfgame;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.cytelix.game.pm.AppPlugin;

public class App extends Application {

    private static App sApp = null;

    /**
     * Returns null until onCreate has run.
     */
    public static App app() {
        return sApp;
    }

    public AssetManager getPluginAssets() {
        return AppPlugin.getPluginAssets(getPackageName());
    }

    public Context getPluginContext() {
        return AppPlugin.getPluginContext(getPackageName());
    }

    public Resources getPluginResources() {
        return AppPlugin.getPluginResources(getPackageName());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sApp = this;
    }
}
