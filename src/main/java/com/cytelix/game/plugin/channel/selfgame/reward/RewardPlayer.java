/*
 * One ad platform's player: init takes the platform's channel info, and exec plays one ad item,
 * answering through succ with the param or through failed with a message.
 */
package com.cytelix.game.plugin.channel.selfgame.reward;

import android.app.Activity;

import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.function.Consumer;

/**
 * One ad platform's reward-video player.
 */
public interface RewardPlayer {
    void init(Activity activity, RewardManager.AdChannelInfo info);

    void exec(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed, RewardManager.AdItemInfo itemInfo);
}
