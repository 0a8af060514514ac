package com.cytelix.game.channel.hardgame;

import android.text.TextUtils;

import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.core.param.UserParam;

/**
 * 授权参数数据类
 */
public class AuthParam extends UserParam {

    /**
     * 登录账号
     */
    public static final String LOGIN_USER_NAME = "userName";

    /**
     * 登录密码
     */
    public static final String LOGIN_PASSWORD = "password";

    /**
     * openId
     */
    public static final String LOGIN_OPEN_ID = "openId";

    /**
     * channelName
     */
    public static final String LOGIN_CHANNEL_NAME = "channelName";

    /**
     * 由已经存在的{@link SDKParam}创建授权参数对象
     *
     * @param param {@link SDKParam}
     * @return 授权参数对象
     */
    public static AuthParam with(SDKParam param) {

        // Entries are copied into a new object, so later puts on the result leave param's keys
        // unchanged.
        AuthParam authParam = new AuthParam();

        authParam.putAll(param);

        return authParam;
    }



    /**
     * 获取 "channelName"
     *
     * @return channelName
     */
    public String getChannelName() {
        // These getters cast, so a non-String value under the key throws ClassCastException.
        return (String) get(LOGIN_CHANNEL_NAME);
    }

    /**
     * 获取 "openId"
     *
     * @return openId
     */
    public String getOpenId() {
        return (String) get(LOGIN_OPEN_ID);
    }

    /**
     * 获取 "password"
     *
     * @return password
     */
    public String getPassword() {
        return (String) get(LOGIN_PASSWORD);
    }

    /**
     * 获取 "userName"
     *
     * @return userName
     */
    public String getUserName() {
        return (String) get(LOGIN_USER_NAME);
    }

    /**
     * 设置 "channelName"
     *
     * @param channelName
     * @return {@link AuthParam}
     */
    public AuthParam setChannelName(String channelName) {

        put(LOGIN_CHANNEL_NAME, channelName);

        return this;
    }

    /**
     * 设置 "openId"
     *
     * @param openId
     * @return {@link AuthParam}
     */
    public AuthParam setOpenId(String openId) {

        // Null or empty values are ignored and any earlier openId is kept. The other setters store
        // whatever they receive, null included.
        if (!TextUtils.isEmpty(openId)) {

            put(LOGIN_OPEN_ID, openId);

        }

        return this;
    }

    /**
     * 设置 "password"
     *
     * @param password
     * @return {@link AuthParam}
     */
    public AuthParam setPassword(String password) {

        put(LOGIN_PASSWORD, password);

        return this;
    }

    /**
     * 设置 "userName"
     *
     * @param userName
     * @return {@link AuthParam}
     */
    public AuthParam setUserName(String userName) {

        put(LOGIN_USER_NAME, userName);

        return this;
    }

}
