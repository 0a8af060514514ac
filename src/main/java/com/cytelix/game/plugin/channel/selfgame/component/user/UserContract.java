/*
 * The contract of the user centre, whose screen lists messages and pay history, sends
 * customer-service text and pictures, and runs the account calls.
 */
package com.cytelix.game.plugin.channel.selfgame.component.user;

import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.component.Contract;
import com.cytelix.game.plugin.channel.selfgame.component.RequestPresenter;

public interface UserContract {

    interface View extends RequestPresenter.View {
    }

    interface Presenter extends Contract.Presenter<View> {
        /**
         * The page goes to the server as given; the callback says only whether that page arrived.
         */
        void loadClientMessage(String token, String page, Consumer<Boolean> callback);

        void loadPayHistory(String token, String page, Consumer<Boolean> callback);

        void sendPicture(String path, String token, Consumer<Boolean> callback);

        void sendMessage(String content, String token, Consumer<Boolean> callback);

        /**
         * This, bindMobile, realName and cancelPay come from RequestPresenter; UserPresenter
         * writes only the rest.
         */
        void getBindMobileCode(String mobile, Consumer<Boolean> callback);

        void bindMobile(String mobile, String code, Consumer<Boolean> callback);

        void resetPassword(String oldPassword, String newPassword, String confirmedPassword, Consumer<Boolean> callback);

        void realName(String name, String idNo, Consumer<Boolean> callback);

        void cancelPay(String token, String orderId, Consumer<Void> callback);
    }
}
