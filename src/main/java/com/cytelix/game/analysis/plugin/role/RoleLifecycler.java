/*
 * Reports role data to the HardGame server, but only for one package: needReport compares the
 * package id in the manifest meta-data with a fixed value. A successful login stores its params in
 * mUserParam. Each later onRoleResult with a non-empty user token then posts the role params, with
 * that token in a header. Login must come before role reporting because the token is only ever
 * taken from the stored login.
 */
package com.cytelix.game.analysis.plugin.role;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.cytelix.game.channel.hardgame.http.HardGameHttpClient;
import com.cytelix.game.channel.hardgame.http.HardGameRequest;
import com.cytelix.game.channel.hardgame.json.HJRole;
import com.cytelix.game.compat.MetaCompat;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.core.param.UserParam;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.lifecycle.SDKLifecycle;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;

public class RoleLifecycler implements SDKLifecycle.Lifecycle {

    /**
     * Holds the params of the most recent successful login. It is replaced on each successful
     * login and never cleared, including on logout.
     */
    private UserParam mUserParam;

    /**
     * Any Throwable from reading or comparing the meta-data value is caught and means no
     * reporting.
     */
    private boolean needReport() {
        try {
            if (MetaCompat.get("com.cytelix.game.package.id").equals("pkg-ac3a344fc2d3b7f5")) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public RoleLifecycler() {
    }

    @Override
    public void onInitResult(boolean result, SDKParam param) {
    }

    @Override
    public void onLoginResult(boolean result, SDKParam param) {
        // A failed login keeps the previous mUserParam, so a later role event still sends the
        // earlier token.
        if (result && needReport()) {
            mUserParam = (UserParam) new UserParam().putAll(param);
        }
    }

    @Override
    public void onPayStart(Activity activity, SDKParam param) {
    }

    @Override
    public void onPayResult(boolean result, SDKParam param) {

    }

    @Override
    public void onRoleResult(boolean result, SDKParam param) {
        // All three checks must pass: without an earlier successful login, or with an empty token,
        // nothing is sent. The result flag is not checked, so failed role results are posted as
        // well.
        if (needReport() && mUserParam != null && !TextUtils.isEmpty(mUserParam.getUserToken())) {
            HardGameRequest request = HardGameRequest.createHardGame();
            // All role params go into the body and the stored token into the token header.
            // buildHeader and buildBody are called after both puts.
            request.put(param.toMap());
            request.putHeader("token", mUserParam.getUserToken());
            // The request is subscribed on the io scheduler and its consumers run on the main
            // thread. onRoleResult itself returns without waiting for the response.
            HardGameHttpClient
                    .httpClient()
                    .role(request.buildHeader(), request.buildBody())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<HJRole>() {
                        @Override
                        public void accept(HJRole role) {

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {

                        }
                    });
        }
    }

    @Override
    public void onLogoutResult(boolean result, SDKParam param) {

    }

    @Override
    public void onExecuteResult(boolean result, SDKParam param) {

    }

    @Override
    public void onExitResult(boolean result, SDKParam param) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }
}
