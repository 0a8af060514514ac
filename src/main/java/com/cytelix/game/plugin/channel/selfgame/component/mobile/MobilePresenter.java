package com.cytelix.game.plugin.channel.selfgame.component.mobile;

import com.cytelix.game.plugin.channel.selfgame.component.RequestPresenter;

/**
 * Binds a mobile number to the logged-in user: a code sent to it, then the code checked.
 */
public class MobilePresenter extends RequestPresenter<MobileContract.View> implements MobileContract.Presenter {
}
