/*
 * Handles uncaught exceptions by flattening the crash's stack trace and cause chain into a single
 * string that uses <br /> for line breaks. It hands that string to CrashService in a Bundle inside
 * a service Intent, then kills its own process.
 */
package com.cytelix.game.core.crash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * These are the keys CrashService reads back: the Bundle sits under INTENT_BUNDLE, and the
     * trace string sits inside it under INTENT_ERROR.
     */
    static final String INTENT_BUNDLE = "intentBundle";
    static final String INTENT_ERROR = "intentError";
    private Context mContext;

    public CrashHandler(Context context) {
        this.mContext = context;
    }

    /**
     * Writes the full trace first, then prints each cause's own trace again, each followed by <br
     * />. Newlines then become <br /> and tabs are removed, so the result holds no line breaks.
     */
    private String collectExceptionInfo(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        ex.printStackTrace();
        Throwable cause = ex.getCause();

        while (cause != null) {
            cause.printStackTrace(printWriter);
            printWriter.append("<br />");
            cause = cause.getCause();
        }

        printWriter.close();
        String result = writer.toString();
        result = result.replaceAll("\\n", "<br />");
        result = result.replaceAll("\\t", "");
        return result;
    }

    public void uncaughtException(Thread thread, Throwable ex) {
        // A null throwable returns early without starting the service or killing the process.
        if (ex == null) {
            return;
        }

        // Any failure to build the intent or start the service is swallowed, so the process kill
        // below still runs.
        try {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(mContext, CrashService.class);
            bundle.putString(INTENT_ERROR, collectExceptionInfo(ex));
            intent.putExtra(INTENT_BUNDLE, bundle);
            mContext.startService(intent);
        } catch (Throwable ignored) {
        }

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }
}
