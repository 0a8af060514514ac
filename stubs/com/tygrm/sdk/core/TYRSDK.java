/*
 * Stand-in for the TYR channel SDK (a channel's sign-in and billing service, not rebuilt here).
 */
package com.tygrm.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;
import com.tygrm.sdk.bean.TYRPayGameParams;
import com.tygrm.sdk.bean.TYRUploadInfo;
import com.tygrm.sdk.cb.ITYRBackCallBack;
import com.tygrm.sdk.cb.TYRSDKListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel SDK. Init answers 1 (done); a login signs in a channel user named from its own count
 * (code 2); a payment is not completed (code 5, with its order number); a logout answers
 * onLogout; the back key asks the game to exit. Answers come on the main thread. Payments and role
 * reports are kept in the lists below.
 */
public final class TYRSDK {

    private static final TYRSDK INSTANCE = new TYRSDK();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TYRSDKListener mListener;
    private int mUsers;
    public final List<TYRPayGameParams> payments = new ArrayList<>();
    public final List<TYRUploadInfo> reports = new ArrayList<>();

    public static TYRSDK getInstance() {
        return INSTANCE;
    }

    public void TYRInit(Activity activity, final TYRSDKListener listener) {
        mListener = listener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitChange(1, "初始化成功");
            }
        });
    }

    public void login() {
        final int user = ++mUsers;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onLoginChange(2, new TYRLoginBean("tyr-" + user, "tyr-token-" + user));
            }
        });
    }

    public void pay(final TYRPayGameParams params) {
        payments.add(params);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onPayResult(5, new TYRPayBean(params.getCporder_sn(), params.getAmount(), "支付未完成"));
            }
        });
    }

    public void reportedRoleInfo(TYRUploadInfo info) {
        reports.add(info);
    }

    public void setGameLogOut(Activity activity) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onLogout();
            }
        });
    }

    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event, ITYRBackCallBack callBack) {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false;
        callBack.onGameExcit();
        return true;
    }

    public void onCreate(Activity activity) {
    }

    public void onAppCreate(Application application) {
    }

    public void onAppAttachBaseContext(Application application, Context base) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onNewIntent(Intent intent, Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
    }

    public void onConfigurationChanged(Configuration newConfig, Activity activity) {
    }

    public void onTerminate(Application application) {
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
    }
}
