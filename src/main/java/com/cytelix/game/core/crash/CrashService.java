/*
 * Receives a crash trace from CrashHandler's intent and posts it as a form to the channel host's
 * error-report endpoint. onStartCommand pulls the trace out of the bundle and, if it is non-empty,
 * logs it and calls sendCrash. sendCrash builds a JSON error object that carries device
 * identifiers, adds a second JSON context string from getContext, and adds the game and package
 * ids read from metadata. The OkHttp client is built lazily and reused. The call is enqueued
 * asynchronously, and stopSelf runs on the UI thread from the response callback.
 */
package com.cytelix.game.core.crash;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cytelix.game.Constants;
import com.cytelix.game.compat.ApkCompat;
import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.compat.MetaCompat;
import com.cytelix.game.compat.UiThreadCompat;
import com.cytelix.game.request.RequestMap;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;

public class CrashService extends Service {
    private OkHttpClient mOkHttpClient;

    /**
     * Builds the context JSON with String.format from build, OS and app-version fields, passing
     * most of them through replaceString. If anything throws, the whole result is the literal
     * "unknown".
     */
    private String getContext() {
        try {
            String product = Build.PRODUCT;
            String manufacture = Build.MANUFACTURER;
            String board = Build.BOARD;
            String brand = Build.BRAND;
            String model = Build.MODEL;

            String os = Build.VERSION.RELEASE;
            String osVersion = Build.VERSION.SDK_INT + "";
            // The placeholder stays whenever the serial lookup throws. On API 26+ getSerial is
            // used; older versions read the static field.
            String sn = "serial";
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    sn = Build.getSerial();
                } else {
                    sn = Build.SERIAL;
                }
            } catch (Exception e) {
            }
            // If getDeviceId returns null, replaceString below turns it into "unknown".
            String imei = "";
            try {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                @SuppressLint("MissingPermission") String deviceId = telephonyManager.getDeviceId();
                imei = deviceId;
            } catch (Exception e) {
                e.printStackTrace();
            }

            String andid = "";
            try {
                andid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String version = ApkCompat.getVersionCode(CrashService.this) + "";
            return String.format("{\"gameVersion\":\"%s\",\"deviceSupplier\":\"%s\",\"deviceBrand\":\"%s\",\"deviceModel\":\"%s\",\"deviceSn\":\"%s\",\"imei\":\"%s\",\"os\":\"%s\",\"osVersion\":\"%s\",\"product\":\"%s\",\"manufacture\":\"%s\"}",
                    version, replaceString(board), replaceString(brand), replaceString(model),
                    replaceString(sn), replaceString(imei), replaceString(os),
                    replaceString(osVersion), replaceString(product), replaceString(manufacture));
        } catch (Throwable e) {
            e.printStackTrace();
            return "unknown";
        }
    }

    /**
     * Creates the client once and reuses it. BASIC-level logging writes only the request and
     * response lines, not the report's device fields.
     */
    private void initOkHttpClient() {
        if (mOkHttpClient == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

            mOkHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(logging)
                    .build();
        }
    }

    /**
     * The service is only started, never bound, so no binder is returned.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Strips every space, and returns "unknown" when src is null because the NullPointerException
     * is caught. For example, null becomes "unknown" and "Pixel 7" becomes "Pixel7".
     */
    private String replaceString(String src) {
        String str = "unknown";
        try {
            str = src.replaceAll(" ", "");
        } catch (Exception e) {
        }
        return str;
    }

    private void sendCrash(String json) {
        this.initOkHttpClient();

        try {
            // The device id is read from the header map that RequestMap builds.
            String did = new RequestMap("").getHeader().get("did");
            String board = Build.BOARD;
            String brand = Build.BRAND;
            String model = Build.MODEL;
            String serial = "serial";
            try {
                // Reads Build.SERIAL through reflection. If the field cannot be read, the "serial"
                // placeholder is kept.
                Class<Build> cls = Build.class;
                Field field = cls.getField("SERIAL");
                serial = field.get(null).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The "imei" placeholder survives only if the lookup throws. A null device id replaces
            // it and is formatted as the text null.
            String imei = "imei";
            try {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                @SuppressLint("MissingPermission") String deviceId = telephonyManager.getDeviceId();
                imei = deviceId;
            } catch (Exception e) {
                e.printStackTrace();
            }

            String andid = "android";
            try {
                andid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The json argument is the HTML-style trace from CrashHandler, quoted as a JSON string.
            String error = String.format("{\"error\":%s,\"uuid\":\"%s\",\"board\":\"%s\",\"brand\":\"%s\",\"model\":\"%s\",\"serial\":\"%s\",\"imei\":\"%s\",\"andid\":\"%s\"}", JSONObject.quote(json), did, board, brand, model, serial, imei, andid);
            // The package and game ids come from MetaCompat under these metadata keys.
            String pkgid = MetaCompat.get("com.cytelix.game.package.id");
            FormBody formBody = (new FormBody.Builder())
                    .add("platform", "android")
                    .add("gameid", MetaCompat.get("com.cytelix.game.id"))
                    .add("pkgid", pkgid)
                    .add("context", this.getContext())
                    .add("error", error)
                    .build();

            // The host is concatenated directly with the path, so it must end in "/" for the URL
            // to join correctly.
            Request request = (new Request.Builder())
                    .url(Constants.Channel.getHost() + "v2/common/error-report")
                    .post(formBody)
                    .build();

            // Sends the request asynchronously. onResponse reads the body string, which consumes
            // it, and then stops the service from the UI thread.
            mOkHttpClient.newCall(request)
                    .enqueue(new Callback() {
                        public void onFailure(Call call, IOException e) {
                            e.printStackTrace();
                        }

                        public void onResponse(Call call, Response response) throws IOException {
                            LogCompat.d(response.protocol() + " " + response.code() + " " + response.message());
                            LogCompat.d("onResponse: " + response.body().string());
                            UiThreadCompat.runNow( new Runnable() {
                                @Override
                                public void run() {
                                    CrashService.this.stopSelf();
                                }
                            });
                        }
                    });
        } catch (Throwable w) {
            w.printStackTrace();
        }

    }

    /**
     * A null intent, such as one the system passes when it restarts the service, skips sending, as
     * does a missing bundle. The return value is the base Service restart mode.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBundleExtra(CrashHandler.INTENT_BUNDLE) != null) {
            String error = intent.getBundleExtra(CrashHandler.INTENT_BUNDLE).getString(CrashHandler.INTENT_ERROR);
            if (!TextUtils.isEmpty(error)) {
                LogCompat.e(error);
                this.sendCrash(error);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
