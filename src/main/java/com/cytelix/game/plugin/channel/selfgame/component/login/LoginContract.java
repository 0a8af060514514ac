/*
 * Declares the contract for a login screen split into a presenter and a view, plus the User value
 * object passed between them. The view calls presenter methods such as doNameLogin or
 * getMobileRegisterCode with a User filled through chained setters. The presenter reports back
 * through view callbacks that switch pages, toggle loading and buttons, show toasts, or deliver
 * login and registration results. Both sides extend the shared Contract base types, with the
 * presenter typed to this contract's View.
 */
package com.cytelix.game.plugin.channel.selfgame.component.login;

import android.content.Context;

import com.cytelix.game.plugin.channel.selfgame.component.Contract;

import java.util.List;

public interface LoginContract {

    /**
     * Mutable holder for account and session fields; every setter returns this so a request can be
     * built in one expression, and nothing is checked on set.
     */
    class User {
        private String channel;
        private String code;
        /**
         * Stays 0 until setLastLoginTime is called, since it is a primitive with no initializer.
         */
        private long lastLoginTime;
        private String mobile;
        private String name;
        private String openId;
        private String password;
        private String serverName;
        private String roleName;
        private boolean toast;
        private String token;
        private String uid;
        private String userType;

        public String getChannel() {
            return channel;
        }

        public String getCode() {
            return code;
        }

        public long getLastLoginTime() {
            return lastLoginTime;
        }

        public String getMobile() {
            return mobile;
        }

        /**
         * Unlike most getters here, a null name comes back as an empty string, so callers can call
         * length or equals on it without a null check.
         */
        public String getName() {
            return name == null ? "" : name;
        }

        public String getOpenId() {
            return openId;
        }

        /**
         * Same null-to-empty rule as getName; the other String getters can still return null.
         */
        public String getPassword() {
            return password == null ? "" : password;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getServerName() {
            return serverName;
        }

        public String getToken() {
            return token;
        }

        public String getUid() {
            return uid;
        }

        public String getUserType() {
            return userType;
        }

        public boolean isToast() {
            return toast;
        }

        public User setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public User setCode(String code) {
            this.code = code;
            return this;
        }

        public User setLastLoginTime(long lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
            return this;
        }

        public User setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public User setName(String name) {
            this.name = name;
            return this;
        }

        public User setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public User setPassword(String password) {
            this.password = password;
            return this;
        }

        public User setServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        public User setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public User setToast(boolean toast) {
            this.toast = toast;
            return this;
        }

        public User setToken(String token) {
            this.token = token;
            return this;
        }

        public User setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public User setUserType(String userType) {
            this.userType = userType;
            return this;
        }
    }

    /**
     * Binding the generic parameter to LoginContract.View lets presenter code call the view
     * callbacks below without casting.
     */
    interface Presenter extends Contract.Presenter<LoginContract.View> {

        void init(Context context);

        void getUserAgentInfo();

        void doAccountRegister(User user);

        void doAuthLogin(User user);

        void doAutoLogin(User user);

        boolean cancelAutoLogin();

        void doMobileRegister(User user);

        void doNameLogin(User user);

        void doQuickRegister(User user);

        void getMobileRegisterCode(User user);

        List<User> getNameAccounts();

        boolean needShowBindMobileActivity();

        void getResetAccountPasswordCode(User user);

        void doResetAccountPassword(User user);

        /**
         * makeAccount and makePassword hand back strings directly, unlike the do methods, which
         * return void and answer through the view.
         */
        String makeAccount();

        String makePassword();
    }

    /**
     * Callbacks the presenter drives: each show method switches to one page, and showLoading pairs
     * with hideLoading.
     */
    interface View extends Contract.View {
        void disableGetMobileRegisterCodeButton();

        void disableGetResetPasswordCodeButton();

        void fillAuthLoginPageUserInfo(List<User> users);

        void fillNameLoginPageUserInfo(List<User> users);

        void hideLoading();

        void onAutoLoginStart();

        /**
         * All four arguments are Strings, so swapping userId and token still compiles; keep the
         * order name, password, id, token, matching onLoginSuccess.
         */
        void onRegisterSuccess(String userName, String password, String userId, String token);

        void onLoginSuccess(String userName, String password, String userId, String token);

        /**
         * Same as the four-argument overload, plus the account's openId and user type.
         */
        void onLoginSuccess(String userName, String password, String userId, String token, String openId, String userType);

        void showAutoLoginPage();

        void showFirstLoginPage();

        void showLoading(String message);

        void showMissPasswordPage();

        void showMobileRegisterPage();

        void showNameLoginPage();

        void showNameRegisterPage();

        void showRoleLoginPage();

        void showToast(String message);

        void showUserAgentWindow(String agreementUrl);
    }
}
