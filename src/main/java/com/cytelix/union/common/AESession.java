/*
 * Process-wide static holder for the Application, main activity, logout listener and current user.
 * Each getter returns null until its setter or init runs.
 */
package com.cytelix.union.common;

import android.app.Activity;
import android.app.Application;

import com.cytelix.game.core.param.UserParam;

public class AESession {

    private static Application application;
    /**
     * Holds a static reference to the activity set by AESDK.mainInit; later calls replace it, and
     * nothing here clears it.
     */
    private static Activity mainActivity;
    private static AEListener loginOutListener;
    private static UserParam userParam;

    public static Application getApplication() {
        return application;
    }

    public static AEListener getLoginOutListener() {
        return loginOutListener;
    }

    public static Activity getMainActivity() {
        return mainActivity;
    }

    public static UserParam getUserParam() {
        return userParam;
    }

    public static void init(Application app){
        application = app;
    }


    public static void setLoginOutListener(AEListener loginOutListener) {
        AESession.loginOutListener = loginOutListener;
    }

    public static void setMainActivity(Activity mainActivity) {
        AESession.mainActivity = mainActivity;
    }

    public static void setUserParam(UserParam userParam) {
        AESession.userParam = userParam;
    }
}
