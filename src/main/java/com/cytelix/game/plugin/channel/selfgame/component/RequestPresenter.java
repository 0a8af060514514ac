package com.cytelix.game.plugin.channel.selfgame.component;

import com.cytelix.game.compat.TextCompat;
import com.cytelix.game.function.Action;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.UserConfig;
import com.cytelix.game.plugin.channel.selfgame.http.HttpClient;
import com.cytelix.game.plugin.channel.selfgame.json.JsonCode;
import com.cytelix.game.rxlite.Publisher;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;

/**
 * The presenters' shared way of asking the server, as LoginPresenter does it: loading shown while
 * the request runs, the server's message or the error toasted, and the callback told whether it
 * worked (false on every failure, so a list never stays loading). It also holds the account
 * calls that several screens make.
 */
public abstract class RequestPresenter<V extends RequestPresenter.View> implements Contract.Presenter<V> {

    public interface View extends Contract.View {
        void showLoading(String message);

        void hideLoading();

        void showToast(String message);
    }

    private V mView;

    @Override
    public void attach(V view) {
        mView = view;
    }

    @Override
    public void detach() {
        mView = null;
    }

    @Override
    public V view() {
        return mView;
    }

    /**
     * Toasts the message and answers false when the text is shorter than min.
     */
    protected boolean tooShort(String text, int min, String message, Consumer<Boolean> callback) {
        if (TextCompat.length(text) >= min) return false;
        view().showToast(message);
        if (callback != null) callback.accept(false);
        return true;
    }

    protected <T extends JsonCode> void request(Publisher<T> publisher, final Consumer<T> onSuccess, final Consumer<Boolean> callback) {
        view().showLoading("与服务器通讯中");
        publisher.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                               @Override
                               public void accept(T result) {
                                   if (result.success()) {
                                       if (onSuccess != null) onSuccess.accept(result);
                                   } else {
                                       failed(result);
                                   }
                                   if (callback != null) callback.accept(result.success());
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                view().showToast(throwable.getMessage());
                                if (callback != null) callback.accept(false);
                            }
                        }, new Action() {
                            @Override
                            public void run() {
                                view().hideLoading();
                            }
                        });
    }

    /**
     * A refusal from the server: its message is toasted.
     */
    protected void failed(JsonCode result) {
        view().showToast(result.message());
    }
    /**
     * Sends a code to the mobile number that the logged-in user binds.
     */
    public void getBindMobileCode(String mobile, Consumer<Boolean> callback) {
        if (tooShort(mobile, 11, "请输入11位手机号", callback)) return;
        request(HttpClient.manager().getBindMobileCode(mobile, UserConfig.getToken()), null, callback);
    }

    public void bindMobile(String mobile, String code, Consumer<Boolean> callback) {
        if (tooShort(mobile, 11, "请输入11位手机号", callback)) return;
        if (tooShort(code, 6, "请输入6位手机验证码", callback)) return;
        request(HttpClient.manager().bindMobile(mobile, code, UserConfig.getToken()), null, callback);
    }

    /**
     * Real-name verification of the logged-in user: a name and an 18-character id card number.
     */
    public void realName(String name, String idNo, Consumer<Boolean> callback) {
        if (tooShort(name, 1, "请输入真实姓名", callback)) return;
        if (idNo == null || idNo.length() != 18) {
            view().showToast("请输入18位身份证号");
            callback.accept(false);
            return;
        }
        request(HttpClient.manager().realName(name, idNo, UserConfig.getToken()), null, callback);
    }

    /**
     * Closes an unpaid order; the callback runs only when the server did.
     */
    public void cancelPay(String token, String orderId, final Consumer<Void> callback) {
        request(HttpClient.manager().cancelOrder(token, orderId), new Consumer<JsonCode>() {
            @Override
            public void accept(JsonCode result) {
                callback.accept(null);
            }
        }, null);
    }
}
