/*
 * Thin logging and toast helpers under one tag, with log output gated by the debug flag.
 */
package com.cytelix.union.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class AELog {

    private static final String TAG = "AE_SDK";
    private static boolean debug = true;

    public static void d(String msg){
        // Null messages and a cleared debug flag both silence output.
        if (msg == null || !debug) return;
        Log.d(TAG, msg);
    }

    public static void e(String msg){
        if (msg == null || !debug) return;
        Log.e(TAG, msg);
    }

    public static void toast(String msg){
        toast(msg, Toast.LENGTH_LONG);
    }

    /**
     * Posting to the main looper lets this be called from any thread. Nothing shows before
     * AESession.init, or for a null or empty message.
     */
    public static void toast(final String msg, final int duration){
        if (AESession.getApplication() == null) return;
        if (msg == null || msg.length() == 0) return;
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AESession.getApplication(), msg, duration).show();
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
