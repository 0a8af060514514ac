/*
 * Base for channel SDKs that routes execute calls by function name. The pay-extension lookup goes
 * to the subclass, and self-run recharge goes to a built-in flow. That flow starts a pay activity
 * named by string, waits for its result and maps the outcome onto the success or error callback.
 * alertExit gives subclasses a ready-made confirm dialog whose buttons feed the same callback
 * pair.
 */
package com.cytelix.game.channel.hardgame;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.cytelix.game.app.Alert;
import com.cytelix.game.app.AlertApple;
import com.cytelix.game.app.Dctivity;
import com.cytelix.game.app.Rctivity;
import com.cytelix.game.core.interfaces.ChannelSdk;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.function.Consumer;

/**
 * 渠道SDK抽象类
 */
public abstract class AbsChannelSdk implements ChannelSdk {

    /**
     * 退出框
     */
    protected final void alertExit(final Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        final String tag = "game_activity_exit_dialog_fragment";
        Alert alert = new AlertApple() // 使用AlertApple风格
                .setTitle("退出游戏") //
                .setAlpha(0.5f) //
                .setContent("确定要离开我吗?") //
                .setPositiveButton("确定", new Alert.OnAlertClickListener() {
                    @Override
                    public void onClick(View view, Alert alert) {
                        succ.accept(sdkParam);
                    }
                }) //
                .setNegativeButton("取消", new Alert.OnAlertClickListener() {
                    @Override
                    public void onClick(View view, Alert alert) {
                        // The negative button and the cancel listener below both report the same
                        // cancel message, so the failure callback cannot tell them apart.
                        failed.accept("用户取消");
                    }
                }) //
                .setOnAlertCancelListener(new Alert.OnAlertCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog, Alert alert) {
                        failed.accept("用户取消");
                    }
                }) //
                .setCanceledOnTouchOutside(false) // 点击边缘是否退出
                .setBackPressable(false); // 是否可以返回
        // Touch-outside and back are both disabled above, so the user is expected to answer with
        // one of the two buttons.
        alert.show(activity, tag);

    }

    protected final String OPENID = "certificate";
    protected final String OPEN_TOKEN = "openToken";
    protected final String HARDCORE_NAME = "hardcoreName";
    protected final String PAYWAY = "payWay";

    /**
     * Implemented by each channel to answer "getChannelPayExtensionInfos". It reports the
     * extension data through success or a message through error.
     */
    protected abstract void getChannelExtension(Activity activity, SDKParam sdkParam, Consumer<SDKParam> success, Consumer<String> error);

    @Override
    public void execute(final Activity activity, SDKParam sdkParam, final Consumer<SDKParam> success, final Consumer<String> error) {

        String function = sdkParam.getSdkFunction();

        // A function name matching neither string falls through both branches, so neither callback
        // is called and the caller gets no answer.
        if ("getChannelPayExtensionInfos".equals(function)) {

            getChannelExtension(activity, sdkParam, success, error);

        } else if ("startSelfGameRecharge".equals(function)) {

            startSelfGameRecharge(activity, sdkParam, success, error);

        }
    }

    protected void startSelfGameRecharge(final Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> success, final Consumer<String> error) {
        try {
            // The pay screen is named by a string rather than a class reference. Any failure while
            // building or starting the intent lands in the catch below and is reported through
            // error with the exception message.
            Intent intent = Dctivity.dynamicIntent(activity, "com.cytelix.game.plugin.channel.selfgame.app.PayActivity");
            intent.putExtra("paymentBundle", sdkParam);
            // userId and userToken must already be set in sdkParam, as HardChannelGame does before
            // requesting this function. If either lookup yields null, toString throws and the
            // catch reports it.
            intent.putExtra("uidBundle", sdkParam.get("userId").toString());
            intent.putExtra("tokenBundle", sdkParam.get("userToken").toString());
            Rctivity.Builder.waitForResult(new Consumer<Rctivity.ActivityResult>() {
                @Override
                public void accept(Rctivity.ActivityResult result) {
                    // Only an OK result counts as paid. Any other result code, and any failure
                    // while waiting for the activity, is reported as a user cancellation.
                    if (result.isOk()) {
                        success.accept(sdkParam);
                    } else {
                        error.accept("用户取消");
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable tr) {
                    error.accept("用户取消");
                }
            }).startActivityForResult(activity, intent, 12291);
        } catch (Throwable e) {
            e.printStackTrace();
            error.accept(e.getMessage());
        }
    }
}
