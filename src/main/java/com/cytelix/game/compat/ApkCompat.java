/*
 * Reads version data from the package manager, for the running app or for an APK file on disk.
 * Each method catches Throwable and returns a default instead, so callers never see an exception.
 */
package com.cytelix.game.compat;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

/**
 * Version code and name of the installed app or of an APK file; 0 or "" when they can't be read.
 */
public final class ApkCompat {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Throwable e) {
            return 0;
        }
    }

    public static int getVersionCode(Context context, File apk) {
        try {
            // getPackageArchiveInfo returns null when the file can't be read as a package, and
            // that case gives 0, the same as a failure.
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
            return info == null ? 0 : info.versionCode;
        } catch (Throwable e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Throwable e) {
            return "";
        }
    }
}
