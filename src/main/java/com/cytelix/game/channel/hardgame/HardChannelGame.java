/*
 * Front channel SDK that forwards each call to one of two ProxyCompat-created delegates, a
 * self-run SDK or the hard channel SDK. It picks between them on every call, using switch flags
 * read from the cached init and order JSON. init shows a splash screen for a result, creates the
 * game database and initialises the chosen delegate; only that delegate's success sets mInit.
 * Until then, every forward except onCreate is dropped without calling back. login caches the user
 * data, which pay later needs for the token. pay either goes straight to the delegate, or first
 * fetches extension data and asks the server whether to divert to self-run recharge.
 */
package com.cytelix.game.channel.hardgame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.cytelix.game.app.AlertLoading;
import com.cytelix.game.app.Rctivity;
import com.cytelix.game.channel.hardgame.http.HardGameHttpClient;
import com.cytelix.game.channel.hardgame.http.HardGameRequest;
import com.cytelix.game.channel.hardgame.json.HJPay;
import com.cytelix.game.channel.json.CJInit;
import com.cytelix.game.channel.json.CJOrder;
import com.cytelix.game.compat.ProxyCompat;
import com.cytelix.game.core.interfaces.ChannelSdk;
import com.cytelix.game.core.param.PayParam;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.core.param.UserParam;
import com.cytelix.game.function.Action;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.jackson.JacksonManager;
import com.cytelix.game.plugin.channel.selfgame.db.DBGame;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;

/**
 * 渠道SDK入口，按开关分发到自有SDK或渠道SDK
 */
public class HardChannelGame implements ChannelSdk {

    /**
     * Function names that AbsChannelSdk.execute compares against; they must stay identical to the
     * strings there.
     */
    static final String GET_CHANNEL_PAY_EXTENSION_INFOS = "getChannelPayExtensionInfos";
    static final String START_SELF_GAME_RECHARGE = "startSelfGameRecharge";

    /**
     * Set only on init's success path. While it is false, every guarded entry point returns
     * silently, so callers get neither success nor error.
     */
    private boolean mInit = false;

    /**
     * Filled by login and read by payController for the user token and id, so the server-routed
     * pay path needs a completed login first.
     */
    private UserParam mUserParam;

    private AlertLoading mDialog;

    /**
     * Both delegates are built when this object is constructed. The choice between them is made
     * per call and never stored.
     */
    private ChannelSdk mSelfSdk = ProxyCompat.proxy(
            "com.cytelix.game.plugin.channel.selfgame.DelegateGame",
            new Class[]{ChannelSdk.class}, true, true);
    private ChannelSdk mHardSdk = ProxyCompat.proxy(
            "com.cytelix.game.hard.ChannelGame",
            new Class[]{ChannelSdk.class}, true, false);

    private boolean switchLogin() {
        try {
            // Any exception while reading the cached init data counts as the switch being off,
            // which falls back to the hard channel SDK.
            CJInit init = JacksonManager.manager().get(CJInit.class);
            return init.switchLogin();
        } catch (Throwable tr) {
            tr.printStackTrace();
            return false;
        }
    }

    private boolean switchPay() {
        try {
            CJOrder order = JacksonManager.manager().get(CJOrder.class);
            return order.switchPay();
        } catch (Throwable tr) {
            tr.printStackTrace();
            return false;
        }
    }

    /**
     * Re-evaluated on each call, so a change in the cached flag moves later calls to the other
     * delegate, even if init ran on the first one.
     */
    private ChannelSdk getChannelSdk() {
        return switchLogin() ? mSelfSdk : mHardSdk;
    }

    /**
     * Either flag selects the self SDK here. For example, with login off and pay on, this returns
     * mSelfSdk while getChannelSdk returns mHardSdk.
     */
    private ChannelSdk getPaySdk() {
        return switchLogin() || switchPay() ? mSelfSdk : mHardSdk;
    }

    @Override
    public void execute(Activity activity, SDKParam param, Consumer<SDKParam> success, Consumer<String> error) {
        if (!mInit) return;

        getChannelSdk().execute(activity, param, success, error);
    }

    @Override
    public void exit(Activity activity, SDKParam param, Consumer<SDKParam> success, Consumer<String> error) {
        if (!mInit) return;
        getChannelSdk().exit(activity, param, success, error);
    }

