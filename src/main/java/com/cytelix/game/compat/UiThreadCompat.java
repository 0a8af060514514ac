package com.cytelix.game.compat;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public final class UiThreadCompat {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Runs at once when called on the main thread, else posts it there.
     */
    public static void runNow(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }

    public static void runDelay(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }
}
