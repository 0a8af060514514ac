/*
 * The contract of the mobile-binding screen: its view needs only the shared loading and toast
 * calls, and both presenter methods are RequestPresenter's own, which MobilePresenter inherits.
 */
package com.cytelix.game.plugin.channel.selfgame.component.mobile;

import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.component.Contract;
import com.cytelix.game.plugin.channel.selfgame.component.RequestPresenter;

public interface MobileContract {

    interface View extends RequestPresenter.View {
    }

    interface Presenter extends Contract.Presenter<View> {
        void getBindMobileCode(String mobile, Consumer<Boolean> callback);

        void bindMobile(String mobile, String code, Consumer<Boolean> callback);
    }
}