    /**
     * Does nothing if showLoading has never created the dialog. Errors from dismiss are printed
     * and ignored.
     */
    public void hideLoading() {
        try {
            if (mDialog != null)
                mDialog.dismiss();
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    @Override
    public void init(final Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> success, final Consumer<String> failed) {

        // Deferred until the splash activity reports OK, so the database and delegate init run
        // only after the splash screen finishes.
        final Action channelInitAction = new Action() {
            @Override
            public void run() {
                DBGame.createDataBase();
                getChannelSdk().init(activity, sdkParam, new Consumer<SDKParam>() {
                    @Override
                    public void accept(SDKParam data) {
                        // This is the only place mInit becomes true. A delegate failure goes
                        // straight to failed and leaves every guarded method disabled.
                        mInit = true;
                        success.accept(data);
                    }
                }, failed);
            }
        };


        Rctivity.Builder.waitForResult(new Consumer<Rctivity.ActivityResult>() {
            @Override
            public void accept(Rctivity.ActivityResult activityResult) {
                if (activityResult.isOk()) {
                    channelInitAction.run();
                } else {
                    // A non-OK splash result reports failure, then finishes the activity and ends
                    // the process with status 0.
                    failed.accept("SDK初始化失败");
                    try {
                        activity.finish();
                        System.exit(0);
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Errors while starting or waiting for the splash activity are reported but,
                // unlike a non-OK result, do not close the app.
                failed.accept(throwable.getMessage());
            }
        }).startActivityForResult(activity, HardChannelSplash.splashIntent(activity), 4097);
    }

    @Override
    public void login(final Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> success, final Consumer<String> failed) {
        if (!mInit) return;
        getChannelSdk().login(activity, sdkParam, new Consumer<SDKParam>() {
            @Override
            public void accept(SDKParam data) {
                // A copy of the login data is kept so that later payments can read the user token
                // and id from it.
                mUserParam = (UserParam) new UserParam().putAll(data);
                success.accept(data);
            }
        }, failed);
    }

    @Override
    public void logout(Activity activity, SDKParam sdkParam, Consumer<SDKParam> success, Consumer<String> failed) {
        if (!mInit) return;
        getChannelSdk().logout(activity, sdkParam, success, failed);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (!mInit) return;
        getChannelSdk().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration config) {
        if (!mInit) return;
        getChannelSdk().onConfigurationChanged(activity, config);
    }

    @Override
    public void onCreate(final Activity activity) {
        // Unlike the other callbacks, onCreate is logged and forwarded even before init has
        // succeeded.
        Log.e("hardonCreate", activity.toString());
        getChannelSdk().onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (!mInit) return;
        getChannelSdk().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (!mInit) return;
        getChannelSdk().onNewIntent(activity, intent);
    }

    @Override
    public void onPause(Activity activity) {
        if (!mInit) return;
        getChannelSdk().onPause(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (!mInit) return;
        getChannelSdk().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(Activity activity) {
        if (!mInit) return;
        getChannelSdk().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if (!mInit) return;
        getChannelSdk().onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        if (!mInit) return;
        getChannelSdk().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        if (!mInit) return;
        getChannelSdk().onStop(activity);
    }

    /**
     * Two-step payment. It first asks the delegate for channel extension data, then merges that
     * data with the request and posts it to the server. The server's reply decides between
     * self-run recharge and the delegate's own pay.
     */
    private void payController(final Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> error) {
        PayParam extensionParam = new PayParam();
        extensionParam.putAll(sdkParam);
        // The lookup is sent on a separate PayParam copy, so the original sdkParam keeps its own
        // function name for the later pay call.
        extensionParam.setFunction(GET_CHANNEL_PAY_EXTENSION_INFOS);
        getChannelSdk().execute(activity, extensionParam, new Consumer<SDKParam>() {
            @Override
            public void accept(SDKParam data) {

                // 拼接支付参数
                PayParam order = new PayParam();
                order.putAll(sdkParam);
                // The delegate's data is merged after sdkParam, so on a duplicate key the
                // extension value wins.
                order.putAll(data);

                order.put("price", order.getProductAmount());
                // The buy count is sent as a string, e.g. 3 becomes "3".
                order.put("quantity", order.getBuyCount() + "");

                HardGameRequest request = HardGameRequest.createHardGame();
                request.put(order.toMap());
                // mUserParam is null until login succeeds, so paying before login fails at this
                // line.
                request.putHeader("token", mUserParam.getUserToken());

                // The request runs on the io scheduler, and the reply callbacks below run on the
                // Android main thread.
                HardGameHttpClient.httpClient().payment(request.buildHeader(), request.buildBody())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<HJPay>() {
                            @Override
                            public void accept(HJPay hjPay) {
                                // A refused reply passes the server's own message to error.
                                if (hjPay.success()) {
                                    if (hjPay.switchPay()) {
                                        // 切换到自有充值
                                        sdkParam.setFunction(START_SELF_GAME_RECHARGE);
                                        // The caller's sdkParam itself is rewritten to carry the
                                        // recharge function plus the user id and token, which
                                        // startSelfGameRecharge in AbsChannelSdk reads.
                                        sdkParam.put("userId", mUserParam.getUserId());
                                        sdkParam.put("userToken", mUserParam.getUserToken());
                                        getChannelSdk().execute(activity, sdkParam, succ, error);
                                    } else {
                                        // 渠道支付
                                        getChannelSdk().pay(activity, sdkParam, succ, error);
                                    }
                                } else {
                                    error.accept(hjPay.message());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable tr) {
                                // Network or parsing failures hide any loading dialog, then report
                                // the exception message.
                                hideLoading();
                                error.accept(tr.getMessage());
                            }
                        });
            }
        }, error);
    }

    @Override
    public void pay(Activity activity, SDKParam sdkParam, Consumer<SDKParam> success, Consumer<String> failed) {
        if (!mInit) return;

        // With the login switch on, pay goes straight to the self SDK; otherwise the server
        // decides the route through payController.
        if (switchLogin()) {
            getChannelSdk().pay(activity, sdkParam, success, failed);
        } else {
            payController(activity, sdkParam, success, failed);
        }
    }

    @Override
    public void role(Activity activity, SDKParam sdkParam, Consumer<SDKParam> success, Consumer<String> failed) {
        if (!mInit) return;
        getChannelSdk().role(activity, sdkParam, success, failed);
    }

    public void showLoading(Activity activity, String text) {
        try {

            // The dialog is built once and reused, so later calls only retitle it and show it
            // again under the same tag.
            if (mDialog == null) {
                mDialog = (AlertLoading) (new AlertLoading() //
                        .setAlpha(0.5f) // 屏幕的黑色透明度
                        .setBackPressable(false) // 是否可以返回
                        .setCanceledOnTouchOutside(false)); //点击边缘是否退出
            }

            mDialog.setTitle(text);
            mDialog.show(activity, "game_activity_recharge_loading_dialog");
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }
}
