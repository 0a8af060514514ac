/*
 * Drives the login screen. It sorts locally saved accounts into third-party-authorized accounts
 * and name/password accounts, then picks which page the view shows first. User actions become
 * HttpClient requests that run on the io scheduler and are delivered back on the Android main
 * thread. Most results are also reported through HttpClient.manager().listen: "1" for success, "0"
 * plus the server code for a refused request, and "2" for a transport error. attach must come
 * before init or any action, because every path reads the view; detach cancels a pending
 * auto-login countdown and drops the view.
 */
package com.cytelix.game.plugin.channel.selfgame.component.login;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.cytelix.game.Constants;
import com.cytelix.game.channel.json.CJInit;
import com.cytelix.game.compat.ApkCompat;
import com.cytelix.game.compat.DateCompat;
import com.cytelix.game.compat.MetaCompat;
import com.cytelix.game.compat.TextCompat;
import com.cytelix.game.function.Action;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.jackson.JacksonManager;
import com.cytelix.game.plugin.channel.selfgame.db.DBGame;
import com.cytelix.game.plugin.channel.selfgame.http.HttpClient;
import com.cytelix.game.plugin.channel.selfgame.json.JsonCode;
import com.cytelix.game.plugin.channel.selfgame.json.JsonUser;
import com.cytelix.game.preference.Preferences;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class LoginPresenter implements LoginContract.Presenter {

    /**
     * Package ids for which login and registration are refused when the installed version code is
     * 10000 or lower. They are matched by exact string comparison against the package id meta
     * value.
     */
    private static List<String> blackPackages = Arrays.asList(
            "pkg-543bcb646ef414b5",
            "pkg-acf31e7674e77870",
            "pkg-3318ee763ec3c73a",
            "pkg-75296bfe005a8b0f"
    );

    /**
     * Set by attach and cleared by detach. Every path reads it, either directly or through view().
     */
    private LoginContract.View mView;
    /**
     * Created by doAutoLogin and null until then; cancelAutoLogin and detach both cope with that
     * null.
     */
    private CountDownTimer mAutoLoginCountDownTimer;

    /**
     * Saved accounts that have a name but lack an open id or user type, filled by initAccounts. It
     * supplies the auto-login target, the uid/token check in doNameLogin and the list returned by
     * getNameAccounts.
     */
    private List<LoginContract.User> mNameAccounts = new ArrayList<LoginContract.User>();
    /**
     * Saved accounts with both an open id and a user type; in init these take precedence over name
     * accounts.
     */
    private List<LoginContract.User> mAuthAccounts = new ArrayList<LoginContract.User>();
    /**
     * Set to true when the countdown finishes and the silent login request goes out. From then on
     * cancelAutoLogin no longer switches pages.
     */
    private boolean mAutoLoginStarted = false;

    /**
     * Returns false, after a toast, only when the version code is at most 10000 and the package id
     * is on the block list. For example, version 9000 with a listed id blocks, while version 10001
     * does not. Any exception while reading the meta value or version is swallowed and login is
     * allowed.
     */
    private boolean canLogin() {

        try {
            String packageId = MetaCompat.get("com.cytelix.game.package.id");
            if (ApkCompat.getVersionCode(Constants.getApplication()) <= 10000 && blackPackages.contains(packageId)) {
                view().showToast("因版本过低无法登陆，请添加官方Q群:100000001下载最新资源包！");
                return false;
            }
        } catch (Throwable e) {}
        return true;
    }

    /**
     * Same version and package test as canLogin, with a registration-specific toast; an exception
     * while reading also lets registration through.
     */
    private boolean canRegister() {


        try {
            String packageId = MetaCompat.get("com.cytelix.game.package.id");
            if (ApkCompat.getVersionCode(Constants.getApplication()) <= 10000 && blackPackages.contains(packageId)) {
                view().showToast("当前无法注册，请联系客服Q号:100000002下载最新资源包！");
                return false;
            }
        } catch (Throwable e) {}
        return true;
    }

    /**
     * Password login, used both directly and as the fallback when token login fails. The toast
     * flag separates an interactive attempt from a silent one. When true, a loading dialog and
     * failure toasts appear; when false, any failure returns the user to the name login page
     * instead. hideLoading runs on every outcome even if nothing was shown.
     */
    private void doNameLogin(final String name, final String password, final boolean toast) {
        if (toast) view().showLoading("与服务器通讯中");
        HttpClient.manager().login(name, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonUser>() {
                            @Override
                            public void accept(JsonUser user) {
                                view().hideLoading();
                                if (user.success()) {
                                    HttpClient.manager().listen("login", "1", "");
                                    // The view receives the locally entered name and password
                                    // together with the user id and token from the server.
                                    view().onLoginSuccess(name, password, user.getUserId(), user.getToken());
                                } else {
                                    HttpClient.manager().listen("login", "0", "code:" + user.code());
                                    if (toast) view().showToast(user.message());
                                    else view().showNameLoginPage();
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                view().hideLoading();
                                // Transport errors are tracked with status 2 and carry no server
                                // code.
                                HttpClient.manager().listen("login", "2", "http error");
                                if (toast) view().showToast(throwable.getMessage());
                                else view().showNameLoginPage();
                            }
                        });
    }

    /**
     * Puts each database record into at most one list. A record with both an open id and a user
     * type counts as authorized even if it also has a name. A record with none of these is
     * dropped. Because of this filter, every entry in mNameAccounts has a non-empty name.
     */
    private void initAccounts() {
        for (LoginContract.User user : DBGame.getChannelUserInfoFromDataBase()) {
            if (!TextUtils.isEmpty(user.getOpenId()) && !TextUtils.isEmpty(user.getUserType())) {
                mAuthAccounts.add(user);
            } else if (!TextUtils.isEmpty(user.getName())) {
                mNameAccounts.add(user);
            }
        }
    }

    /**
     * A null uid on the saved user throws, and the catch turns that into false; a null uid on the
     * other user makes equals return false. So a missing uid never counts as a match.
     */
    private boolean isSameUid(LoginContract.User user, LoginContract.User loginUser) {
        try {
            return user.getUid().equals(loginUser.getUid());
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void attach(LoginContract.View view) {
        mView = view;
    }

    /**
     * While the countdown has not finished, it cancels the timer, shows the name login page and
     * returns true. Once mAutoLoginStarted is set, it returns false and leaves the running login
     * alone. The catch covers a timer that was never created.
     */
    @Override
    public boolean cancelAutoLogin() {
        if (!mAutoLoginStarted) {
            try {
                mAutoLoginCountDownTimer.cancel();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            mView.showNameLoginPage();
        }
        return !mAutoLoginStarted;
    }

    @Override
    public void detach() {
        // Stopping the countdown keeps onFinish from firing after the view has been cleared.
        if (mAutoLoginCountDownTimer != null) mAutoLoginCountDownTimer.cancel();
        mView = null;
    }

    /**
     * Only minimum lengths are checked: 6 for the name and 6 for the password, as counted by
     * TextCompat.length. On success the view gets the entered credentials with the server user id
     * and token.
     */
    @Override
    public void doAccountRegister(final LoginContract.User user) {


        if (!canRegister()) return;
        if (TextCompat.length(user.getName()) < 6) {
            view().showToast("请输入6-20位用户名");
            return;
        }
        if (TextCompat.length(user.getPassword()) < 6) {
            view().showToast("请输入6-20位注册密码");
            return;
        }

        // The start event is sent only after validation passes.
        HttpClient.manager().listen("start_name_regist", "1", "");

        view().showLoading("与服务器通讯中");
        HttpClient.manager().nameRegister(user.getName(), user.getPassword())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonUser>() {
                            @Override
                            public void accept(JsonUser result) {
                                if (result.success()) {
                                    HttpClient.manager().listen("name_register", "1", "");
                                    view().onRegisterSuccess(user.getName(), user.getPassword(), result.getUserId(), result.getToken());
                                } else {
                                    HttpClient.manager().listen("name_register", "0", "code:" + result.code());
                                    view().showToast(result.message());
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                HttpClient.manager().listen("name_register", "2", "http error");
                                view().showToast(throwable.getMessage());
                            }
                        }, new Action() {
                            @Override
                            public void run() {
                                // In this flow the loading dialog is hidden here, not in the
                                // success or error consumer.
                                view().hideLoading();
                            }
                        });
    }

    /**
     * Logs in a saved third-party account by user type and open id, both of which must be
     * non-empty. On success the server supplies the user name and password; these go to the view
     * along with the open id and type from the saved record. This path sends no tracking events.
     */
    @Override
    public void doAuthLogin(final LoginContract.User user) {
        if (TextUtils.isEmpty(user.getUserType())) {
            view().showToast("无法获取用户归属渠道");
            return;
        }
        if (TextUtils.isEmpty(user.getOpenId())) {
            view().showToast("无法获取用户OPENID");
            return;
        }
        view().showLoading("登录中");
        HttpClient.manager().auth(user.getUserType(), user.getOpenId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonUser>() {
                            @Override
                            public void accept(JsonUser result) {
                                view().hideLoading();
                                if (result.success()) {
                                    view().onLoginSuccess(result.getUserName(),
                                            result.getPassword(),
                                            result.getUserId(),
                                            result.getToken(),
                                            user.getOpenId(),
                                            user.getUserType());
                                } else {
                                    view().showToast(result.message());
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                view().hideLoading();
                                view().showToast(throwable.getMessage());
                            }
                        });
    }

    /**
     * Starts a 4-second countdown that ticks each second without acting, then silently logs in the
     * first saved name account. That account is read from mNameAccounts.get(0), so the list must
     * be non-empty. That holds when init has shown the auto-login page.
     */
    @Override
    public void doAutoLogin(LoginContract.User user) {
        mAutoLoginCountDownTimer = new CountDownTimer(4 * 1000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // Set before the request, so any cancel from this point on returns false.
                mAutoLoginStarted = true;
                mView.onAutoLoginStart();
                doNameLogin(new LoginContract.User().setName(mNameAccounts.get(0).getName())
                        .setPassword(mNameAccounts.get(0).getPassword())
                        .setUid(mNameAccounts.get(0).getUid())
                        .setToken(mNameAccounts.get(0).getToken())
                        .setToast(false));
            }
        };
        mAutoLoginCountDownTimer.start();
    }

    /**
     * The mobile number must be exactly 11 characters, and the code and password at least 6 each.
     * On success the mobile number is passed to the view in the account-name position.
     */
    @Override
    public void doMobileRegister(final LoginContract.User user) {
        if (!canRegister()) return;
        if (TextCompat.length(user.getMobile()) != 11) {
            view().showToast("请输入11位手机号");
            return;
        }
        if (TextCompat.length(user.getCode()) < 6) {
            view().showToast("请输入6位手机验证码");
            return;
        }
        if (TextCompat.length(user.getPassword()) < 6) {
            view().showToast("请输入6-20位注册密码");
            return;
        }

        HttpClient.manager().listen("start_mobile_regist", "1", "");

        view().showLoading("与服务器通讯中");
        HttpClient.manager().mobileRegister(user.getMobile(), user.getCode(), user.getPassword())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonUser>() {
                            @Override
                            public void accept(JsonUser result) {
                                if (result.success()) {
                                    HttpClient.manager().listen("mobile_register", "1", "");
                                    view().onRegisterSuccess(user.getMobile(), user.getPassword(), result.getUserId(), result.getToken());
                                } else {
                                    view().showToast(result.message());
                                    HttpClient.manager().listen("mobile_register", "0", "code:" + result.code());
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                view().showToast(throwable.getMessage());
                                HttpClient.manager().listen("mobile_register", "2", "http error");
                            }
                        }, new Action() {
                            @Override
                            public void run() {
                                view().hideLoading();
                            }
                        });
    }

    /**
     * Entry point for both typed and automatic name login. For a blocked package, silent mode also
     * tracks the event and shows the name login page, while interactive mode relies on the toast
     * from canLogin. Length checks run only in interactive mode.
     */
    @Override
    public void doNameLogin(final LoginContract.User user) {

        if (!canLogin()) {
            if (!user.isToast()) {
                HttpClient.manager().listen("show_login_page_old_package", "1", "");
                view().showNameLoginPage();
            }
            return;
        }

        if (user.isToast()) {
            if (TextCompat.length(user.getName()) < 6) {
                view().showToast("请输入6-20位用户名或11位手机号");
                return;
            }
            if (TextCompat.length(user.getPassword()) < 6) {
                view().showToast("请输入6-20位登录密码");
                return;
            }
        }
        boolean found = false;
        String uid = user.getUid();
        String token = user.getToken();
        // Kept as finals because the callbacks below and the fallback password login need them
        // after this method returns.
        final String name   = user.getName();
        final String password = user.getPassword();
        final boolean toast = user.isToast();
        if (mNameAccounts != null) {
            // Only the first saved account with this name is checked, and a password or uid
            // mismatch leaves found false. For example, with saved (alice, pw1, uid 7), input
            // (alice, pw1, uid 7) keeps the uid and token, while input uid 8 or password pw2
            // blanks them. If the name is not saved at all, they are blanked too.
            for (LoginContract.User loginUser : mNameAccounts) {
                if (loginUser.getName().equals(name)) {
                    found = loginUser.getPassword().equals(password);
                    found = found && isSameUid(loginUser, user);
                    break;
                }
            }
            if (!found) {
                uid = "";
                token = "";
            }
        }
        // Token login is tried first. If it is refused or fails in transport, password login
        // follows when a name and password exist; otherwise silent mode shows the name login page
        // and interactive mode just stops.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            if (toast) view().showLoading("与服务器通讯中");
            HttpClient.manager().auto(uid, token).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonUser>() {
                                   @Override
                                   public void accept(JsonUser result) {
                                       view().hideLoading();
                                       if (result.success()) {
                                           HttpClient.manager().listen("login", "1", "");
                                           // The view gets the user name returned by the server
                                           // but the password entered locally.
                                           view().onLoginSuccess(result.getUserName(), password, result.getUserId(), result.getToken());
                                       } else if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
                                           doNameLogin(name, password, toast);
                                       } else if (!toast) {
                                           view().showNameLoginPage();
                                       }
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    view().hideLoading();
                                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
                                        doNameLogin(name, password, toast);
                                    } else if (!toast) {
                                        view().showNameLoginPage();
                                    }
                                }
                            });
        } else if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
            doNameLogin(name, password, toast);
        }
    }

    /**
     * Same validation and request as doAccountRegister, but tracked under the start_regist and
     * register event names.
     */
    @Override
    public void doQuickRegister(final LoginContract.User user) {
        if (!canRegister()) return;
        if (TextCompat.length(user.getName()) < 6) {
            view().showToast("请输入6-20位用户名");
            return;
        }

        if (TextCompat.length(user.getPassword()) < 6) {
            view().showToast("请输入6-20位注册密码");
            return;
        }

        HttpClient.manager().listen("start_regist", "1", "");

        view().showLoading("与服务器通讯中");
        HttpClient.manager().nameRegister(user.getName(), user.getPassword())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonUser>() {
                            @Override
                            public void accept(JsonUser result) {
                                if (result.success()) {
                                    HttpClient.manager().listen("register", "1", "");
                                    view().onRegisterSuccess(user.getName(), user.getPassword(), result.getUserId(), result.getToken());
                                } else {
                                    HttpClient.manager().listen("register", "0", "code:" + result.code());
                                    view().showToast(result.message());
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                HttpClient.manager().listen("register", "2", "http error");
                                view().showToast(throwable.getMessage());
                            }
                        }, new Action() {
                            @Override
                            public void run() {
                                view().hideLoading();
                            }
                        });
    }

    /**
     * Requires an 11-character mobile number, a code of at least 6 and a new password of at least
     * 6. On success the user goes back to the name login page to sign in with the new password.
     */
    @Override
    public void doResetAccountPassword(LoginContract.User user) {
        if (TextCompat.length(user.getMobile()) != 11) {
            view().showToast("请输入11位手机号");
            return;
        }
        if (TextCompat.length(user.getCode()) < 6) {
            view().showToast("请输入6位手机验证码");
            return;
        }
        if (TextCompat.length(user.getPassword()) < 6) {
            view().showToast("请输入6-20位新密码");
            return;
        }
        view().showLoading("与服务器通讯中");
        HttpClient.manager().resetPasswordByMobile(user.getMobile(), user.getCode(), user.getPassword())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonCode>() {
                            @Override
                            public void accept(JsonCode jsonCode) {
                                if (jsonCode.success()) {
                                    view().showToast("密码修改成功");
                                    view().showNameLoginPage();
                                } else {
                                    view().showToast(jsonCode.message());
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                view().showToast(throwable.getMessage());
                            }
                        }, new Action() {
                            @Override
                            public void run() {
                                view().hideLoading();
                            }
                        });
    }

    /**
     * After a successful request the view disables the get-code button; a refused or failed
     * request leaves it enabled for another try.
     */
    @Override
    public void getMobileRegisterCode(LoginContract.User user) {
        if (TextCompat.length(user.getMobile()) != 11) {
            view().showToast("请输入11位手机号");
            return;
        }
        view().showLoading("与服务器通讯中");
        HttpClient.manager().getMobileRegisterPhoneCheckCode(user.getMobile())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonCode>() {
                               @Override
                               public void accept(JsonCode jsonCode) {
                                   if (jsonCode.success()) {
                                       view().showToast("验证码获取成功");
                                       view().disableGetMobileRegisterCodeButton();
                                   } else {
                                       view().showToast(jsonCode.message());
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                view().showToast(throwable.getMessage());
                            }
                        }, new Action() {
                            @Override
                            public void run() {
                                view().hideLoading();
                            }
                        });
    }

    @Override
    public List<LoginContract.User> getNameAccounts() {
        // The field itself is returned, so changes made by the caller affect auto-login and the
        // uid/token check in doNameLogin.
        return mNameAccounts;
    }

    /**
     * Same flow as getMobileRegisterCode, except it requests the reset-password code and disables
     * the reset button.
     */
    @Override
    public void getResetAccountPasswordCode(LoginContract.User user) {
        if (TextCompat.length(user.getMobile()) != 11) {
            view().showToast("请输入11位手机号");
            return;
        }
        view().showLoading("与服务器通讯中");
        HttpClient.manager().getResetPasswordPhoneCheckCode(user.getMobile())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonCode>() {
                               @Override
                               public void accept(JsonCode jsonCode) {
                                   if (jsonCode.success()) {
                                       view().showToast("验证码获取成功");
                                       view().disableGetResetPasswordCodeButton();
                                   } else {
                                       view().showToast(jsonCode.message());
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                view().showToast(throwable.getMessage());
                            }
                        }, new Action() {
                            @Override
                            public void run() {
                                view().hideLoading();
                            }
                        });
    }

    /**
     * Reads the user agreement URL from the CJInit object returned by JacksonManager. An empty URL
     * shows nothing, and any exception is printed and ignored.
     */
    @Override
    public void getUserAgentInfo() {
        try {
            String url = JacksonManager.manager().get(CJInit.class).getUserProtocolUrl();
            if (!TextUtils.isEmpty(url)) view().showUserAgentWindow(url);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Authorized accounts win and show the role login page. Otherwise, saved name accounts fill
     * the auto-login page, which doAutoLogin relies on. With neither, the first login page is
     * shown.
     */
    @Override
    public void init(Context context) {
        initAccounts();
        if (mAuthAccounts != null && mAuthAccounts.size() > 0) {
            mView.showRoleLoginPage();
            mView.fillAuthLoginPageUserInfo(mAuthAccounts);
        } else if (mNameAccounts != null && mNameAccounts.size() > 0) {
            mView.fillNameLoginPageUserInfo(mNameAccounts);
            mView.showAutoLoginPage();
            HttpClient.manager().listen("show_auto_login_page", "1", "");
        } else {
            HttpClient.manager().listen("show_login_page", "1", "");
            mView.showFirstLoginPage();
        }
    }

    /**
     * The account name is HT followed by the current epoch milliseconds, so a clock reading of
     * 123456 gives HT123456. Two calls in the same millisecond return the same name.
     */
    @Override
    public String makeAccount() {
        return "HT" + System.currentTimeMillis();
    }

    /**
     * Builds six decimal digits from SecureRandom, each 0 to 9, with leading zeros kept. For
     * example, draws 0, 4, 1, 9, 9, 2 give 041992.
     */
    @Override
    public String makePassword() {
        String password = "";
        Random random = new SecureRandom();
        for (int i = 0; i < 6; ++i) {
            int number = random.nextInt(10);
            password += number;
        }
        return password;
    }

    /**
     * The first call on a given DateCompat.today value stores that value under
     * show_mobile_tip_time and returns true. Later calls with the same value find a match and
     * return false. An exception while reading or writing also yields false.
     */
    @Override
    public boolean needShowBindMobileActivity() {
        try {
            long today = DateCompat.today();
            //每天只提醒一次
            if (Preferences.system().getLong(0, "show_mobile_tip_time") != today) {
                Preferences.system().setLong(today, "show_mobile_tip_time");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * All asynchronous callbacks go through this accessor, so they use whatever view is attached
     * at the moment they run.
     */
    @Override
    public LoginContract.View view() {
        return mView;
    }
}
