/*
 * Looks up channel configuration by key, first in a JSON file packed into the APK's META-INF
 * folder and then in the manifest meta-data. init must run after AESession.init, because both
 * sources are reached through the stored Application.
 */
package com.cytelix.union.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class CHParams {

    private static JSONObject metaInfParams;

    private static String getMetaData(String key) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = AESession.getApplication().getPackageManager()
                    .getApplicationInfo(AESession.getApplication().getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Returns an empty string when there is no meta-data or the key is absent. Otherwise the
        // value is turned into text and every "ANM" is removed, so "ANM123" gives "123".
        if (appInfo.metaData != null) {
            Object value = appInfo.metaData.get(key);
            if (value != null) {
                return (value+"").replace("ANM", "");
            }
        }

        return "";
    }

    public static String getParams(String key) {
        if (metaInfParams != null) {
            // optString gives an empty string for a missing key, so keys that are missing or empty
            // in the file also fall back to the manifest.
            String v = metaInfParams.optString(key);
            if (v.length() > 0) return v;
        }

        return getMetaData(key);
    }

    public static void init() {
        readMETAINFParams();

    }

    private static void readMETAINFParams() {
        String path = AESession.getApplication().getApplicationInfo().sourceDir;
        String json = "";
        try {
            json = readZipFile(new File(path), "META-INF/abc_ch_params.txt");
            Log.d("AESDK", "读取参数文件成功：" + json);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AESDK", "读取参数文件异常：" + e.toString());
        }

        // If reading failed, json stays empty and metaInfParams stays null, so every lookup uses
        // the manifest.
        if (json.length() > 0) {
            try {
                metaInfParams = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("AESDK", "解析参数文件异常：" + e.toString());
            }
        }

    }

    public static String readZipFile(File file, String path) throws Exception {
        ZipFile zipFile = new ZipFile(file);
        ZipEntry entry = new ZipEntry(path);
        String response = "";
        StringBuffer buffer = new StringBuffer();
        String line = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(entry)));
            // Lines are joined with no separator, so the file's line breaks are dropped. Any read
            // failure, including a missing entry, is rethrown as a plain Exception naming the
            // path.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);

            }
            response = buffer.toString();

        } catch (Exception e) {
            throw new Exception("没有找到文件：" + path);
        } finally {
            if (reader != null) {
                reader.close();
            }
            zipFile.close();
        }
        return response;
    }
}
