/*
 * Plays a rewarded video for the item's code id through RewardVideoAd, passing the caller's param
 * to succ when the first callback fires and handing the failed consumer straight to the SDK as the
 * error callback. init does nothing, and exec shows no dialog; the showDialog and hideDialog pair
 * manage one cached AlertLoad that is rebuilt after each hide.
 */
package com.cytelix.game.plugin.channel.selfgame.reward.channel;

import android.app.Activity;

import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.dialog.AlertLoad;
import com.cytelix.game.plugin.channel.selfgame.reward.RewardManager;
import com.cytelix.game.plugin.channel.selfgame.reward.RewardPlayer;

import adsdk.RewardVideoAd;

public class MTInit implements RewardPlayer {
    private static String TAG = "RewardPlayer";
    private SDKParam mSdkParam;
    private String mRewardId = "";
    private String mUserId = "";


    private AlertLoad mLoading;

    private void hideDialog() {
        try {
            if (mLoading != null) {
                mLoading.dismiss();
            }
            mLoading = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void showDialog(Activity activity) {
        try {
            if (mLoading == null) {
                mLoading = (AlertLoad) new AlertLoad(activity).setTitle("正在寻找广告") .setBackPressable(false) .setBackPressedOnTouchOutside(false);
            }
            mLoading.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void init(Activity activity, RewardManager.AdChannelInfo info) {

    }

    public void exec(final Activity activity, final SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed,  final RewardManager.AdItemInfo itemInfo) {
        // No server call follows the reward here, so calling succ is the only effect of a
        // completed video.
        RewardVideoAd.play(activity, itemInfo.codeId, () -> succ.accept(param), failed);
    }
}
