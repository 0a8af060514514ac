/*
 * Stand-in for the jiuwan channel framework (the host program that loads channel plug-ins, not
 * rebuilt here): only what the plug-in calls.
 */
package com.jiuwan.sdk;

import android.os.Handler;
import android.os.Looper;

public final class ChannelSdkContext {

    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
