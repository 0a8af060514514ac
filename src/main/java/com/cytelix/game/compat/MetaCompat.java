/*
 * Reads string configuration values for the running app from two sources: entries in the APK's
 * META-INF directory whose file names encode key and value, and the application's manifest
 * meta-data. MetaCompat.get prefers the APK tag and falls back to meta-data when the tag is
 * missing or empty. APK tags are scanned once and cached in a static map for the life of the
 * process, while meta-data is fetched from the package manager on each call. adTag scans the APK
 * separately for a different prefix and caches nothing.
 */
package com.cytelix.game.compat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytelix.game.Constants;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MetaCompat {

    /**
     * Returns "" when neither source has the key, because MetaData.get defaults to "".
     */
    public static String get(String key) {
        String result = MetaInfo.get(key,"");
        if (TextUtils.isEmpty(result)) {
            result = MetaData.get(key);
        }
        return result;
    }

    public static final class MetaInfo {
        /**
         * Assigned before the scan runs, so if the scan fails the map stays empty and is not
         * rebuilt on later calls.
         */
        private static Map<String, String> mTags = null;
        /**
         * Key and value come from the entry name itself, not its contents. Example:
         * "META-INF/ng_tag_channel@abc" gives key "channel" and value "abc".
         */
        private static final String TAG_PREFIX = "META-INF/ng_tag_";

        /**
         * A key that is absent from the map yields null from get, which is normalized to "".
         */
        public static String get(String key) {
            String result = getTags().get(key);
            if (TextUtils.isEmpty(result)) {
                result = "";
            }
            return result;
        }

        public static String get(String key,String def) {
            String result = get(key);
            if (TextUtils.isEmpty(result)) {
                result = def;
            }
            return result;
        }

        private static Map<String, String> getTags() {
            if (mTags == null) {
                mTags = new HashMap<>();
                // Opens the installed APK file directly through the application's sourceDir path.
                String apkPath = Constants.getApplication().getApplicationInfo().sourceDir;
                ZipFile apkZipFile = null;
                try {
                    apkZipFile = new ZipFile(apkPath);
                    Enumeration<? extends ZipEntry> entries = apkZipFile.entries();
                    String entryName = null;
                    while (entries.hasMoreElements()) {
                        entryName = entries.nextElement().getName();
                        // The scan stops at the first name containing "../", so tags listed after
                        // it are never read.
                        if (entryName.contains("../")) {
                            //防止apk中有目录跳转
                            break;
                        }
                        if (entryName.startsWith(TAG_PREFIX)) {
                            String tag = entryName.replaceFirst(TAG_PREFIX, "");
                            String[] keyValue = tag.split("@");
                            // Names with no '@' or with more than one are skipped; split drops
                            // trailing empty strings, so "key@" also yields one part and is
                            // skipped.
                            if (keyValue == null || keyValue.length != 2) continue;
                            // For a repeated key, the value from the later entry in the zip wins.
                            mTags.put(keyValue[0], keyValue[1]);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (apkZipFile != null) {
                            apkZipFile.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return mTags;
        }
    }

    public static final class MetaData {

        public static String get(String key) {
            return get(key, "");
        }

        /**
         * Any failure, such as a missing meta-data bundle, an absent key whose null value is
         * dereferenced, or a package lookup error, is caught and def is returned. Non-string
         * values come back through toString, e.g. an integer 5 becomes "5".
         */
        public static String get(String key, String def) {
            try {
                return getMetaDataInfo(Constants.getApplication()).get(key).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return def;
        }

        /**
         * The returned bundle is null when the application declares no meta-data.
         */
        public static Bundle getMetaDataInfo(Context context) {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = null;
            try {
                appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return appInfo.metaData;
        }
    }

    /**
     * Returns the remainder of the name of the first entry starting with "META-INF/ad_tag_", e.g.
     * "x1" from "META-INF/ad_tag_x1". It returns "" when no entry matches, when the scan stops at
     * a "../" name, or when the APK can't be read.
     */
    public static String adTag() {
        String tag = "";
        String apkPath = Constants.getApplication().getApplicationInfo().sourceDir;
        ZipFile apkZipFile = null;
        try {
            apkZipFile = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = apkZipFile.entries();
            String entryName = null;
            while (entries.hasMoreElements()) {
                entryName = entries.nextElement().getName();
                if (entryName.contains("../")) {
                    //防止apk中有目录跳转
                    break;
                }
                if (entryName.startsWith("META-INF/ad_tag_")) {
                    tag = entryName.replaceFirst("META-INF/ad_tag_", "");
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (apkZipFile != null) {
                    apkZipFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(tag) ? "" : tag;
    }
}
