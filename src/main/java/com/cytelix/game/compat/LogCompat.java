/*
 * Static wrappers around android.util.Log that write every message under one fixed tag and catch
 * any Throwable raised while logging, so none of these calls throws to its caller. printMethod and
 * printMethods read the current thread's stack trace to log either the immediate caller or the
 * whole call chain as "class::method" lines.
 */
package com.cytelix.game.compat;

import android.util.Log;

public class LogCompat {
    private static final String TAG = "AGFrameWork";

    public static void d(String msg) {
        try {
            Log.d(TAG, msg);
        } catch (Throwable t) {
        }
    }

    /**
     * A format error, such as a specifier that does not match its argument, is swallowed, and the
     * message is silently dropped.
     */
    public static void d(String fmt, Object... args) {
        try {
            String msg = String.format(fmt, args);
            Log.d(TAG, msg);
        } catch (Throwable t) {
        }
    }

    public static void d(String msg, Throwable e) {
        try {
            Log.d(TAG, msg, e);
        } catch (Throwable t) {
        }
    }

    public static void e(String msg) {
        try {
            Log.e(TAG, msg);
        } catch (Throwable t) {
        }
    }

    /**
     * Logged with an empty message, so only the throwable's stack trace carries content.
     */
    public static void e(Throwable e) {
        try {
            Log.e(TAG, "", e);
        } catch (Throwable t) {
        }
    }

    public static void e(String msg, Throwable e) {
        try {
            Log.e(TAG, msg, e);
        } catch (Throwable t) {
        }
    }

    public static void i(String msg) {
        try {
            Log.i(TAG, msg);
        } catch (Throwable t) {
        }
    }

    public static void i(String msg, Throwable e) {
        try {
            Log.i(TAG, msg, e);
        } catch (Throwable t) {
        }
    }

    public static void printMethod() {
        try {
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            // trace[3] is the caller of this method
            if (trace != null && trace.length > 3) {
                StringBuilder msg = new StringBuilder();
                msg.append(trace[3].getClassName());
                msg.append("::");
                msg.append(trace[3].getMethodName());
                Log.d(TAG, msg.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void printMethods() {
        try {
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            // trace[3] onwards are the callers of this method
            if (trace != null && trace.length > 3) {
                StringBuilder msg = null;
                // Walks from the outermost frame down to index 3, so the log reads from the
                // thread's entry point to the immediate caller, one line per frame.
                for (int i = trace.length - 1; i >= 3; i--) {
                    msg = new StringBuilder();
                    StackTraceElement st = trace[i];
                    msg.append(st.getClassName());
                    msg.append("::");
                    msg.append(st.getMethodName());
                    Log.d(TAG, msg.toString());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void v(String msg) {
        try {
            Log.v(TAG, msg);
        } catch (Throwable t) {
        }
    }

    public static void v(String msg, Throwable e) {
        try {
            Log.v(TAG, msg, e);
        } catch (Throwable t) {
        }
    }

    public static void w(String msg) {
        try {
            Log.w(TAG, msg);
        } catch (Throwable t) {
        }
    }

    /**
     * Logs the throwable with no message text.
     */
    public static void w(Throwable e) {
        try {
            Log.w(TAG, e);
        } catch (Throwable t) {
        }
    }

    public static void w(String msg, Throwable e) {
        try {
            Log.w(TAG, msg, e);
        } catch (Throwable t) {
        }
    }
}
