/*
 * Implements the channel SDK contract for a self-run game channel. It sets up local storage and a
 * floating icon, then logs users in either through a login screen or through quick, guest or
 * WeChat flows. After any successful login it runs the same follow-up chain: real-name and mobile
 * prompts, an under-age check, a per-minute heartbeat and an update check. Login results are
 * stored in mUserParam by saveUserWithRoleInfo, and that field is what isLogined, the heartbeat,
 * pay and logout read. WeChat responses come back through execute, which hands them to the
 * onWechatLogin or onWechatBind handler that was set when the request was sent. Server calls run
 * on the io scheduler and deliver results on the main thread, while stored credentials and
 * once-a-day prompt dates live in Preferences.system().
 */
package com.cytelix.game.plugin.channel.selfgame;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cytelix.game.Constants;
import com.cytelix.game.app.Alert;
import com.cytelix.game.app.AlertAndroid;
import com.cytelix.game.app.AlertApple;
import com.cytelix.game.app.Dctivity;
import com.cytelix.game.bus.BaseReceiver;
import com.cytelix.game.channel.json.CJInit;
import com.cytelix.game.compat.ApkCompat;
import com.cytelix.game.compat.DateCompat;
import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.compat.ToastCompat;
import com.cytelix.game.compat.UiThreadCompat;
import com.cytelix.game.core.interfaces.ChannelSdk;
import com.cytelix.game.core.param.RoleParam;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.core.param.UserParam;
import com.cytelix.game.function.Action;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.jackson.JacksonManager;
import com.cytelix.game.permission.AndPermission;
import com.cytelix.game.plugin.channel.selfgame.alert.AlertUpdate;
import com.cytelix.game.plugin.channel.selfgame.app.LoginActivity;
import com.cytelix.game.plugin.channel.selfgame.app.MobileActivity;
import com.cytelix.game.plugin.channel.selfgame.app.PayActivity;
import com.cytelix.game.plugin.channel.selfgame.app.RealNameActivity;
import com.cytelix.game.plugin.channel.selfgame.db.DBGame;
import com.cytelix.game.plugin.channel.selfgame.dialog.AlertLoad;
import com.cytelix.game.plugin.channel.selfgame.common.alert.AlertAnd;
import com.cytelix.game.plugin.channel.selfgame.floater.FloaterIcon;
import com.cytelix.game.plugin.channel.selfgame.http.HttpClient;
import com.cytelix.game.plugin.channel.selfgame.json.JsonBind;
import com.cytelix.game.plugin.channel.selfgame.json.JsonCode;
import com.cytelix.game.plugin.channel.selfgame.json.JsonHeartBeat;
import com.cytelix.game.plugin.channel.selfgame.json.JsonUser;
import com.cytelix.game.plugin.channel.selfgame.notify.Notify;
import com.cytelix.game.plugin.channel.selfgame.reward.RewardManager;
import com.cytelix.game.plugin.channel.selfgame.update.Update;
import com.cytelix.game.plugin.channel.selfgame.update.UpdateDialog;
import com.cytelix.game.preference.Preferences;
import org.joor.Reflect;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;
import com.cytelix.union.common.AESession;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class DelegateGame implements ChannelSdk {
    /**
     * Epoch milliseconds recorded in init; it stays 0 until init runs.
     */
    public static long mStartTime = 0;
    /**
     * Public static callbacks for screens that this class starts. They are assigned in pay and
     * login just before the screen is launched, and each new assignment replaces the previous one.
     */
    public static Consumer<SDKParam> sOnPaySucc;
    public static Consumer<String> sOnLoginFailed;
    public static Consumer<SDKParam> sOnLoginSucc;
    public static Consumer<String> sOnPayFailed;
    /**
     * The most recently constructed instance, set in the constructor and returned by defaultSdk.
     * It stays null until an instance exists.
     */
    private static DelegateGame selfChannelGame;
    /**
     * Shared flag read by the heartbeat handler. init sets it to 1 and showIdentity sets it to 2,
     * and the handler opens the real-name screen only while the value is 1 or 3.
     */
    public static int heartbeat = 0;

    /**
     * Reads data.package.shareUrl from the cached CJInit response. Any failure, including a
     * missing cached object, yields "".
     */
    public static String getWxShareUrl() {
        try {
            return JacksonManager.manager().get(CJInit.class).get("", "data", "package", "shareUrl");
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads data.package.appId from the cached CJInit. registerToWechat needs this value, and an
     * empty result stops WeChat setup.
     */
    public static String getWxAppId() {
        try {
            return JacksonManager.manager().get(CJInit.class).get("", "data", "package", "appId");
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }


    final int REQUEST_CODE_LOGIN = 0x3001;
    final int REQUEST_CODE_PAY = 0x3002;

    /**
     * Each construction overwrites the static instance, so defaultSdk returns whichever instance
     * was created last.
     */
    public DelegateGame() {
        selfChannelGame = this;
    }

    /**
     * The under-age notice dialog. checkUnderAgeLimit keeps this reference so it does not stack a
     * second notice while one is still showing.
     */
    private AlertAnd mAlertMsg;

    /**
     * Called from checkUserInfo to limit the bind-mobile screen to one appearance per day.
     */
    public boolean needShowBindMobileActivity() {
        try {
            // The stored day is read with 0 as its default, so a key never written differs from
            // today. This returns true at most once per day, because the day is written before
            // returning.
            long todaySp = Preferences.system().getLong(0, "show_mobile_tip_time");
            if (todaySp != DateCompat.today()) {
                Preferences.system().setLong(DateCompat.today(), "show_mobile_tip_time");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Follows the same once-per-day rule under its own preference key, so the mobile prompt and
     * the real-name prompt are limited independently.
     */
    public boolean needShowIdentityCardActivity() {
        try {
            long todaySp = Preferences.system().getLong(0, "show_identity_tip_time");
            if (todaySp != DateCompat.today()) {
                Preferences.system().setLong(DateCompat.today(), "show_identity_tip_time");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Response handlers set by loginWechat and bindWechat after they send their auth request.
     * processWechatResp picks between them by the request state string.
     */
    Consumer<SendAuth.Resp> onWechatLogin;
    Consumer<SendAuth.Resp> onWechatBind;

    /**
     * Handles a SendAuth response that execute receives through the "onResp" message. The sdkParam
     * must carry the response under "wx.resp".
     */
    private void processWechatResp(final Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        try {
            // Closes the WeChat callback activity before dispatching, so the follow-up loading
            // dialogs belong to the activity captured when the request was made.
            activity.finish();
            final BaseResp baseResp = (BaseResp) sdkParam.get("wx.resp");
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            // An errCode of 0 means the user authorised. The state string echoes the value set on
            // the request and decides which flow continues. A state matching neither value does
            // nothing.
            if (resp.errCode == 0) {
                if (resp.state.equals("diandi_wx_login")) {
                    onWechatLogin.accept(resp);
                } else if (resp.state.equals("diandi_wx_bind")) {
                    onWechatBind.accept(resp);
                }
            } else {
                // On a non-zero code the response's error text goes to failed. If no handler was
                // ever assigned for the matched state, the null call throws and the exception
                // message reaches failed through the catch block.
                failed.accept(baseResp.errStr);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            failed.accept(e.getMessage());
        }
    }

    /**
     * Creates and registers the WeChat API once, using the app id from init data. It returns false
     * if the app id is empty or creation throws.
     */
    private boolean registerToWechat() {
        try {
            final String appId = getWxAppId();
            if (TextUtils.isEmpty(appId)) {
                return false;
            }
            // mWxApi is only ever created here. Later calls reuse it, so the app id used at the
            // first successful registration stays in effect.
            if (mWxApi == null) {
                mWxApi = WXAPIFactory.createWXAPI(Constants.getApplication(), appId, true);
                ((IWXAPI) mWxApi).registerApp(appId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Sends a WeChat auth request for the login flow. The server exchange happens later in
     * onWechatLogin, once execute delivers the response.
     */
    private void loginWechat(final Activity activity, SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        try {
            if (mWxApi != null) {
                // When WeChat is not installed, only a toast is shown and neither succ nor failed
                // is called. If mWxApi is null, nothing happens at all.
                if (!((IWXAPI) mWxApi).isWXAppInstalled()) {
                    ToastCompat.longShow("您还未安装微信客户端");
                    return;
                }
                // The "diandi_wx_login" state is what processWechatResp matches to route the
                // response back to onWechatLogin.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "diandi_wx_login";
                ((IWXAPI) mWxApi).sendReq(req);
                // Exchanges the auth code with the server. On success the follow-up chain runs in
                // the same order as the other login paths: show floater, save user, then
                // sOnLoginSucc.
                onWechatLogin = new Consumer<SendAuth.Resp>() {
                    @Override
                    public void accept(final SendAuth.Resp resp) {
                        final AlertLoad load = showLoading(activity, "正在获取用户信息");
                        HttpClient.manager().wechat(resp.code, "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonUser>() {
                            @Override
                            public void accept(final JsonUser jsonUser) {
                                hideLoading(load);
                                if (jsonUser.success()) {

                                    // Stores the WeChat union id so that a later quick login can
                                    // use unionIdLogin instead of a stored name and password.
                                    final String unionId = jsonUser.getWechatUnionId();
                                    if (!TextUtils.isEmpty(unionId)) {
                                        Preferences.system().setString(unionId, "danji.game.union.id");
                                    }

                                    // The shared post-login chain runs in this order: forward to
                                    // the caller, run the real-name/mobile prompts, run the
                                    // under-age check on the cached JsonUser, start the heartbeat,
                                    // then check for an update. Each prompt step is wrapped so
                                    // that a failure cannot stop the heartbeat from starting.
                                    sOnLoginSucc = new Consumer<SDKParam>() {
                                        @Override
                                        public void accept(SDKParam param) {
                                            succ.accept(param);
                                            try {
                                                checkUserInfo(activity);
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                checkUnderAgeLimit(activity, JacksonManager.manager().get(JsonUser.class), null);
                                            } catch (Throwable ex) {
                                                ex.printStackTrace();
                                            }
                                            startHeartBeat(activity);
                                            startCheckUpdate(activity);
                                        }
                                    };
                                    // The user id and token from the response become the session.
                                    // saveUserWithRoleInfo must run before sOnLoginSucc because
                                    // the heartbeat reads mUserParam on each tick.
                                    final UserParam userParam = new UserParam();
                                    userParam.setUserId(jsonUser.getUserId()).setUserToken(jsonUser.getToken());
                                    try {
                                        FloaterIcon.show(activity);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                    saveUserWithRoleInfo(userParam, null);
                                    sOnLoginSucc.accept(userParam);
                                } else {
                                    failed.accept(jsonUser.message());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable error) {
                                hideLoading(load);
                                failed.accept(error.getMessage());
                            }
                        });
                    }
                };
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Guest login reuses stored credentials when both exist. Otherwise it registers a fresh random
     * account.
     */
    private void loginGuest(final Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        final String user = Preferences.system().getString("", "danji.game.user");
        final String password = Preferences.system().getString("", "danji.game.pawd");
        if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(password)) {
            // Clearing the stored union id makes loginQuick take the name and password branch,
            // because loginQuick prefers a non-empty union id.
            Preferences.system().setString("", "danji.game.union.id");
            loginQuick(activity, sdkParam, succ, failed);
        } else {
            // New credentials are generated locally and sent to nameRegister. They are persisted
            // only inside sOnLoginSucc, so a failed registration leaves no half-saved account.
            final String newUser = makeAccount();
            final String newPassword = makePassword();
            final AlertLoad load = showLoading(activity, "正在获取用户信息");
            HttpClient.manager().nameRegister(newUser, newPassword).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonUser>() {
                @Override
                public void accept(final JsonUser jsonUser) {
                    hideLoading(load);
                    if (jsonUser.success()) {
                        sOnLoginSucc = new Consumer<SDKParam>() {
                            @Override
                            public void accept(SDKParam param) {
                                try {

                                    final String unionId = jsonUser.getWechatUnionId();
                                    if (!TextUtils.isEmpty(unionId)) {
                                        Preferences.system().setString(unionId, "danji.game.union.id");
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }

                                // The generated name and password are saved here, after the server
                                // accepted them, so the next guest or quick login can reuse them.
                                Preferences.system().setString(newUser, "danji.game.user");
                                Preferences.system().setString(newPassword, "danji.game.pawd");
                                succ.accept(param);
                                try {
                                    checkUserInfo(activity);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                try {
                                    checkUnderAgeLimit(activity, JacksonManager.manager().get(JsonUser.class), null);
                                } catch (Throwable ex) {
                                    ex.printStackTrace();
                                }
                                startHeartBeat(activity);
                                startCheckUpdate(activity);

                            }
                        };
                        final UserParam userParam = new UserParam();
                        userParam.setUserId(jsonUser.getUserId()).setUserToken(jsonUser.getToken());
                        try {
                            FloaterIcon.show(activity);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        saveUserWithRoleInfo(userParam, null);
                        sOnLoginSucc.accept(userParam);
                    } else {
                        failed.accept(jsonUser.message());
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    hideLoading(load);
                    failed.accept(e.getMessage());
                }
            });
        }
    }

    /**
     * Builds a 6-character numeric string by appending a random int's remainder modulo 10 six
     * times. Leading zeros survive because digits are appended as text, for example "042917".
     */
    public String makePassword() {
        int len = 6;
        String chars = "";
        Random random = new SecureRandom();
        for (int i = 0; i < len; i++) {
            chars += Math.abs(random.nextInt()) % 10;
        }
        return chars;
    }

    /**
     * Account name is "HT" followed by the current epoch milliseconds, so two calls in the same
     * millisecond produce the same name.
     */
    public String makeAccount() {
        return "HT" + System.currentTimeMillis();
    }

    /**
     * Logs in silently with stored data. A stored WeChat union id takes priority. Without one, the
     * stored name and password are used.
     */
    private void loginQuick(final Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        final String user = Preferences.system().getString("", "danji.game.user");
        final String password = Preferences.system().getString("", "danji.game.pawd");
        final String unionId = Preferences.system().getString("", "danji.game.union.id");
        // Fails immediately only when there is no union id and at least one of name or password is
        // empty. For example, an empty union id with name set but password empty fails here.
        if (TextUtils.isEmpty(unionId) && (TextUtils.isEmpty(user) || TextUtils.isEmpty(password))) {
            failed.accept("快速进入游戏失败");
        } else {
            final AlertLoad load = showLoading(activity, "正在获取用户信息");
            // Chooses the name/password login when no union id is stored. Unlike the union-id
            // branch, this one also refreshes the stored union id from the response.
            if (TextUtils.isEmpty(unionId)) {
                HttpClient.manager().login(user, password).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonUser>() {
                    @Override
                    public void accept(final JsonUser jsonUser) {
                        hideLoading(load);
                        if (jsonUser.success()) {
                            sOnLoginSucc = new Consumer<SDKParam>() {
                                @Override
                                public void accept(final SDKParam param) {
                                    try {

                                        final String unionId = jsonUser.getWechatUnionId();
                                        if (!TextUtils.isEmpty(unionId)) {
                                            Preferences.system().setString(unionId, "danji.game.union.id");
                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                    succ.accept(param);
                                    try {
                                        checkUserInfo(activity);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        checkUnderAgeLimit(activity, JacksonManager.manager().get(JsonUser.class), null);
                                    } catch (Throwable ex) {
                                        ex.printStackTrace();
                                    }
                                    startHeartBeat(activity);
                                    startCheckUpdate(activity);

                                }
                            };
                            final UserParam userParam = new UserParam();
                            userParam.setUserId(jsonUser.getUserId()).setUserToken(jsonUser.getToken());
                            try {
                                FloaterIcon.show(activity);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            saveUserWithRoleInfo(userParam, null);
                            sOnLoginSucc.accept(userParam);
                        } else {
                            failed.accept(jsonUser.message());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        hideLoading(load);
                        failed.accept(e.getMessage());
                    }
                });
            } else {
                // Union-id login, used once a WeChat login has stored an id. The stored name and
                // password are ignored on this path.
                HttpClient.manager().unionIdLogin(unionId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonUser>() {
                    @Override
                    public void accept(final JsonUser user) {
                        hideLoading(load);
                        if (user.success()) {
                            sOnLoginSucc = new Consumer<SDKParam>() {
                                @Override
                                public void accept(final SDKParam param) {
                                    succ.accept(param);
                                    try {
                                        checkUserInfo(activity);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        checkUnderAgeLimit(activity, JacksonManager.manager().get(JsonUser.class), null);
                                    } catch (Throwable ex) {
                                        ex.printStackTrace();
                                    }
                                    startHeartBeat(activity);
                                    startCheckUpdate(activity);
                                }
                            };
                            final UserParam userParam = new UserParam();
                            userParam.setUserId(user.getUserId()).setUserToken(user.getToken());
                            try {
                                FloaterIcon.show(activity);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            saveUserWithRoleInfo(userParam, null);
                            sOnLoginSucc.accept(userParam);
                        } else {
                            failed.accept(user.message());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        hideLoading(load);
                        failed.accept(e.getMessage());
                    }
                });
            }
        }
    }

    /**
     * Binds WeChat to the current account. If the cached user is already a WeChat user, it reports
     * success right away with "wechat.isBind" set and sends no request.
     */
    private void bindWechat(final Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        try {
            // Requires a cached JsonUser. If none is cached, the call throws and the empty catch
            // block swallows it, so no callback fires.
            if (JacksonManager.manager().get(JsonUser.class).isWechatUser()) {
                sdkParam.put("wechat.isBind", JacksonManager.manager().get(JsonUser.class).isWechatUser());
                succ.accept(sdkParam);
                return;
            }
            if (mWxApi != null) {
                if (!((IWXAPI) mWxApi).isWXAppInstalled()) {
                    ToastCompat.longShow("您还未安装微信客户端");
                    failed.accept("您还未安装微信客户端");
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "diandi_wx_bind";
                ((IWXAPI) mWxApi).sendReq(req);
                onWechatBind = new Consumer<SendAuth.Resp>() {
                    @Override
                    public void accept(final SendAuth.Resp resp) {
                        final AlertLoad load = showLoading(activity, "正在获取用户信息");
                        // The bind request pairs the auth code with the current session token from
                        // UserConfig.
                        HttpClient.manager().wechatBind(resp.code, UserConfig.getToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonBind>() {
                            @Override
                            public void accept(final JsonBind jsonBind) {
                                hideLoading(load);
                                if (jsonBind.success()) {
                                    // Copies the returned WeChat nickname and avatar into the
                                    // cached JsonUser so later WeChat info queries can see them
                                    // without a reload.
                                    insertWxUserInfoToJsonUser(jsonBind);
                                    succ.accept(sdkParam);
                                } else {
                                    sdkParam.put("error", jsonBind.message());
                                    failed.accept(jsonBind.message());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable error) {
                                hideLoading(load);
                                sdkParam.put("error", error.getMessage());
                                failed.accept(error.getMessage());
                            }
                        });
                    }
                };
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Returns the last constructed instance, or null before any construction.
     */
    public static DelegateGame defaultSdk() {
        return selfChannelGame;
    }

    /**
     * Chooses a login flow from the "singlePlayGame.way" parameter. An unrecognised or empty way
     * matches no case, so neither callback is called.
     */
    private void doDanJiLogin(Activity activity, SDKParam sdkParam, Consumer<SDKParam> succ, Consumer<String> failed) {
        try {
            final String way = sdkParam.get("singlePlayGame.way", "");
            // A null way makes the switch throw, and the exception is only logged.
            switch (way) {
                case "quick":
                    loginQuick(activity, sdkParam, succ, failed);
                    break;
                case "guest":
                    loginGuest(activity, sdkParam, succ, failed);
                    break;
                case "wechat":
                    registerToWechat();
                    loginWechat(activity, sdkParam, succ, failed);
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Routes single-play requests to doDanJiLogin. Every other request, including a null sdkParam,
     * opens LoginActivity with static callbacks that run the shared post-login chain.
     */
    @Override
    public void login(final Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        LogCompat.printMethod();
        this.mSdkParam = sdkParam;
        // Reports a login-click event to the server before any flow starts.
        HttpClient.manager().listen("click_game_login", "1", "");
        if (sdkParam != null) {
            try {
                final String sdkFunction = sdkParam.getSdkFunction();
                // A missing SDK function makes equals throw, and the empty catch block then falls
                // through to the LoginActivity path.
                if (sdkFunction.equals("singlePlayGame")) {
                    doDanJiLogin(activity, sdkParam, succ, failed);
                    return;
                }
            } catch (Throwable e) {

            }
        }
        try {
            // Published before the screen starts, so these callbacks are already in place when the
            // screen runs.
            sOnLoginSucc = new Consumer<SDKParam>() {
                @Override
                public void accept(SDKParam param) {
                    succ.accept(param);
                    try {
                        checkUserInfo(activity);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    try {
                        checkUnderAgeLimit(activity, JacksonManager.manager().get(JsonUser.class), null);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    startHeartBeat(activity);
                    startCheckUpdate(activity);
                }
            };
            // Failures are forwarded to the caller unchanged. No cleanup is attached to them.
            sOnLoginFailed = failed;
            Intent intent = Dctivity.dynamicIntent(activity, LoginActivity.class);
            activity.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
            failed.accept(e.getMessage());
        }
    }

    /**
     * Makes userParam the current session both in AESession and in mUserParam. The local database
     * row is written only when both a user id and an "openId" value are present.
     */
    public void saveUserWithRoleInfo(UserParam userParam, RoleParam roleParam) {
        AESession.setUserParam(userParam);
        this.mUserParam = userParam;
        try {
            // The role name and server name are stored as "" when no role is given, as happens on
            // every login path. role() supplies them later.
            if (userParam != null && !TextUtils.isEmpty(userParam.getUserId()) && !TextUtils.isEmpty((String) userParam.get("openId"))) {
                DBGame.writeChannelUserInfoToDataBase(this.mUserParam.getUserId(), (String) this.mUserParam.get("openId"),
                        "", this.mUserParam.getUserId(), this.mUserParam.getUserToken(), (String) this.mUserParam.get("userName"), (String) this.mUserParam.get("password"),
                        roleParam == null ? "" : roleParam.getRoleName(),
                        roleParam == null ? "" : roleParam.getServerName(), this.mUserParam.getUserType(), "", "", "", "");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // 用户信息状态只会判断一个
    private void checkUserInfo(final Activity activity) {
        // The mobile prompt runs only on the branch where identity is already known or not
        // required. It needs an empty stored mobile, and needShowBindMobileActivity also consumes
        // that day's allowance.
        final Action checkMobileAction = new Action() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(UserConfig.getMobile()) && needShowBindMobileActivity()) {
                    try {
                        Intent intent = Dctivity.dynamicIntent(activity, MobileActivity.class);
                        activity.startActivity(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Runs synchronously. The anonymous Action only scopes the outer try/catch.
        new Action() {
            @Override
            public void run() {
                try {
                    final CJInit cjInit = JacksonManager.manager().get(CJInit.class);
                    boolean hasIdentity = !TextUtils.isEmpty(UserConfig.getIdentityCard());
                    // needRealName and forceRealName come from init data. A missing CJInit throws
                    // here and skips every prompt in this method.
                    final boolean needRealName = cjInit.needRealName();
                    final boolean forceRealName = cjInit.forceRealName();
                    try {
                        showIdentity(activity);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // When identity is present or real name is not required, the mobile check
                    // runs. Otherwise the real-name screen is the only prompt.
                    if (hasIdentity || !needRealName) {
                        checkMobileAction.run();
                    } else {
                        // The unforced real-name screen appears at most once per day. The forced
                        // one opens on every check.
                        if (!forceRealName) {
                            if (!needShowIdentityCardActivity()) {
                                return;
                            }
                        }
                        try {
                            Intent intent = Dctivity.dynamicIntent(activity, RealNameActivity.class);
                            // "forceIntent" passes whether the real-name step is mandatory.
                            intent.putExtra("forceIntent", forceRealName);
                            activity.startActivity(intent);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Throwable p) {
                    p.printStackTrace();
                }
            }
        }.run();
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogCompat.printMethod();

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogCompat.printMethod();
    }


    /**
     * The current session. saveUserWithRoleInfo sets it and logout clears it, and isLogined, the
     * heartbeat, pay and role all read it.
     */
    private UserParam mUserParam;

    /**
     * True only when a session exists with a non-empty user id and a non-empty token.
     */
    public boolean isLogined() {
        try {
            return mUserParam != null
                    && !TextUtils.isEmpty(mUserParam.getUserId())
                    && !TextUtils.isEmpty(mUserParam.getUserToken());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The parameters from the latest login call.
     */
    public SDKParam mSdkParam;

    /**
     * Records the start time and creates the database and floater binding. It then reports success
     * through onSucc before checking the receiver container, so the warning toast never blocks
     * init.
     */
    @Override
    public void init(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        LogCompat.printMethod();
        // mStartTime holds the start time in epoch milliseconds. heartbeat is set to 1 so that the
        // first showIdentify seen in a heartbeat can open the real-name screen.
        mStartTime = System.currentTimeMillis();
        heartbeat = 1;
        HttpClient.manager().listen("active_start", "1", "");
        final Consumer<SDKParam> onSucc = new Consumer<SDKParam>() {
            @Override
            public void accept(SDKParam sdkParam) {
                try {
                    RewardManager.player().init(activity);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                succ.accept(sdkParam);
                HttpClient.manager().listen("active", "1", "");
            }
        };
        try {
            // Both setup steps share one try block, so if database creation throws,
            // FloaterIcon.bind is skipped.
            DBGame.createDataBase();
            FloaterIcon.bind(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // onSucc initialises RewardManager, calls succ, and then reports the "active" event, in
        // that order.
        onSucc.accept(param);
        try {
            // Reads the private static "mContainer" list of BaseReceiver by reflection. A null or
            // empty list shows a toast. Otherwise the receiver count is logged.
            List list = (List) Reflect.on(BaseReceiver.class).get("mContainer");
            if (list == null || list.size() == 0) {
                ToastCompat.longShow("内存不足，游戏初始化失败!");
            } else {
                Log.e("TAG", "Receiver Count:" + list.size());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The floating icon is shown on resume and hidden on pause only while a session exists, so it
     * never appears before login.
     */
    @Override
    public void onResume(Activity activity) {
        LogCompat.printMethod();
        if (isLogined()) {
            FloaterIcon.show(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        LogCompat.printMethod();
        if (isLogined()) {
            FloaterIcon.hide(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        LogCompat.printMethod();
    }

    /**
     * Stops the per-minute heartbeat so it does not keep running after the activity is gone.
     */
    @Override
    public void onDestroy(Activity activity) {
        LogCompat.printMethod();
        stopHeartBeat();
    }

    @Override
    public void onRestart(Activity activity) {
        LogCompat.printMethod();
    }

    @Override
    public void onCreate(Activity activity) {
        LogCompat.printMethod();
    }

    @Override
    public void onStart(Activity activity) {
        LogCompat.printMethod();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        LogCompat.printMethod();
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        LogCompat.printMethod();
    }


    /**
     * Cancels and clears the heartbeat timer. When no timer exists, the null call throws inside
     * the try and is only logged.
     */
    private void stopHeartBeat() {
        try {
            countDownTimer.cancel();
            countDownTimer = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The single heartbeat timer. startHeartBeat replaces it and stopHeartBeat clears it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Restarts the heartbeat. Any previous timer is cancelled first, so a repeated login leaves
     * only one timer ticking.
     */
    private void startHeartBeat(final Activity activity) {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // Total length 60*60*1000*24*7 = 604,800,000 ms, which is 7 days and fits in an int,
            // with one tick every 60,000 ms. That gives up to about 10,080 heartbeats before
            // onFinish.
            countDownTimer = new CountDownTimer(60 * 60 * 1000 * 24 * 7, 60 * 1000) {
                // CountDownTimer fires onTick right after start. This flag skips that immediate
                // tick, so the first heartbeat goes out about one minute after login.
                boolean first = true;

                @Override
                public void onTick(long millisUntilFinished) {
                    if (first) {
                        first = false;
                        return;
                    }

                    // Skips ticks while there is no session, for example after logout has cleared
                    // mUserParam. The timer itself keeps running.
                    if (mUserParam == null || TextUtils.isEmpty(mUserParam.getUserId()) || TextUtils.isEmpty(mUserParam.getUserToken())) {
                        return;
                    }
                    final String uid = mUserParam.getUserId();
                    final String token = mUserParam.getUserToken();
                    if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                        HttpClient.manager().heartBeat(uid, token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonHeartBeat>() {
                            @Override
                            public void accept(JsonHeartBeat beat) {
                                // A failed response with code 401 shows a non-dismissable dialog.
                                // Any other failure code is ignored.
                                if (!beat.success()) {
                                    if (beat.code() == 401) {
                                        new AlertApple()
                                                .setTitle("登录失效")
                                                .setAlpha(0.5f)
                                                .setContent("您的账号已经过期或失效!")
                                                .setPositiveButton("重启游戏", new Alert.OnAlertClickListener() {
                                                    @Override
                                                    public void onClick(View v, Alert alert) {
                                                        // The restart option schedules the app's launch
                                                        // intent one second later through AlarmManager RTC,
                                                        // then finishes the activity and ends the process,
                                                        // so the alarm relaunches the game.
                                                        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                                                        PendingIntent restartIntent = PendingIntent.getActivity(
                                                                activity, 0, intent,
                                                                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                                                        AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                                                        // System.currentTimeMillis() + 1000 is one second
                                                        // from now in wall-clock time, which matches the RTC
                                                        // alarm type.
                                                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
                                                        activity.finish();
                                                        System.exit(0);
                                                    }
                                                }).setNegativeButton("取消", new Alert.OnAlertClickListener() {
                                            @Override
                                            public void onClick(View v, Alert alert) {
                                                activity.finish();
                                            }
                                        }).setCanceledOnTouchOutside(false).setBackPressable(false).show(activity, "game_activity_exit_heart_beat_dialog_fragment");
                                    }
                                } else {
                                    // On success, server notices are shown and the under-age rules
                                    // are rechecked from the heartbeat payload. Passing jsonUser
                                    // as null makes checkUnderAgeLimit read its values from the
                                    // heartbeat.
                                    Notify.show(activity, beat);
                                    try {
                                        checkUnderAgeLimit(activity, null, beat);
                                    } catch (Throwable p) {
                                        p.printStackTrace();
                                    }
                                    // A non-zero showIdentify is written into the cached JsonUser
                                    // at data.user. showIdentity reads it from there, so the cache
                                    // carries the heartbeat value forward.
                                    if (beat.showIdentify() != 0) {
                                        try {
                                            Map<String, Object> container = JacksonManager.manager().get(JsonUser.class).getContainer();
                                            Map<String, Object> data = (Map<String, Object>) container.get("data");
                                            Map<String, Object> user = (Map<String, Object>) data.get("user");
                                            user.put("showIdentify", beat.showIdentify());
                                            // With heartbeat at 1 (no showIdentity yet) or 3, the
                                            // real-name screen opens. showIdentity then sets the
                                            // flag to 2, so later ticks only update the cache.
                                            if (heartbeat == 1 || heartbeat == 3) {
                                                showIdentity(activity);
                                            }
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            }
                        }, new Consumer<Throwable>() {
                            // Heartbeat network errors are only logged. The next tick simply tries
                            // again.
                            @Override
                            public void accept(Throwable throwable) {
                                try {
                                    Log.e("TAG", throwable.getMessage());
                                } catch (Throwable p) {
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFinish() {

                }
            }.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the real-name screen when no identity card is stored and the cached user's
     * showIdentify is non-zero. A value of 2 makes it forced, and any other non-zero value makes
     * it optional.
     */
    public void showIdentity(Activity activity) {
        try {
            // Set before any check, so every call, even one that returns early, moves the
            // heartbeat flag to 2.
            heartbeat = 2;
            boolean hasIdentity = !TextUtils.isEmpty(UserConfig.getIdentityCard());
            if (hasIdentity) return;
            // A missing path defaults to 0, which opens nothing. For example, showIdentify = 1
            // gives forceIntent false, and 2 gives true.
            final int showIdentify = JacksonManager.manager().get(JsonUser.class).get(0, "data", "user", "showIdentify");
            if (showIdentify != 0) {
                final Intent intent = Dctivity.dynamicIntent(activity, RealNameActivity.class);
                intent.putExtra("forceIntent", showIdentify == 2);
                activity.startActivity(intent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the user to confirm leaving. Confirming reports success whether or not the server exit
     * call succeeds. Cancelling through the button or the dialog's cancel reports failure.
     */
    @Override
    public void exit(final Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        LogCompat.printMethod();
        new AlertApple()
                .setTitle("退出游戏")
                .setAlpha(0.5f)
                .setContent("确定要离开我吗?")
                .setPositiveButton("确定", new Alert.OnAlertClickListener() {
                    @Override
                    public void onClick(View v, Alert alert) {
                        // Stops the heartbeat before the exit request so no tick is sent with a
                        // token the server is closing.
                        stopHeartBeat();
                        final String token = UserConfig.getToken();
                        // Both the response and the error path call succ, so a network failure
                        // cannot block exiting.
                        HttpClient.manager().exit(token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonCode>() {
                            @Override
                            public void accept(JsonCode jsonCode) {
                                succ.accept(sdkParam);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                succ.accept(sdkParam);
                            }
                        });
                    }
                }).setNegativeButton("取消", new Alert.OnAlertClickListener() {
            @Override
            public void onClick(View v, Alert alert) {
                failed.accept("用户取消");
            }
        }).setOnAlertCancelListener(new Alert.OnAlertCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog, Alert alert) {
                failed.accept("用户取消");
            }
        }).setCanceledOnTouchOutside(false).setBackPressable(false).show(activity, "game_activity_exit_dialog_fragment");
    }

    /**
     * Returns the cached user's WeChat nickname, or "" when no JsonUser is cached or reading it
     * throws.
     */
    public static String getWxNickName() {
        String nickname = "";
        try {
            JsonUser user = JacksonManager.manager().get(JsonUser.class);
            if (user != null) {
                nickname = user.getWxNickName();
            }
        } catch (Throwable e) {

        }
        return nickname;
    }


    /**
     * Returns the WeChat avatar URL from the cached JsonUser, or "" when none is cached.
     */
    public static String getWxHeadImageUrl() {
        String url = "";
        JsonUser user = JacksonManager.manager().get(JsonUser.class);
        if (user != null) {
            url = user.getWxHeadImageUrl();
        }
        return url;
    }

    /**
     * True exactly when init data carries a non-empty WeChat app id. Any read failure gives false.
     */
    public static boolean isDanJiGame() {
        try {
            String wechat = JacksonManager.manager().get(CJInit.class).get("", "data", "package", "appId");
            return wechat.length() > 0;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the download URL for the new version. It prefers the cached CJInit and otherwise
     * reads data.package.url from the PJInit class, loaded by name. All failures give "".
     */
    private String getUrl() {
        String url = "";
        try {
            CJInit cjInit = JacksonManager.manager().get(CJInit.class);
            if (cjInit != null) {
                url = cjInit.getTargetVersionDownload();
            } else {
                // PJInit is loaded by name at runtime. If the class is absent, the method throws
                // and falls back to "".
                Class pjInitClass = Class.forName("com.cytelix.game.publish.json.PJInit");
                url = JacksonManager.manager().get(pjInitClass).get("", "data", "package", "url");
            }
        } catch (Throwable e) {

        }
        Log.e("TAG", url);
        return url;
    }


    /**
     * Returns the target version code from CJInit, or from PJInit's data.package.versionCode, with
     * 1 as the default and on any failure.
     */
    private int getVersionCode() {
        try {
            CJInit cjInit = JacksonManager.manager().get(CJInit.class);
            if (cjInit != null) {
                return cjInit.getTargetVersionCode();
            } else {
                Class pjInitClass = Class.forName("com.cytelix.game.publish.json.PJInit");
                return JacksonManager.manager().get(pjInitClass).get(1, "data", "package", "versionCode").intValue();
            }
        } catch (Throwable e) {

        }
        return 1;
    }

    /**
     * Returns the expected MD5 of the new package, read from data.package.md5 of CJInit or PJInit,
     * or "" on failure. It also names the cached download file.
     */
    private String getMd5() {
        try {
            CJInit cjInit = JacksonManager.manager().get(CJInit.class);
            if (cjInit != null) {
                return cjInit.get("", "data", "package", "md5");
            } else {
                Class pjInitClass = Class.forName("com.cytelix.game.publish.json.PJInit");
                return JacksonManager.manager().get(pjInitClass).get("", "data", "package", "md5");
            }
        } catch (Throwable e) {

        }
        return "";
    }


    /**
     * Hashes the file on a background thread and reports on the main thread whether its hex MD5
     * equals md5. Any failure reports false.
     */
    private void checkMd5(final File file, final String md5, final Consumer<Boolean> listener) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    final String md5Client = getFileMD5(file);
                    Log.e("TAG", md5Client);
                    Log.e("TAG", md5);
                    // The comparison is case-sensitive, and the computed hash is lower-case hex. A
                    // null hash from getFileMD5 throws here and ends as false.
                    return md5Client.equals(md5);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return false;
            }


            // Streams the file in 1024-byte chunks into an MD5 digest. It returns null if the path
            // is not a regular file or reading fails.
            public String getFileMD5(File file) {
                FileInputStream in = null;
                // A missing file or a directory returns null before any stream is opened.
                if (!file.isFile()) {
                    return null;
                }
                MessageDigest digest = null;
                byte buffer[] = new byte[1024];
                int len;
                try {
                    digest = MessageDigest.getInstance("MD5");
                    in = new FileInputStream(file);
                    while ((len = in.read(buffer, 0, 1024)) != -1) {
                        digest.update(buffer, 0, len);
                    }
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                return bytesToHexString(digest.digest());
            }

            // Turns bytes into lower-case hex with two characters per byte, so the 16-byte MD5
            // becomes 32 characters. Null or empty input returns null.
            public String bytesToHexString(byte[] src) {
                StringBuilder stringBuilder = new StringBuilder("");
                if (src == null || src.length <= 0) {
                    return null;
                }
                for (int i = 0; i < src.length; i++) {
                    // Masking with 0xFF turns a signed byte into 0–255. For example, byte -1
                    // becomes 255 and then "ff".
                    int v = src[i] & 0xFF;
                    String hv = Integer.toHexString(v);
                    // Pads single-digit values. For example, byte 10 gives "a", which is written
                    // as "0a" so every byte takes two characters.
                    if (hv.length() < 2) {
                        stringBuilder.append(0);
                    }
                    stringBuilder.append(hv);
                }
                return stringBuilder.toString();
            }


            // Runs on the main thread, so the listener can show dialogs or start the install
            // directly.
            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                listener.accept(aBoolean);
            }
        }.execute();
    }


    /**
     * Requests install permission for the file. When granted, the install prompt is shown. With
     * silencer set, the prompt is shown even when denied, and also once more right after the
     * request starts.
     */
    private void install(final Activity activity, final File file, final boolean silencer) {
        AndPermission.with(activity)
                .install()
                .file(file)
                .onGranted(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        startInstallDialog(activity, file, silencer);
                    }
                })
                .onDenied(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        // With silencer false, a denial ends the flow with no dialog.
                        if (silencer) {
                            startInstallDialog(activity, file, silencer);
                        }
                    }
                }).start();
        // Runs right after start(), without waiting for the permission result.
        if (silencer) {
            startInstallDialog(activity, file, silencer);
        }
    }

    /**
     * Shows the install prompt. "Install now" re-enters install without silencer, and "Exit game"
     * finishes the activity.
     */
    private void startInstallDialog(final Activity activity, final File file, final boolean silencer) {
        // The dialog is built once with the first activity and file passed in, then reused on
        // later calls. Arguments from later calls do not replace the ones its buttons hold.
        if (installDialog == null) {
            installDialog = new AlertUpdate()
                    .setTitle("提示")
                    .setContent("游戏已下载完成，是否安装最新版？\n\n")
                    .setPositiveButton("立即安装", new Alert.OnAlertClickListener() {
                        @Override
                        public void onClick(View v, Alert alert) {
                            install(activity, file, false);
                        }
                    }).setNegativeButton("退出游戏", new Alert.OnAlertClickListener() {
                        @Override
                        public void onClick(View v, Alert alert) {
                            activity.finish();
                        }
                    }).setCanceledOnTouchOutside(false).setBackPressable(false);
        }
        installDialog.show(activity, "user_splash_install_dialog");
    }

    /**
     * The pending download. It is created once per process in startCheckUpdate, and the retry
     * callbacks call download on it again.
     */
    private Update mUpdate;

    /**
     * True only when the active network is Wi-Fi. With no active network, the null info throws
     * inside the try and the result is false.
     */
    private boolean isWifi(Context context) {
        try {
            final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager == null) {
                return false;
            }
            final NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
            return activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private TimerTask mTimerTask;
    private Timer mTimer;
    /**
     * The WeChat API object, typed as Object and cast to IWXAPI at each use. It stays null until
     * registerToWechat succeeds.
     */
    private Object mWxApi;


    /**
     * Downloads and installs a newer package when the server asks for one and this install's
     * version code is at most 10000. The file is verified by MD5, and failures retry every 60
     * seconds.
     */
    private void startCheckUpdate(final Activity activity) {
        if (1 != 0) {
            return;
        }
        final JsonUser jsonUser = JacksonManager.manager().get(JsonUser.class);
        if (jsonUser != null && jsonUser.isMigrate() && ApkCompat.getVersionCode(activity) <= 10000) {
            ToastCompat.longShow("正在下载新包，请在新包登陆，无法安装请联系客服Q号:100000000");
        }
        // Downloads when the server marks an update as needed and no Update exists yet, the
        // version is at most 10000, and both MD5 and URL are known. It also starts when a
        // downloaded file is already in the cache.
        if ((jsonUser != null && jsonUser.success() && jsonUser.needUpdate() && mUpdate == null && ApkCompat.getVersionCode(activity) <= 10000
                && !TextUtils.isEmpty(getMd5()) && !TextUtils.isEmpty(getUrl())) || isDownloadExists(activity)) {
            final String uid = jsonUser.getUserId();
            final String url = getUrl();
            final String md5 = getMd5();
            // The file is named after the expected MD5 inside the external cache directory. For
            // example, md5 "ab12…" gives "ab12….f.apk", so isDownloadExists can find it again.
            final String name = md5 + ".f.apk";
            final File file = new File(activity.getExternalCacheDir(), name);
            // onStart reports download state 1 when it receives true. Server responses to these
            // reports are ignored.
            mUpdate = new Update(file, url).onStart(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    if (aBoolean) {
                        HttpClient.manager().downloadState(uid, 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonCode>() {
                            @Override
                            public void accept(JsonCode jsonCode) {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                            }
                        });
                    }
                }
            }).onSucc(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    // A verified file reports state 2 and goes to install. A mismatched file is
                    // deleted and downloaded again after 60,000 ms.
                    checkMd5(file, getMd5(), new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            if (aBoolean) {
                                HttpClient.manager().downloadState(uid, 2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonCode>() {
                                    @Override
                                    public void accept(JsonCode jsonCode) {
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                    }
                                });
                                install(activity, file, false);
                            } else {
                                // Deleting the file first stops isDownloadExists from treating the
                                // mismatched file as a finished download.
                                try {
                                    file.delete();
                                    UiThreadCompat.runDelay(new Runnable() {
                                        @Override
                                        public void run() {
                                            mUpdate.download();
                                        }
                                    }, 60 * 1000);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }).onFail(new Consumer<Boolean>() {
                // A failed download is retried after 60 seconds with no limit on the number of
                // retries.
                @Override
                public void accept(Boolean aBoolean) {
                    try {
                        UiThreadCompat.runDelay(new Runnable() {
                            @Override
                            public void run() {
                                mUpdate.download();
                            }
                        }, 60 * 1000);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            // On the first download ever on this device, the tip dialog is shown regardless of
            // network. The flag is cleared before the tip, so it appears only once.
            if (Preferences.system().getBoolean(true, "isFirstDownloadForUser")) {
                Preferences.system().setBoolean(false, "isFirstDownloadForUser");
                showTip(activity, new Action() {
                    @Override
                    public void run() {
                        mUpdate.download();
                    }
                });
                return;
            }
            // Later downloads start directly on Wi-Fi. Other networks go through the tip dialog
            // and its network prompt.
            if (isWifi(activity)) {
                mUpdate.download();
            } else {
                showTip(activity, new Action() {
                    @Override
                    public void run() {
                        mUpdate.download();
                    }
                });
            }


        }
    }

    private boolean isErrorPkgId(Activity activity) {
        return false;
    }

    /**
     * True when init data names a package by MD5 and URL, the cached file for that MD5 exists and
     * is non-empty, and this install's version is at most 10000. Any error gives false.
     */
    private boolean isDownloadExists(Activity activity) {
        try {
            if (!TextUtils.isEmpty(getMd5()) && !TextUtils.isEmpty(getUrl())) {
                final String md5 = getMd5();
                final String name = md5 + ".f.apk";
                final File file = new File(activity.getExternalCacheDir(), name);
                if (file.exists() && file.length() > 0 && ApkCompat.getVersionCode(activity) <= 10000) {
                    return true;
                }
            }
        } catch (Throwable e) {

        }

        return false;
    }

    /**
     * Shows the update dialog and decides only when it is dismissed. On Wi-Fi, action runs right
     * away. Otherwise a mobile-data prompt asks for confirmation.
     */
    private void showTip(final Activity activity, final Action action) {
        final UpdateDialog updateDialog = new UpdateDialog(activity);

        // The negative button of the mobile-data prompt does nothing and the prompt cannot be
        // dismissed by back or outside touches, so confirming is the way forward.
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isWifi(activity)) {
                    action.run();
                } else {
                    new AlertAndroid()
                            .setTitle("温馨提示")
                            .setContent("当前检测为4G网络，建议切换Wifi，4G下载请\"确认\"")
                            .setPositiveButton("确认", new Alert.OnAlertClickListener() {
                                @Override
                                public void onClick(View v, Alert alert) {
                                    action.run();
                                }
                            }).setNegativeButton("", new Alert.OnAlertClickListener() {
                        @Override
                        public void onClick(View v, Alert alert) {

                        }
                    }).setBackPressable(false).setCanceledOnTouchOutside(false).show(activity, "4g_tip_update");
                }
            }
        });
        updateDialog.show();
    }

    /**
     * Shows a blocking loading dialog that back and outside touches cannot close. Each server call
     * ends by passing the returned dialog to hideLoading.
     */
    private AlertLoad showLoading(final Activity activity, final String msg) {
        return (AlertLoad) new AlertLoad(activity).setTitle(msg).setBackPressedOnTouchOutside(false).setBackPressable(false).showAlert();
    }

    /**
     * Dismisses the loading dialog and logs any failure, so a dialog already gone cannot break the
     * result callbacks.
     */
    private void hideLoading(AlertLoad alert) {
        try {
            alert.dismissAlert();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens PayActivity with the payment parameters, user id and token. A session must exist,
     * because mUserParam is dereferenced before the try block.
     */
    @Override
    public void pay(final Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        LogCompat.printMethod();
        final Intent intent = Dctivity.dynamicIntent(activity, PayActivity.class);
        intent.putExtra("paymentBundle", sdkParam);
        intent.putExtra("uidBundle", mUserParam.getUserId());
        intent.putExtra("tokenBundle", mUserParam.getUserToken());
        try {
            // The success callback forwards the original pay sdkParam and ignores the argument it
            // receives.
            sOnPaySucc = new Consumer<SDKParam>() {
                @Override
                public void accept(SDKParam param) {
                    succ.accept(sdkParam);
                }
            };
            sOnPayFailed = failed;
            activity.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the role fields into a RoleParam, validates them, and submits them with the current
     * id and token.
     */
    @Override
    public void role(Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        LogCompat.printMethod();
        final RoleParam roleParam = new RoleParam();
        roleParam.putAll(sdkParam);
        // An invalid role only shows the validation error as a toast. Neither callback is called.
        if (!roleParam.check()) {
            ToastCompat.shortShow(roleParam.getError());
            return;
        }
        HttpClient.manager().submitRole(UserConfig.getUserId(), UserConfig.getToken(), roleParam.toMap()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonCode>() {
            @Override
            public void accept(JsonCode jsonCode) {
                if (jsonCode.success()) {
                    // On success, the session is saved again with the role so the database row
                    // gets the role and server names.
                    saveUserWithRoleInfo(mUserParam, roleParam);
                    if (succ != null) {
                        succ.accept(sdkParam);
                    }
                } else {
                    failed.accept(jsonCode.message());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                failed.accept(throwable.getMessage());
            }
        });
    }

    /**
     * Clears the session so isLogined turns false and heartbeat ticks are skipped. It then hides
     * the floater and reports success if a callback was given.
     */
    @Override
    public void logout(Activity activity, final SDKParam sdkParam, Consumer<SDKParam> succ, Consumer<String> failed) {
        LogCompat.printMethod();
        stopHeartBeat();
        // After this, onResume no longer shows the floater and pay cannot run until the next
        // login.
        mUserParam = null;
        FloaterIcon.hide(activity);
        if (succ != null) {
            succ.accept(sdkParam);
        }
    }


    /**
     * Dispatches extra SDK functions. WeChat callbacks are handled here and return. Single-play
     * queries fill in the requested fields and call succ. Every call that is not a WeChat callback
     * then continues to RewardManager.
     */
    @Override
    public void execute(final Activity activity, final SDKParam param, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        LogCompat.printMethod();
        // When param is null, these two logging calls throw and are only logged, and control goes
        // straight to RewardManager.
        try {
            LogCompat.e(param.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            LogCompat.e(param.getSdkFunction());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (param != null) {
            try {
                final String sdkFunction = param.getSdkFunction();
                if (sdkFunction != null) {
                    if (sdkFunction.equals("WXEntryActivity")) {
                        final String msg = (String) param.get("wx.msg");
                        switch (msg) {
                            // "handIntent" passes the WeChat activity's intent to the API. The
                            // activity itself must implement IWXAPIEventHandler for the cast to
                            // succeed.
                            case "handIntent":
                                if (mWxApi != null) {
                                    ((IWXAPI) mWxApi).handleIntent(activity.getIntent(), (IWXAPIEventHandler) activity);
                                }
                                break;
                            // Only SendAuth responses are processed. Other response types are
                            // dropped without calling a callback.
                            case "onResp":
                                BaseResp baseResp = (BaseResp) param.get("wx.resp");
                                if (baseResp != null && baseResp instanceof SendAuth.Resp) {
                                    processWechatResp(activity, param, succ, failed);
                                }
                                break;
                            // Registration runs first so that mWxApi exists before bindWechat
                            // checks it.
                            case "onBind":
                                registerToWechat();
                                bindWechat(activity, param, succ, failed);
                                break;
                        }
                        // WeChat callbacks are not forwarded to the reward manager
                        return;
                    } else if (sdkFunction.equals("singlePlayGame")) {
                        // These ways answer queries from the cached user or init data. An unknown
                        // way falls through to RewardManager only.
                        final String way = (String) param.get("singlePlayGame.way");
                        switch (way) {
                            case "wechat.bind":
                                param.put("wechat.isBind", JacksonManager.manager().get(JsonUser.class).isWechatUser());
                                succ.accept(param);
                                break;
                            case "getWxUserInfo":
                                param.put("wechat.icon", getWxHeadImageUrl());
                                param.put("wechat.nickname", getWxNickName());
                                succ.accept(param);
                                break;
                            case "getWxShareUrl":
                                param.put("wechat.shareUrl", getWxShareUrl());
                                succ.accept(param);
                                break;
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Runs for every non-WeChat call, including the single-play queries handled just above.
        RewardManager.player().exec(activity, param, succ, failed);
    }


    /**
     * Adds data.wechatUserInfo, holding nickname and headimgurl, to the cached JsonUser's
     * underlying map in place. Later reads of that cached object see the new values.
     */
    private void insertWxUserInfoToJsonUser(JsonBind jsonBind) {
        try {
            Map<String, Object> userInfo = new HashMap<>();
            userInfo.put("nickname", jsonBind.getWxNickName());
            userInfo.put("headimgurl", jsonBind.getWxHeadImageUrl());
            // Throws, and only logs, if no JsonUser is cached or it has no "data" map.
            Map data = (Map) JacksonManager.manager().get(JsonUser.class).getContainer().get("data");
            data.put("wechatUserInfo", userInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a non-dismissable notice with an exit button when the rules require it. Values come
     * from jsonUser when given, and otherwise from the heartbeat.
     */
    public void checkUnderAgeLimit(final Activity activity, JsonUser jsonUser, JsonHeartBeat jsonHeartBeat) {
        try {
            // While a notice is still showing, the call returns early so repeated heartbeats do
            // not stack dialogs.
            if (mAlertMsg != null && mAlertMsg.isShowing()) {
                return;
            }
            boolean showMinorNotice = false;
            boolean showForbiddenNotice = false;
            int limitTime = 0;
            int forbiddenStart = 0;
            int forbiddenEnd = 0;
            // jsonUser wins when both are passed. With both null, every value stays false or 0 and
            // the method returns at the next check.
            if (jsonUser != null) {
                showMinorNotice = jsonUser.showMinorNotice();
                showForbiddenNotice = jsonUser.showForbiddenNotice();
                limitTime = jsonUser.getLimitTime();
                forbiddenStart = jsonUser.getForbiddenStart();
                forbiddenEnd = jsonUser.getForbiddenEnd();
            } else if (jsonHeartBeat != null) {
                showMinorNotice = jsonHeartBeat.showMinorNotice();
                showForbiddenNotice = jsonHeartBeat.showForbiddenNotice();
                limitTime = jsonHeartBeat.getLimitTime();
                forbiddenStart = jsonHeartBeat.getForbiddenStart();
                forbiddenEnd = jsonHeartBeat.getForbiddenEnd();
            }
            // Nothing is shown unless at least one of the two notices is flagged.
            if (!showMinorNotice && !showForbiddenNotice) {
                return;
            }
            // The minor notice takes priority over the forbidden-hours one. For example, limitTime
            // 3 gives the cumulative-hours text with 3, and forbiddenStart 22 with forbiddenEnd 8
            // gives a text for 22:00 to 8:00.
            mAlertMsg = (AlertAnd) new AlertAnd(activity).setTitle("温馨提示").setContent(showMinorNotice ? ("您已经累计登陆" + limitTime + "小时") : (forbiddenStart + ":00至" + forbiddenEnd + ":00时间段禁止登陆游戏")).setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The only active button finishes the activity and ends the process. The
                    // negative button has an empty label and does nothing.
                    try {
                        dialog.dismiss();
                        activity.finish();
                        System.exit(0);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }).setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).setBackPressable(false).setBackPressedOnTouchOutside(false).showAlert();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private Alert installDialog;


}
