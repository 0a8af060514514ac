/*
 * Gathers app and device details into a JSON object and posts it asynchronously as a login report
 * to the channel host. commonParams reads Build fields, the IMEI or Android ID, and app version
 * data from the main activity held by AESession, passing the device values through replaceString.
 * hardLogin adds a type field, sends the result with OkHttp and only logs the outcome. The main
 * activity must already be set, as AESDK.mainInit does.
 */
package com.cytelix.union.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.cytelix.game.Constants;
import com.cytelix.game.compat.ApkCompat;
import com.cytelix.game.compat.MetaCompat;
import com.cytelix.game.util.Device;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AEHttp {

    private static final String TAG = AEHttp.class.getSimpleName();

    private static final String HARD_LOGIN_PATH = "v2/hardcore/login";

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Every device value goes through replaceString, so spaces are stripped and a null value
     * becomes "unknown". The version code is turned into a string by concatenation.
     */
    public static JSONObject commonParams(){

        String PRODUCT = Build.PRODUCT;
        String MANUFACTURER = Build.MANUFACTURER;
        String BOARD = Build.BOARD;
        String BRAND = Build.BRAND;
        String MODEL = Build.MODEL;
        String RELEASE = Build.VERSION.RELEASE;
        String VERSION_SDK_INT = Build.VERSION.SDK_INT + "";
        String SERIAL = "serial";
        // Build.getSerial can throw without the needed permission; any exception leaves the
        // placeholder "serial".
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                SERIAL = Build.getSerial();
            } else {
                SERIAL = Build.SERIAL;
            }
        } catch (Exception e) {
        }
        String IMEI = imei(AESession.getMainActivity());
        String androidId = "";
        try {
            // A failure here is only printed, and androidId stays empty.
            androidId = Settings.Secure.getString(AESession.getMainActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gameVersion", ApkCompat.getVersionCode(AESession.getMainActivity()) + "");
            jsonObject.put("gameVersionName", ApkCompat.getVersionName(AESession.getMainActivity()));
            jsonObject.put("packageName", AESession.getMainActivity().getPackageName());
            jsonObject.put("deviceSupplier", replaceString(BOARD));
            jsonObject.put("deviceBrand", replaceString(BRAND));
            jsonObject.put("deviceModel", replaceString(MODEL));
            jsonObject.put("deviceSn", replaceString(SERIAL));
            jsonObject.put("androidId", replaceString(androidId));
            jsonObject.put("imei", replaceString(IMEI));
            jsonObject.put("os", replaceString(RELEASE));
            jsonObject.put("osVersion", replaceString(VERSION_SDK_INT));
            jsonObject.put("product", replaceString(PRODUCT));
            jsonObject.put("manufacture", replaceString(MANUFACTURER));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Posts commonParams plus type "and" to the host's HARD_LOGIN_PATH. The call is asynchronous and the result is
     * only logged.
     */
    public static void hardLogin(String uid, String token, String nickname) {
        // commonParams runs first, so this also needs the main activity set.
        JSONObject jsonObject = commonParams();
        try {
            jsonObject.put("type", "and");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        OkHttpClient client = new OkHttpClient();

        Request request;
        // The adTag header is added only when MetaCompat.adTag() returns a non-empty value; the
        // did header and URL are the same in both branches.
        String adTag = MetaCompat.adTag();
        if (!TextUtils.isEmpty(adTag)){
            request = new Request.Builder()
                    .addHeader("did", replaceString(Device.deviceId(AESession.getApplication())))
                    .addHeader("adTag", adTag)
                    .url(Constants.Channel.getHost() + HARD_LOGIN_PATH)
                    .post(body)
                    .build();
        } else {
            request = new Request.Builder()
                    .addHeader("did", replaceString(Device.deviceId(AESession.getApplication())))
                    .url(Constants.Channel.getHost() + HARD_LOGIN_PATH)
                    .post(body)
                    .build();
        }

        Call call = client.newCall(request);
        // enqueue returns at once. Both callbacks run on an OkHttp worker thread and only write to
        // the log, so callers get no result.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "请求失败:" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e(TAG, "请求结果:" + response.body());
            }
        });
    }

    /**
     * Picks the device-id API by SDK level: getImei on O and later, getDeviceId(0) from M up to O,
     * and getDeviceId below M.
     */
    private static String imei(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceId = telephonyManager.getImei();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                deviceId = telephonyManager.getDeviceId(0);
            } else {
                deviceId = telephonyManager.getDeviceId();
            }
            // 取不到 IMEI 时改用 android_id
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && TextUtils.isEmpty(telephonyManager.getImei())) {
                deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            return deviceId;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached when any Throwable is thrown above, such as a SecurityException without
        // phone-state permission, so callers get this marker instead of an exception.
        return "__none__";
    }

    /**
     * Removes every space, so "Pixel 5" becomes "Pixel5". A null argument throws inside the try
     * and yields "unknown".
     */
    public static String replaceString(String str) {
        try {
            return str.replaceAll(" ", "");
        } catch (Exception e) {
            return "unknown";
        }
    }

}
