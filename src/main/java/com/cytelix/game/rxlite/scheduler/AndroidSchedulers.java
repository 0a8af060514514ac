/*
 * Builds one scheduler on first use that posts each runnable to a Handler on the main Looper. Work
 * always runs later on the UI thread, never inline in the caller.
 */
package com.cytelix.game.rxlite.scheduler;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread scheduler.
 */
public final class AndroidSchedulers {

    private static Scheduler sMainThread;

    /**
     * Synchronized so concurrent first calls still make a single instance; Publisher compares
     * schedulers by identity against it.
     */
    public static synchronized Scheduler mainThread() {
        if (sMainThread == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            sMainThread = new Scheduler() {
                @Override
                public void schedule(Runnable runnable) {
                    handler.post(runnable);
                }
            };
        }
        return sMainThread;
    }
}
