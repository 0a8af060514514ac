/*
 * Plays a rewarded video through RewardVideoAd and, once its first callback fires, posts the order
 * id from the param's serverOrderInfo map to the server through HttpClient while a loading dialog
 * is shown. init only stores the channel's app id, and exec does the rest, reporting to the
 * caller's succ or failed consumers. The single mLoading field is shared by showDialog and
 * hideDialog, so the dialog opened in rewardOrder is closed by either result of the post, and the
 * ad's error path also closes it before calling failed.
 */
package com.cytelix.game.plugin.channel.selfgame.reward.channel;

import android.app.Activity;

import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.dialog.AlertLoad;
import com.cytelix.game.plugin.channel.selfgame.http.HttpClient;
import com.cytelix.game.plugin.channel.selfgame.json.JsonCode;
import com.cytelix.game.plugin.channel.selfgame.reward.RewardManager;
import com.cytelix.game.plugin.channel.selfgame.reward.RewardPlayer;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;

import adsdk.RewardVideoAd;

import java.util.Map;

public class GDTInit implements RewardPlayer {
    private String TAG = "GDTAd";
    private String mAppId;
    /**
     * Holds at most one loading dialog; null means none is shown.
     */
    private AlertLoad mLoading;
    public void init(final Activity activity, RewardManager.AdChannelInfo info) {
        mAppId = info.appId;

    }

    private void hideDialog() {
        try {
            if (mLoading != null) {
                mLoading.dismiss();
            }
            // Clearing the field after dismiss makes the next showDialog build a fresh dialog,
            // because showDialog only creates one when this field is null.
            mLoading = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void exec(final Activity activity, final SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed,  final RewardManager.AdItemInfo itemInfo) {
        String oid = "", userId = "";
        try {
            // A missing serverOrderInfo or oid is caught here and leaves oid as the empty string,
            // which is what gets posted as the order id.
            oid = ((Map) param.get("serverOrderInfo")).get("oid").toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        userId = ((Map) param.get("serverOrderInfo")).get("userId").toString();
        final String orderId = oid;
        RewardVideoAd.play(activity, itemInfo.codeId, () -> {
            // The reward post runs asynchronously, so succ is called right after it starts,
            // without waiting for the server's answer.
            rewardOrder(activity, orderId, 0);
            succ.accept(param);
        }, message -> {
            hideDialog();
            failed.accept(message);
        });
    }
    private void rewardOrder(final Activity activity , final String oid, final int method) {
        // Hiding first drops any earlier dialog, so showDialog builds a new one with this title
        // instead of reshowing the old one.
        hideDialog();
        showDialog(activity,"验证奖励发放");
        // Subscribed on the io scheduler and observed on the main thread, so both consumers below
        // touch the dialog on the UI thread; both only close it, and the returned JsonCode is not
        // inspected.
        HttpClient.manager().postAdsReward(oid,0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonCode>() {
                               @Override
                               public void accept(JsonCode code) {
                                   hideDialog();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                hideDialog();

                            }
                        });
    }

    private void showDialog(Activity activity, String title) {
        try {
            if (mLoading == null) {
                // A null title falls back to a default text, and neither back press nor an outside
                // tap can dismiss the dialog.
                mLoading = (AlertLoad) new AlertLoad(activity).setTitle(title == null ? "正在寻找广告" : title)
                        .setBackPressable(false)
                        .setBackPressedOnTouchOutside(false);
            }
            mLoading.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
