/*
 * Adapts the AE-style API (string maps and AEListener callbacks) to a ChannelSdk delegate. login,
 * pay, exit and reportData send SDKParam objects to the delegate, creating it through delegate()
 * if needed, and answer through AEListener.onFinish. Activity lifecycle calls are forwarded only
 * once a delegate exists. mainInit stores the activity in Constants, registers the logout Receiver
 * and creates the delegate.
 */
package com.cytelix.union.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cytelix.game.Constants;
import com.cytelix.game.bus.BaseReceiver;
import com.cytelix.game.channel.selfgame.SelfPublishGame;
import com.cytelix.game.core.interfaces.ChannelSdk;
import com.cytelix.game.core.param.RoleParam;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.core.param.UserParam;
import com.cytelix.game.function.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * The self-publish channel behind AESDK: it hands each call on to SelfPublishGame (the splash,
 * then DelegateGame), turning the AE maps into SDK params and the answers into AEListener calls. A
 * channel subclass overrides what its own SDK does. The SelfPublishGame is made by mainInit, so a
 * manager asked by the floater alone makes none.
 */
public class AEDefaultChannel {

    /**
     * Null until delegate() first runs; the lifecycle forwarders test it so that calls arriving
     * before init do nothing.
     */
    private ChannelSdk mDelegate;

    /**
     * A logout from the user centre (bus event 13) reaches the game's logout listener.
     */
    public static final class Receiver extends BaseReceiver {
        /**
         * Gets the channel from AEChannelManager, so the instance chosen there, possibly a
         * subclass, handles the logout.
         */
        @Subscribe(13)
        void onUserLogout() {
            AEChannelManager.getInstance().Channel().loginOut();
        }
    }

    /**
     * Protected so a channel subclass can supply its own ChannelSdk; the default creates one
     * SelfPublishGame and reuses it.
     */
    protected ChannelSdk delegate() {
        if (mDelegate == null) mDelegate = new SelfPublishGame();
        return mDelegate;
    }

    /**
     * Delegate calls use the activity held in AESession rather than a passed one, except for the
     * activity-result and permission callbacks.
     */
    private static Activity activity() {
        return AESession.getMainActivity();
    }

    /**
     * Shared failure callback: the SDK's message goes into a map under "message" and the listener
     * gets success false. A null listener, as in reportData, leaves the failure unreported.
     */
    private static Consumer<String> failed(final AEListener listener) {
        return new Consumer<String>() {
            @Override
            public void accept(String message) {
                Map<String, String> map = new HashMap<>();
                map.put("message", message);
                if (listener != null) listener.onFinish(map, false);
            }
        };
    }

    public void appInit(Application app) {
        // Gives Constants the Application; the other Application-level hooks here do nothing.
        Constants.attachApplication(app);
    }

    public void attachBaseContext(Application app) {
    }

    public void onCreate(Application application) {
    }

    public void onCreate(Bundle savedInstanceState) {
        if (mDelegate != null) mDelegate.onCreate(activity());
    }

    public void mainInit(Activity activity, int gameId, final AEListener initListener, AEListener logoutListener) {
        Constants.setActivity(activity);
        new Receiver().register();
        // The init success ignores the returned params and reports an empty map.
        delegate().init(activity, new SDKParam(), new Consumer<SDKParam>() {
            @Override
            public void accept(SDKParam param) {
                if (initListener != null) initListener.onFinish(new HashMap<String, String>(), true);
            }
        }, failed(initListener));
    }

    public void login(final AEListener listener) {
        delegate().login(activity(), new SDKParam(), new Consumer<SDKParam>() {
            @Override
            public void accept(SDKParam param) {
                // Copies the SDK result into a UserParam to read the user id and token, which
                // reach the game as uid and token.
                UserParam user = (UserParam) new UserParam().putAll(param);
                Map<String, String> map = new HashMap<>();
                map.put("uid", user.getUserId());
                map.put("token", user.getUserToken());
                listener.onFinish(map, true);
            }
        }, failed(listener));
    }

    /**
     * Clears the session and tells the game's logout listener.
     */
    public void loginOut() {
        // The session user is cleared first, so anything reached from the listener sees a
        // logged-out state; the delegate gets null params and callbacks.
        AESession.setUserParam(null);
        if (mDelegate != null) mDelegate.logout(activity(), null, null, null);
        if (AESession.getLoginOutListener() != null) {
            AESession.getLoginOutListener().onFinish(new HashMap<String, String>(), true);
        }
    }

    public void pay(final Map<String, String> payMap, final AEListener listener) {
        // AEHelper turns the game's pay map into a PayParam; on success the listener receives back
        // the same map it passed.
        delegate().pay(activity(), AEHelper.map2PayParam(payMap), new Consumer<SDKParam>() {
            @Override
            public void accept(SDKParam param) {
                listener.onFinish(payMap, true);
            }
        }, failed(listener));
    }

    public void reportData(final Map<String, String> map) {
        // Maps the report's snake_case keys onto a RoleParam; a missing key gives null for that
        // field through Map.get.
        RoleParam role = new RoleParam().setServerId(map.get("server_id")).setServerName(map.get("server_name"))
                .setRoleId(map.get("role_id")).setRoleName(map.get("role_name")).setRoleLevel(map.get("role_level"))
                .setRoleMoneyCount(map.get("role_money_count")).setVipLevel(map.get("vip_level"))
                .setUnionName(map.get("union_name"));
        // With no success callback and a null listener for failure, the game hears nothing back
        // from a role report.
        delegate().role(activity(), role, null, failed(null));
    }

    public void exit(final AEListener listener) {
        delegate().exit(activity(), new SDKParam(), new Consumer<SDKParam>() {
            @Override
            public void accept(SDKParam param) {
                listener.onFinish(new HashMap<String, String>(), true);
            }
        }, failed(listener));
    }

    public void onStart() {
        if (mDelegate != null) mDelegate.onStart(activity());
    }

    public void onResume() {
        if (mDelegate != null) mDelegate.onResume(activity());
    }

    public void onPause() {
        if (mDelegate != null) mDelegate.onPause(activity());
    }

    public void onStop() {
        if (mDelegate != null) mDelegate.onStop(activity());
    }

    public void onDestroy() {
        if (mDelegate != null) mDelegate.onDestroy(activity());
    }

    public void onRestart() {
        if (mDelegate != null) mDelegate.onRestart(activity());
    }

    public void onNewIntent(Intent intent) {
        if (mDelegate != null) mDelegate.onNewIntent(activity(), intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mDelegate != null) mDelegate.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (mDelegate != null) mDelegate.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // This overload ignores its Activity argument and uses the stored main activity.
        onConfigurationChanged(newConfig);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mDelegate != null) mDelegate.onConfigurationChanged(activity(), newConfig);
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
    }

    public void onTerminate(Application application) {
    }

    public void onLowMemory(Application application) {
    }

    public void onTrimMemory(Application application, int level) {
    }
}
