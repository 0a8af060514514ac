/*
 * Plug-ins are released from assets by AssetsCompat, parsed with the PackageManager, and kept in a
 * map from package name to a context that serves the plug-in's resources, assets and class loader
 * while handing everything else to the application. Lookups by package name fall back to the
 * application, so callers never get null. The map is locked for both writes and reads.
 */
package com.cytelix.game.pm;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.cytelix.game.Constants;
import com.cytelix.game.compat.AssetsCompat;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import dalvik.system.DexClassLoader;

/**
 * Plug-in APKs: released from the app's assets into the app folder "apklibs" and loaded with a
 * DexClassLoader, with their own resources. A package with no plug-in loaded is served by the
 * app itself.
 */
public final class AppPlugin {

    /**
     * Set by create; until then app() falls back to Constants.getApplication().
     */
    private static Application sApplication;
    /**
     * Loading a package a second time replaces its entry.
     */
    private static final Map<String, Context> PLUGINS = new HashMap<>();

    public static void create(Application application) {
        sApplication = application;
    }

    private static Context app() {
        return sApplication != null ? sApplication : Constants.getApplication();
    }

    /**
     * Does nothing when the assets hold no such plug-in.
     */
    public static void loadPluginFromAssets(Context context, String assetsDir, String name) throws Exception {
        File file = AssetsCompat.release(context, assetsDir, name);
        if (file != null) loadPlugin(file);
    }

    public static void loadPlugin(File file) throws Exception {
        final Context app = app();
        PackageManager manager = app.getPackageManager();
        PackageInfo info = manager.getPackageArchiveInfo(file.getAbsolutePath(), 0);
        // Thrown when the file can't be parsed as a package.
        if (info == null) throw new IllegalArgumentException("not a plug-in: " + file);
        // The archive info carries no source paths, and the resources are read from these paths,
        // so without them getResourcesForApplication could not find the APK's resources.
        info.applicationInfo.sourceDir = file.getAbsolutePath();
        info.applicationInfo.publicSourceDir = file.getAbsolutePath();
        final Resources resources = manager.getResourcesForApplication(info.applicationInfo);
        // Optimised dex goes to the private folder "plugin_dex"; the parent is the app's class
        // loader, so plug-in classes can use the app's classes.
        final ClassLoader loader = new DexClassLoader(file.getAbsolutePath(),
                app.getDir("plugin_dex", Context.MODE_PRIVATE).getAbsolutePath(), null, app.getClassLoader());
        synchronized (PLUGINS) {
            PLUGINS.put(info.packageName, new ContextWrapper(app) {
                @Override
                public Resources getResources() {
                    return resources;
                }

                @Override
                public AssetManager getAssets() {
                    return resources.getAssets();
                }

                @Override
                public ClassLoader getClassLoader() {
                    return loader;
                }
            });
        }
    }

    public static Context getPluginContext(String packageName) {
        synchronized (PLUGINS) {
            Context plugin = PLUGINS.get(packageName);
            return plugin != null ? plugin : app();
        }
    }

    public static AssetManager getPluginAssets(String packageName) {
        return getPluginContext(packageName).getAssets();
    }

    public static Resources getPluginResources(String packageName) {
        return getPluginContext(packageName).getResources();
    }
}
