/*
 * Runs first in the Application's attachBaseContext, where it makes the Application reachable
 * through Constants and installs a CrashHandler as the default uncaught-exception handler before
 * the publish layer sees any call. Every other callback passes straight through to a proxy of the
 * publish class.
 */
package com.cytelix.game.core.union;

import android.app.Application;
import android.content.res.Configuration;

import com.cytelix.game.Constants;
import com.cytelix.game.compat.ProxyCompat;
import com.cytelix.game.core.crash.CrashHandler;
import com.cytelix.game.core.interfaces.ApplicationLifecycle;

/**
 * The SDK's Application side: attaches the Application to Constants, installs the crash handler,
 * and forwards every callback to the publish layer named by Constants.Publish.getApp().
 */
public final class UnionApp implements ApplicationLifecycle {

    /**
     * Built in the field initializer, so Constants.Publish.getApp() is read when create() runs,
     * before attachBaseContext has attached the Application.
     */
    private final ApplicationLifecycle mPublishApp = ProxyCompat.proxy(Constants.Publish.getApp(),
            new Class[]{ApplicationLifecycle.class}, true, false);

    private UnionApp() {
    }

    public static ApplicationLifecycle create() {
        return new UnionApp();
    }

    @Override
    public void attachBaseContext(Application application) {
        // Done before the forward so the publish layer can already read the Application from
        // Constants in its own attachBaseContext.
        Constants.attachApplication(application);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(application));
        mPublishApp.attachBaseContext(application);
    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {
        mPublishApp.onConfigurationChanged(application, newConfig);
    }

    @Override
    public void onCreate(Application application) {
        mPublishApp.onCreate(application);
    }

    @Override
    public void onLowMemory(Application application) {
        mPublishApp.onLowMemory(application);
    }

    @Override
    public void onTerminate(Application application) {
        mPublishApp.onTerminate(application);
    }

    @Override
    public void onTrimMemory(Application application, int level) {
        mPublishApp.onTrimMemory(application, level);
    }
}
