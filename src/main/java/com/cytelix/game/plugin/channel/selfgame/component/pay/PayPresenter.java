/*
 * Each pay request goes through RequestPresenter.request for loading and toasts; this class adds
 * the real-name hook on refusals and chooses what each callback gets.
 */
package com.cytelix.game.plugin.channel.selfgame.component.pay;

import com.cytelix.game.channel.http.ChannelRequest;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.component.RequestPresenter;
import com.cytelix.game.plugin.channel.selfgame.http.HttpClient;
import com.cytelix.game.plugin.channel.selfgame.json.JsonCode;
import com.cytelix.game.plugin.channel.selfgame.json.JsonOrder;
import com.cytelix.game.plugin.channel.selfgame.json.JsonPay;

/**
 * Orders of the pay screen: create, continue, cancel and ask whether paid. An order refused
 * because the user has no real name (code REAL_NAME_REQUIRED) opens the real-name screen.
 */
public class PayPresenter extends RequestPresenter<PayContract.View> implements PayContract.Presenter {

    public static final int REAL_NAME_REQUIRED = 1501;

    @Override
    protected void failed(JsonCode result) {
        // The server's message is toasted first, so the user reads why before the real-name screen
        // opens.
        super.failed(result);
        if (result.code() == REAL_NAME_REQUIRED) view().showIdentity();
    }

    @Override
    public void startPay(ChannelRequest request, Consumer<JsonPay> callback) {
        // The callback is the success handler: it gets the JsonPay only when the server accepts,
        // and a refusal or an error only toasts.
        request(HttpClient.manager().payment(request), callback, null);
    }

    @Override
    public void continuePay(String token, String orderId, Consumer<JsonPay> callback) {
        // Works as startPay does, for an order that already exists.
        request(HttpClient.manager().continuePayment(token, orderId), callback, null);
    }

    @Override
    public void queryOrderState(String token, String orderId, final Consumer<Boolean> callback) {
        request(HttpClient.manager().queryPayment(token, orderId), new Consumer<JsonOrder>() {
            @Override
            public void accept(JsonOrder result) {
                // Only the paid flag goes back; a refused query never calls back.
                callback.accept(result.isPaid());
            }
        }, null);
    }
}
