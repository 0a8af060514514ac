package com.cytelix.game.plugin.channel.selfgame.component.realname;

import com.cytelix.game.plugin.channel.selfgame.component.RequestPresenter;

/**
 * Real-name verification of the logged-in user.
 */
public class RealNamePresenter extends RequestPresenter<RealNameContract.View> implements RealNameContract.Presenter {
}
