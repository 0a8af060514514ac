/*
 * Implements the channel SDK interface by forwarding every call except init to a DelegateGame
 * created in the constructor. init first launches a splash activity for result through Rctivity,
 * and only when that activity reports OK does it call the delegate's init, logging the elapsed
 * time before passing the result to the success callback. If the splash returns anything else, the
 * failure callback runs and the code finishes the activity and exits the process.
 */
package com.cytelix.game.channel.selfgame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.cytelix.game.app.Rctivity;
import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.core.interfaces.ChannelSdk;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.function.Action;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.DelegateGame;

public class SelfPublishGame implements ChannelSdk {
    /**
     * Created once in the constructor and never reassigned, so every forwarded call reaches the
     * same delegate instance.
     */
    private ChannelSdk mChannelSdk;

    public SelfPublishGame() {
        mChannelSdk = new DelegateGame();
    }

    @Override
    public void execute(
            Activity activity,
            SDKParam param,
            Consumer<SDKParam> succ,
            Consumer<String> failed) {
        mChannelSdk.execute(activity, param, succ, failed);
    }

    @Override
    public void exit(
            Activity activity,
            SDKParam param,
            Consumer<SDKParam> succ,
            Consumer<String> failed) {
        mChannelSdk.exit(activity, param, succ, failed);
    }

    @Override
    public void init(
            Activity activity,
            SDKParam sdkParam,
            Consumer<SDKParam> succ,
            Consumer<String> failed) {
        // Wrapped in an Action so it runs only after the splash result arrives; start is captured
        // when the action runs, so the logged duration covers the delegate's init alone, not the
        // splash.
        Action channelInitAction =
                () -> {
                    long start = System.currentTimeMillis();

                    mChannelSdk.init(
                            activity,
                            sdkParam,
                            (res) -> {
                                // Logs milliseconds from the start of delegate init to its success
                                // callback; e.g. a start of 1000 and a callback at 1350 logs
                                // d:350. The failure path passes failed straight through and logs
                                // nothing.
                                LogCompat.e("d:" + (System.currentTimeMillis() - start));

                                succ.accept(res);
                            },
                            failed);

                };

        // Show the splash screen first; the channel SDK is initialised only after it returns OK
        Consumer<Rctivity.ActivityResult> consumer =
                (actRes) -> {
                    if (actRes.isOk()) {
                        channelInitAction.run();
                    } else {
                        // The failure callback runs before finishing and exiting, so the game
                        // receives the message first; once System.exit(0) succeeds, the process
                        // ends there.
                        failed.accept("SDK初始化失败");

                        // Any Throwable from finish or exit is only printed, leaving the failure
                        // already reported.
                        try {
                            activity.finish();
                            System.exit(0);
                        } catch(Throwable error) {
                            error.printStackTrace();
                        }
                    }
                };

        // Splash results arrive through consumer, while a launch error reaches failed with the
        // Throwable's message, which may be null; 4097 is the request code passed for the splash.
        Rctivity.Builder.waitForResult(
                consumer,
                (err) -> {
                    failed.accept(err.getMessage());
                })
                .startActivityForResult(
                        activity,
                        SelfPublishSplash.splashIntent(activity),
                        4097);
    }

    @Override
    public void login(
            Activity activity,
            SDKParam param,
            Consumer<SDKParam> succ,
            Consumer<String> failed) {
        mChannelSdk.login(activity, param, succ, failed);
    }

    @Override
    public void logout(
            Activity activity,
            SDKParam param,
            Consumer<SDKParam> succ,
            Consumer<String> failed) {
        mChannelSdk.logout(activity, param, succ, failed);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mChannelSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        mChannelSdk.onConfigurationChanged(activity, configuration);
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
    public void onRequestPermissionsResult(
            Activity activity,
            int requestCode,
            String[] permissions,
            int[] grantResults) {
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
    public void pay(
            Activity activity,
            SDKParam param,
            Consumer<SDKParam> succ,
            Consumer<String> failed) {
        mChannelSdk.pay(activity, param, succ, failed);
    }

    @Override
    public void role(
            Activity activity,
            SDKParam param,
            Consumer<SDKParam> succ,
            Consumer<String> failed) {
        mChannelSdk.role(activity, param, succ, failed);
    }
}
