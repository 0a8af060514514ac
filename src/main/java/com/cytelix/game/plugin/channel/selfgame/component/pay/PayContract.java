/*
 * The contract between PayPresenter and the pay screen, whose view shows orders and, when the
 * server asks, opens the real-name screen.
 */
package com.cytelix.game.plugin.channel.selfgame.component.pay;

import com.cytelix.game.channel.http.ChannelRequest;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.component.Contract;
import com.cytelix.game.plugin.channel.selfgame.component.RequestPresenter;
import com.cytelix.game.plugin.channel.selfgame.json.JsonPay;

public interface PayContract {

    interface View extends RequestPresenter.View {
        /**
         * The server wants the user's real name before the order.
         */
        void showIdentity();
    }

    interface Presenter extends Contract.Presenter<View> {
        void startPay(ChannelRequest request, Consumer<JsonPay> callback);

        void continuePay(String token, String orderId, Consumer<JsonPay> callback);

        /**
         * Inherited from RequestPresenter, not written in PayPresenter.
         */
        void cancelPay(String token, String orderId, Consumer<Void> callback);

        /**
         * The callback gets whether the order's state counts as paid.
         */
        void queryOrderState(String token, String orderId, Consumer<Boolean> callback);
    }
}
