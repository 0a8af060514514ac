/*
 * Wraps a Retrofit call in a Publisher whose subscribe enqueues the call, passes each outcome
 * through UiThreadCompat.runNow, and routes it to the caller's onNext, onError and onCompleted
 * callbacks. A null body or a failure becomes an error. A null body with status 500 is wrapped in
 * Http500Error, and sendError posts its captured request and response text, together with device
 * details from getContext, to the channel host's error-report endpoint. Before each enqueue,
 * evictAll may clear the shared connection pool, gated by the static mLastEviction timestamp that
 * every instance writes.
 */
package com.cytelix.game.plugin.channel.selfgame.http;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.cytelix.game.Constants;
import com.cytelix.game.compat.ApkCompat;
import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.compat.MetaCompat;
import com.cytelix.game.compat.UiThreadCompat;
import com.cytelix.game.function.Action;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.request.RequestMap;
import com.cytelix.game.rxlite.Publisher;
import okhttp3.FormBody;
import okhttp3.Request;
import org.json.JSONObject;
import retrofit2.Call;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class PublisherEx<R> extends Publisher<R> {
    /**
     * Static, so shared by every PublisherEx: the time in milliseconds of the last pool eviction,
     * which both the constructor and evictAll reset to now.
     */
    private static long mLastEviction;
    private final Call<R> call;
    /**
     * Text of the last failure this instance saw: "http error:<code>---url:<url>" for an empty
     * body, or the exception's class name otherwise.
     */
    private String mLastError = "";
    /**
     * HTTP status recorded only when the response body is null; the value 500 selects Http500Error
     * over a plain Exception.
     */
    private int mCode;

    /**
     * The call is passed to Publisher and also kept here, because subscribe enqueues it directly.
     */
    public PublisherEx(Call<R> call) {
        super(call);
        this.call = call;
        mLastEviction = System.currentTimeMillis();
    }

    /**
     * 收集异常信息
     */
    private static String collectExceptionInfo(Throwable ex) {
        // Prints the top-level trace into a string buffer and then each cause in turn, with a
        // newline between causes; the top-level trace also goes to standard error.
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        ex.printStackTrace(writer);
        ex.printStackTrace();
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(writer);
            writer.append("\n");
            cause = cause.getCause();
        }
        writer.close();
        // Newlines become "<br />" and tabs are dropped, so the whole trace comes out as one line
        // with break tags.
        return stringWriter.toString().replaceAll("\\n", "<br />").replaceAll("\\t", "");
    }

    /**
     * Clears the Retrofit client's connection pool only if at least 1000*60*5 = 300000 ms (five
     * minutes) have passed since mLastEviction; any throw is swallowed so the request still
     * proceeds.
     */
    private static void evictAll() {
        try {
            if (System.currentTimeMillis() - mLastEviction >= 1000 * 60 * 5) {
                HttpClient.manager().getRetrofitClient().connectionPool().evictAll();
                mLastEviction = System.currentTimeMillis();
            }
        } catch (Throwable o) {

        }
    }

    /**
     * Builds the JSON string sent as the "context" form field: gameVersion (the version code
     * followed by the fixed "275" in parentheses, e.g. code 12 gives "12(275)"), board, brand,
     * model, serial, IMEI, OS release, SDK level, product and manufacturer, each with spaces
     * removed. It returns "unknown" if anything outside the inner guards throws.
     */
    private String getContext() {
        try {
            String product = Build.PRODUCT;
            String manufacturer = Build.MANUFACTURER;
            String board = Build.BOARD;
            String brand = Build.BRAND;
            String model = Build.MODEL;
            String release = Build.VERSION.RELEASE;
            String sdk = "" + Build.VERSION.SDK_INT;
            String serial = "serial";
            try {
                // Build.getSerial is used from API 26 (O) upward and the SERIAL field below that;
                // if either throws, for example a SecurityException without permission, the
                // "serial" placeholder stays.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    serial = Build.getSerial();
                } else {
                    serial = Build.SERIAL;
                }
            } catch (Exception o) {
            }
            String imei = null;
            try {
                TelephonyManager telephonyManager = (TelephonyManager) Constants.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                // If this throws, imei becomes an empty string. If it returns null, replaceString
                // turns the null into "unknown".
                imei = telephonyManager.getDeviceId();
            } catch (Exception o) {
                o.printStackTrace();
                imei = "";
            }
            String androidId = null;
            try {
                androidId = Settings.Secure.getString(Constants.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception o) {
                o.printStackTrace();
                androidId = "";
            }
            return String.format("{\"gameVersion\":\"%s(%s)\",\"deviceSupplier\":\"%s\",\"deviceBrand\":\"%s\",\"deviceModel\":\"%s\",\"deviceSn\":\"%s\",\"imei\":\"%s\",\"os\":\"%s\",\"osVersion\":\"%s\",\"product\":\"%s\",\"manufacture\":\"%s\"}",
                    ApkCompat.getVersionCode(Constants.getApplication()) + "",
                    "275", replaceString(board), replaceString(brand), replaceString(model),
                    replaceString(serial), replaceString(imei), replaceString(release), replaceString(sdk)
                    , replaceString(product), replaceString(manufacturer)
            );
        } catch (Throwable o) {
            o.printStackTrace();
        }
        return "unknown";
    }

    /**
     * Strips every space, e.g. "Pixel 4" becomes "Pixel4"; a null value throws inside the call and
     * comes back as "unknown".
     */
    private String replaceString(String value) {
        try {
            return value.replaceAll(" ", "");
        } catch (Exception eg) {
            return "unknown";
        }
    }

    /**
     * Posts the captured 500 details as a form to the host's v2/common/error-report path. Only
     * Http500Error instances reach this method; any other type would fail the cast and land in the
     * outer catch. Nothing is sent when mError is null or empty.
     */
    private void sendError(Throwable throwable) {
        try {
            // did comes from the default request headers built by RequestMap and is sent as the
            // uuid field.
            String did = new RequestMap("").getHeader().get("did");
            String board = Build.BOARD;
            String brand = Build.BRAND;
            String model = Build.MODEL;
            String serial = "serial";
            try {
                // Reads Build.SERIAL reflectively. Here the fallbacks are the placeholders
                // "serial", "imei" and "android", not the empty strings used in getContext.
                serial = Build.class.getField("SERIAL").get(null).toString();
            } catch (Exception o) {
                o.printStackTrace();
            }
            String imei = null;
            try {
                TelephonyManager telephonyManager = (TelephonyManager) Constants.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
            } catch (Exception o) {
                o.printStackTrace();
                imei = "imei";
            }
            String androidId = null;
            try {
                androidId = Settings.Secure.getString(Constants.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception o) {
                o.printStackTrace();
                androidId = "android";
            }
            String error = ((Http500Error) throwable).mError;
            if (!TextUtils.isEmpty(error)) {
                // Only the error text goes through JSONObject.quote, which escapes it and adds the
                // surrounding quotes; the device fields are inserted as they are.
                String errorJson = String.format("{\"error\":%s,\"uuid\":\"%s\",\"board\":\"%s\",\"brand\":\"%s\",\"model\":\"%s\",\"serial\":\"%s\",\"imei\":\"%s\",\"andid\":\"%s\"}", JSONObject.quote(error),
                        did, board, brand, model, serial, imei, androidId
                );
                String pkgId = MetaCompat.get("com.cytelix.game.package.id");
                FormBody body = new FormBody.Builder()
                        .add("platform", "android")
                        .add("pkgid", pkgId)
                        .add("context", getContext())
                        .add("error", errorJson)
                        .build();
                Request request = new Request.Builder()
                        .url(Constants.Channel.getHost() + "v2/common/error-report")
                        .post(body)
                        .build();
                // The report is enqueued on OkHttp's own threads, so the caller is not blocked. A
                // failure is only printed, and a response is only logged.
                HttpClient.manager().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                        LogCompat.d(response.protocol() + " " +
                                response.code() + " " + response.message());
                        // string() reads the body to the end and closes it.
                        LogCompat.d("onResponse: " + response.body().string());
                    }
                });
            }
        } catch (Throwable eh) {

            eh.printStackTrace();
        }
    }

    /**
     * Each subscribe enqueues the same stored Call. Retrofit allows a Call to run only once, so a
     * second subscribe on one instance makes enqueue throw IllegalStateException.
     */
    @Override
    public void subscribe(final Consumer<R> onNext, final Consumer<Throwable> onError, final Action onCompleted) {
        // The caller's onError always receives a new Exception("http error") instead of the
        // original throwable. Afterwards, an Http500Error is also reported through sendError.
        final Consumer<Throwable> error = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (onError != null) {
                    onError.accept(new Exception("http error"));
                }
                try {
                    if (throwable != null && throwable instanceof Http500Error) {
                        sendError(throwable);
                    }
                } catch (Throwable o) {
                    o.printStackTrace();
                }
            }
        };
        evictAll();
        call.enqueue(new retrofit2.Callback<R>() {
            @Override
            public void onResponse(final Call<R> call, final retrofit2.Response<R> response) {
                UiThreadCompat.runNow(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            R value = response.body();
                            // Retrofit leaves body() null for any non-2xx status, since that
                            // content sits in errorBody, and also for a 2xx without content such
                            // as 204. Status 500 gives Http500Error; any other status gives a
                            // plain Exception carrying the url.
                            if (value == null) {
                                mCode = response.code();
                                String err = "";
                                try {
                                    err = "http error:" + response.code() + "---url:" + call.request().url().toString() + "";
                                } catch (Throwable o) {
                                    o.printStackTrace();
                                    err = "error";
                                }
                                mLastError = err;
                                error.accept(mCode == 500 ? new Http500Error(call.request(), response) : new Exception(err));
                                try {
                                    Log.e("TAG", response.raw().protocol().toString() + "---duration:" + System.currentTimeMillis());
                                } catch (Throwable o) {
                                }
                                // Returning here still runs the finally block, so onCompleted
                                // fires after onError.
                                return;
                            }
                            if (onNext != null) {
                                onNext.accept(value);
                            }
                            try {
                                Log.e("TAG", response.raw().protocol().toString());
                            } catch (Throwable o) {
                            }
                        } catch (Throwable e) {
                            // Also reached when onNext itself throws; that exception is then
                            // passed to onError like a transport failure.
                            try {
                                mLastError = e.getClass().getName();
                            } catch (Throwable eh) {
                                eh.printStackTrace();
                            }
                            try {
                                error.accept(e);
                            } catch (Throwable eh) {
                                eh.printStackTrace();
                            }
                        } finally {
                            // Runs on every path (after onNext, after an empty body, or after a
                            // caught exception), so the caller always gets onCompleted.
                            try {
                                if (onCompleted != null) {
                                    onCompleted.run();
                                }
                            } catch (Throwable eh) {
                                eh.printStackTrace();
                            }
                        }
                    }
                });
            }


            @Override
            public void onFailure(Call<R> call, final Throwable t) {
                UiThreadCompat.runNow(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mLastError = t.getClass().getName();
                        } catch (Throwable e) {

                        }
                        try {
                            error.accept(t);
                        } catch (Throwable eh) {
                            eh.printStackTrace();
                        }
                        try {
                            if (onCompleted != null) {
                                onCompleted.run();
                            }
                        } catch (Throwable eh) {
                            eh.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Carries a text dump of a 500 exchange in mError: the request url and headers, the status
     * code, the response headers, the message and the error body, joined by newlines that are then
     * turned into "<br />". Each response part is read in its own guard, so one failed read keeps
     * the rest; if the request part throws, mError falls back to the exception's own trace.
     */
    public static class Http500Error extends RuntimeException {
        String mError;

        public Http500Error(Request request, retrofit2.Response response) {
            try {
                String desc = request.url().toString() + "\n";
                for (int index = 0; index < request.headers().size(); index++) {
                    desc = desc + "header:" + request.headers().name(index) + "---val:" + request.headers().value(index) + "\n";
                }
                try {
                    desc += "code:" + response.code();
                } catch (Throwable e2) {

                }

                try {
                    for (int index = 0; index < response.headers().size(); index++) {
                        desc = desc + "header:" + response.headers().name(index) + "---val:" + response.headers().value(index) + "\n";
                    }
                } catch (Throwable e2) {

                }

                try {
                    desc += response.message() + "\n";
                } catch (Throwable e2) {

                }
                try {
                    // string() consumes the error body, so it can be read only this once.
                    desc += response.errorBody().string() + "\n";
                } catch (Throwable e2) {

                }
                mError = desc.replaceAll("\\n", "<br />").replaceAll("\\t", "");
            } catch (Throwable e) {
                e.printStackTrace();
                try {
                    mError = PublisherEx.collectExceptionInfo(e);
                } catch (Throwable eg) {
                }
            }
        }
    }
}
