/*
 * The contract of the real-name screen; its one presenter method is RequestPresenter.realName,
 * which RealNamePresenter inherits with the name and 18-character id checks.
 */
package com.cytelix.game.plugin.channel.selfgame.component.realname;

import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.component.Contract;
import com.cytelix.game.plugin.channel.selfgame.component.RequestPresenter;

public interface RealNameContract {

    interface View extends RequestPresenter.View {
    }

    interface Presenter extends Contract.Presenter<View> {
        void realName(String name, String idNo, Consumer<Boolean> callback);
    }
}
