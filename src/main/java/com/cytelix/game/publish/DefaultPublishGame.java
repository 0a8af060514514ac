/*
 * Implements PublishSdk by passing every call unchanged to a ChannelSdk that ProxyCompat supplies
 * for com.cytelix.game.hard.ChannelGame. The caller's parameters and its success and failure
 * callbacks reach the channel exactly as given. Results and errors therefore come straight from
 * the channel, with no server requests, dialogs or stored state in between. The delegate is fixed
 * at construction, so any method can be called as soon as the object exists.
 */
package com.cytelix.game.publish;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.cytelix.game.compat.ProxyCompat;
import com.cytelix.game.core.interfaces.ChannelSdk;
import com.cytelix.game.core.interfaces.PublishSdk;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.function.Consumer;

public class DefaultPublishGame implements PublishSdk {
    /**
     * Final and set once in the constructor; every method goes through it.
     */
    private final ChannelSdk mChannelSdk;

    public DefaultPublishGame() {
        // The delegate is resolved once, here, rather than on each call.
        mChannelSdk = ProxyCompat.proxy("com.cytelix.game.hard.ChannelGame",
                new Class<?>[]{ChannelSdk.class}, true, false);
    }

    @Override
    public void execute(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        // The caller's param and callbacks are passed through, so the channel alone decides which
        // callback fires and with what value.
        mChannelSdk.execute(activity, param, succ, failed);
    }

    @Override
    public void exit(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        mChannelSdk.exit(activity, param, succ, failed);
    }

    @Override
    public void init(final Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        // No splash activity precedes channel init here.
        mChannelSdk.init(activity, sdkParam, succ, failed);
    }

    @Override
    public void login(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        mChannelSdk.login(activity, param, succ, failed);
    }

    @Override
    public void logout(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        mChannelSdk.logout(activity, param, succ, failed);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded with their request and result codes unchanged, so the
        // channel can match them to its own requests.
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

    /**
     * Permission results are forwarded whole, with the permission and grant arrays exactly as
     * received.
     */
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
    public void pay(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        // Payment goes straight to the channel with the caller's parameters; no server order is
        // created first and nothing in the parameters is rewritten.
        mChannelSdk.pay(activity, param, succ, failed);
    }

    @Override
    public void role(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        // Role data is handed only to the channel, and the caller's callbacks fire on the
        // channel's own outcome.
        mChannelSdk.role(activity, param, succ, failed);
    }
}
