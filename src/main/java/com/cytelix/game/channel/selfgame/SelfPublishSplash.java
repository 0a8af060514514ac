package com.cytelix.game.channel.selfgame;

import android.content.Context;
import android.content.Intent;

import com.cytelix.game.app.Dctivity;
import com.cytelix.game.channel.hardgame.HardChannelSplash;

/**
 * The self-publish route's splash: the channel splash's steps on the self-publish ("own")
 * endpoints.
 */
public class SelfPublishSplash extends HardChannelSplash {

    public static Intent splashIntent(Context context) {
        return Dctivity.dynamicIntent(context, SelfPublishSplash.class);
    }

    @Override
    protected boolean hardCore() {
        return false;
    }
}
