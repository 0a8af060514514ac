/*
 * Stand-in for the TYR channel SDK (a channel's sign-in and billing service, not rebuilt here).
 */
package com.tygrm.sdk.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * The channel's splash: shown briefly, then splashFinish().
 */
public class TYRSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                splashFinish();
            }
        }, 1000L);
    }

    public void splashFinish() {
        finish();
    }
}
