/*
 * Shows a Toast on the Application context and hops to the main thread through UiThreadCompat when
 * called from another thread. The short and long variants differ only in duration.
 */
package com.cytelix.game.compat;

import android.widget.Toast;

import com.cytelix.game.Constants;

/**
 * Toasts on the Application from any thread. Nothing shows while no Application is attached.
 */
public final class ToastCompat {

    public static void shortShow(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void longShow(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    private static void show(final String message, final int duration) {
        // Checked before posting so no work is queued without an Application. The posted runnable
        // reads the Application again when it runs.
        if (Constants.getApplication() == null) return;
        UiThreadCompat.runNow(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Constants.getApplication(), message, duration).show();
            }
        });
    }
}
