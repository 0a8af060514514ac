/*
 * Wraps a ChannelSdk from ProxyCompat with requests to a publishing server made through
 * PublishHttpClient. init runs a splash activity for result and starts channel init only on an OK
 * result. login trades the channel's user id and token for the server's own and stores the
 * outcome. pay gets an order from the server before handing rewritten parameters to the channel,
 * and role reports to the channel and then to the server. The stored user supplies the token
 * header that pay and role need, and logout clears it. Requests run on the io scheduler and
 * deliver results on the main thread.
 */
package com.cytelix.game.publish;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.cytelix.game.Constants;
import com.cytelix.game.app.AlertLoading;
import com.cytelix.game.app.Rctivity;
import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.compat.ProxyCompat;
import com.cytelix.game.core.interfaces.ChannelSdk;
import com.cytelix.game.core.interfaces.PublishSdk;
import com.cytelix.game.core.param.PayParam;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.core.param.UserParam;
import com.cytelix.game.function.Action;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.publish.http.PublishHttpClient;
import com.cytelix.game.publish.json.PJPay;
import com.cytelix.game.publish.json.PJRole;
import com.cytelix.game.publish.json.PJUser;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class PublishGame implements PublishSdk {
    private final ChannelSdk mChannelSdk;
    /**
     * User from the last successful server login; it is null before login and after logout, and
     * pay and role then fail with a login-expired message.
     */
    private UserParam mUserParam;
    /**
     * Created on the first showLoading call and reused for every later one.
     */
    private AlertLoading mAlertLoading;

    /**
     * Any Throwable is printed and ignored, including the one raised when showLoading never
     * created the dialog.
     */
    private void hideLoading() {
        try {
            mAlertLoading.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void showLoading(String title) {
        try {
            // Built only once, and it can be closed neither by touching outside it nor by pressing
            // back.
            if (mAlertLoading == null) {
                mAlertLoading = (AlertLoading) new AlertLoading().setCanceledOnTouchOutside(false).setBackPressable(false);
            }

            // An empty or null title falls back to a fixed default text.
            mAlertLoading.setTitle(TextUtils.isEmpty(title) ? "与服务器通讯中" : title);
            // Shown over Constants.getActivity() rather than an activity passed in, under a fixed
            // tag.
            mAlertLoading.show(Constants.getActivity(), "alert_droid_loading_dialog");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public PublishGame() {
        // The delegate is fixed at construction and shared by every method.
        mChannelSdk = ProxyCompat.proxy("com.cytelix.game.hard.ChannelGame",
                new Class<?>[]{ChannelSdk.class}, true, false);
    }

    @Override
    public void execute(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        mChannelSdk.execute(activity, param, succ, failed);
    }

    @Override
    public void exit(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        mChannelSdk.exit(activity, param, succ, failed);
    }

    @Override
    public void init(final Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        // Channel init is wrapped so that it runs only after the splash result arrives.
        final Action channelInitAction = new Action() {
            @Override
            public void run() {
                mChannelSdk.init(activity, sdkParam, succ, failed);
            }
        };
        // Starts the PublishSplash intent through Rctivity with request code 4097, and the two
        // consumers receive either its result or an error.
        Rctivity.Builder.waitForResult(new Consumer<Rctivity.ActivityResult>() {
            @Override
            public void accept(Rctivity.ActivityResult result) {
                // An OK result starts channel init with the caller's callbacks. Any other result
                // reports failure, finishes the activity and ends the process with status 0.
                if (result.isOk()) {
                    channelInitAction.run();
                } else {
                    failed.accept("SDK初始化失败");
                    try {
                        activity.finish();
                        System.exit(0);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Errors while launching or waiting on the splash are reported by their message
                // only, and channel init never runs.
                failed.accept(throwable.getMessage());
            }
        }).startActivityForResult(activity, PublishSplash.splashIntent(activity), 4097);
    }

    @Override
    public void login(Activity activity, SDKParam param, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        // The channel's login result is not given to the caller directly; it is first exchanged
        // for a server login.
        mChannelSdk.login(activity, param, new Consumer<SDKParam>() {
            @Override
            public void accept(SDKParam sdkParam) {
                // Copies the channel values into a UserParam; without a user id the login fails
                // with code -10001 and no request is sent.
                UserParam userParam = (UserParam) new UserParam().putAll(sdkParam);
                if (userParam == null || TextUtils.isEmpty(userParam.getUserId())) {
                    failed.accept("登录失败(-10001)");
                } else {
                    showLoading("正在获取用户信息");
                    // The channel user id is sent as openId, and its token, only when non-empty,
                    // as sessionId.
                    Map<String, String> map = new HashMap<>();
                    map.put("openId", userParam.getUserId());
                    if (!TextUtils.isEmpty(userParam.getUserToken())) {
                        map.put("sessionId", userParam.getUserToken());
                    }
                    // All other channel values are sent too, except isRegister, userId and
                    // userToken, which are dropped from the outgoing map.
                    Map<String, String> container = userParam.toMap();
                    if (container != null) {
                        container.remove("isRegister");
                        container.remove("userId");
                        container.remove("userToken");
                        map.putAll(container);
                    }
                    // The login request runs on the io scheduler with results on the main thread,
                    // and the final Action hides the loading dialog.
                    PublishHttpClient.httpClient().
                            login(null, map).
                            subscribeOn(Schedulers.io()).
                            observeOn(AndroidSchedulers.mainThread()).
                            subscribe(new Consumer<PJUser>() {
                                @Override
                                public void accept(PJUser pjUser) {
                                    // Success needs the server's flag plus a non-empty user id and
                                    // token. The new UserParam carries those, the register flag
                                    // and the server's extra container values.
                                    if (pjUser.success() &&
                                            !TextUtils.isEmpty(pjUser.getUserId()) &&
                                            !TextUtils.isEmpty(pjUser.getToken())) {
                                        SDKParam sdkParam = new UserParam().
                                                setUserId(pjUser.getUserId()).
                                                setUserToken(pjUser.getToken()).
                                                setRegister(pjUser.isRegister()).
                                                putAll(pjUser.getContainer());
                                        // Stored so that pay and role can send its token as a
                                        // header.
                                        mUserParam = (UserParam) sdkParam;
                                        succ.accept(sdkParam);
                                    } else {
                                        failed.accept(pjUser.message());
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable e) {
                                    // Request errors are logged and reported to the caller with a
                                    // generic login-failure text.
                                    LogCompat.e("", e);
                                    failed.accept("登录失败");
                                }
                            }, new Action() {
                                @Override
                                public void run() {
                                    hideLoading();
                                }
                            });
                }
            }
        }, failed);
    }

    @Override
    public void logout(Activity activity, SDKParam param, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        mChannelSdk.logout(activity, param, new Consumer<SDKParam>() {
            @Override
            public void accept(SDKParam sdkParam) {
                // The stored user is cleared before the caller is told, so pay and role fail until
                // the next login.
                mUserParam = null;
                succ.accept(sdkParam);
            }
        }, failed);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mChannelSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        mChannelSdk.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onCreate(Activity activity) {
        mChannelSdk.onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        mChannelSdk.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        mChannelSdk.onNewIntent(activity, intent);
    }

    @Override
    public void onPause(Activity activity) {
        mChannelSdk.onPause(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mChannelSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(Activity activity) {
        mChannelSdk.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        mChannelSdk.onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        mChannelSdk.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mChannelSdk.onStop(activity);
    }

    @Override
    public void pay(final Activity activity, final SDKParam param, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        // The token header comes from the stored user. With none stored, the call fails at once
        // with a login-expired message, before any dialog or request.
        Map<String, String> headers = new HashMap<>();
        try {
            headers.put("token", mUserParam.getUserToken());
        } catch (Throwable e) {
            failed.accept("用户登录状态失效");
            return;
        }
        showLoading("正在生成订单");
        // Asks the server for an order using the caller's parameters, on the io scheduler with the
        // result delivered on the main thread.
        PublishHttpClient.httpClient().
                pay(headers, param.toMap()).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<PJPay>() {
                    @Override
                    public void accept(PJPay pjPay) {
                        if (!pjPay.success()) {
                            failed.accept(pjPay.message());
                            return;
                        }
                        // The caller's parameters are copied into a PayParam, and cpOid,
                        // cpNotifyUrl and cpExtension are replaced by the server's values. The
                        // notify URL and extension are set only when non-empty, so empty ones
                        // leave those keys absent.
                        PayParam payParam = (PayParam) new PayParam().putAll(param);
                        payParam.remove("cpOid");
                        payParam.remove("cpNotifyUrl");
                        payParam.remove("cpExtension");
                        payParam.put("cpOid", pjPay.getOrderId());
                        if (!TextUtils.isEmpty(pjPay.getNotifyUrl())) {
                            payParam.put("cpNotifyUrl", pjPay.getNotifyUrl());
                        }
                        if (!TextUtils.isEmpty(pjPay.getExtension())) {
                            payParam.put("cpExtension", pjPay.getExtension());
                        }
                        // On channel success the caller receives its own original parameters, not
                        // the rewritten PayParam or the channel's result.
                        mChannelSdk.pay(activity, payParam, new Consumer<SDKParam>() {
                            @Override
                            public void accept(SDKParam sdkParam) {
                                succ.accept(param);
                            }
                        }, failed);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // Request errors are logged and reported with a generic order-failure
                        // text.
                        LogCompat.e("", e);
                        failed.accept("生成订单失败");
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
    }

    @Override
    public void role(final Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        // Role data goes to the channel first with callbacks that do nothing, so the channel's
        // outcome never reaches the caller.
        mChannelSdk.role(activity, sdkParam, new Consumer<SDKParam>() {
            @Override
            public void accept(SDKParam sdkParam) {

            }
        }, new Consumer<String>() {
            @Override
            public void accept(String s) {

            }
        });
        // Validation runs after the channel call, so an invalid parameter has already reached the
        // channel by the time failed is called.
        if (!sdkParam.check()) {
            failed.accept(sdkParam.getError());
            return;
        }
        Map<String, String> headers = new HashMap<>();
        // As in pay, a missing stored user ends the call with a login-expired message before any
        // request.
        try {
            headers.put("token", mUserParam.getUserToken());
        } catch (Throwable e) {
            failed.accept("用户登录状态失效");
            return;
        }
        // The server submission shows no loading dialog, and on success the caller gets back the
        // same parameters it passed in.
        PublishHttpClient.httpClient().
                role(headers, sdkParam.toMap()).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<PJRole>() {
                    @Override
                    public void accept(PJRole pjRole) {
                        if (pjRole.success()) {
                            succ.accept(sdkParam);
                        } else {
                            failed.accept(pjRole.message());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // Request errors are not logged here, only reported with a generic
                        // role-submission failure text.
                        failed.accept("提交角色信息失败");
                    }
                });
    }
}
