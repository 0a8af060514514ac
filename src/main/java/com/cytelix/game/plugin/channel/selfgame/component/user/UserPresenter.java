/*
 * Every request goes through RequestPresenter.request with no success handler, so each callback
 * only gets true or false; the checks here stop early with a toast and false before any request.
 */
package com.cytelix.game.plugin.channel.selfgame.component.user;

import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.UserConfig;
import com.cytelix.game.plugin.channel.selfgame.component.RequestPresenter;
import com.cytelix.game.plugin.channel.selfgame.http.HttpClient;

/**
 * The user centre's requests. The lists are read by the screen from the parsed answers, so the
 * list loaders only say whether the page came.
 */
public class UserPresenter extends RequestPresenter<UserContract.View> implements UserContract.Presenter {

    @Override
    public void loadClientMessage(String token, String page, Consumer<Boolean> callback) {
        request(HttpClient.manager().clientMessageList(token, page), null, callback);
    }

    @Override
    public void loadPayHistory(String token, String page, Consumer<Boolean> callback) {
        request(HttpClient.manager().orderHistory(token, page), null, callback);
    }

    @Override
    public void sendPicture(String path, String token, Consumer<Boolean> callback) {
        request(HttpClient.manager().sendPicture(path, token), null, callback);
    }

    @Override
    public void sendMessage(String content, String token, Consumer<Boolean> callback) {
        // Trimming is only for the check: "   " trims to an empty string and is refused, while
        // accepted text is sent untrimmed.
        if (tooShort(content == null ? null : content.trim(), 1, "请输入内容", callback)) return;
        request(HttpClient.manager().sendMessage(content, token), null, callback);
    }

    @Override
    public void resetPassword(String oldPassword, String newPassword, String confirmedPassword, Consumer<Boolean> callback) {
        // Both passwords need at least 6 characters; the match is checked only after both pass.
        if (tooShort(oldPassword, 6, "请输入6-20位原密码", callback)) return;
        if (tooShort(newPassword, 6, "请输入6-20位新密码", callback)) return;
        // A mismatch makes no request, only a toast and false.
        if (!newPassword.equals(confirmedPassword)) {
            view().showToast("两次输入的新密码不一致");
            callback.accept(false);
            return;
        }
        // The token comes from UserConfig, not from a parameter as in the list calls.
        request(HttpClient.manager().resetPasswordWithOldPassword(oldPassword, newPassword, UserConfig.getToken()), null, callback);
    }
}
