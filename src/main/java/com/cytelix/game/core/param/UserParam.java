package com.cytelix.game.core.param;

/**
 * A logged-in user: the SDK's user id and token, whether the account was just registered, and
 * the account type.
 */
public class UserParam extends SDKParam {
    public static final String USER_ID = "userId";
    public static final String USER_TOKEN = "userToken";
    public static final String IS_REGISTER = "isRegister";
    public static final String USER_TYPE = "userType";

    public UserParam setUserId(String userId) {
        put(USER_ID, userId);
        return this;
    }

    public UserParam setUserToken(String userToken) {
        put(USER_TOKEN, userToken);
        return this;
    }

    public UserParam setRegister(boolean register) {
        put(IS_REGISTER, register);
        return this;
    }

    public UserParam setUserType(String userType) {
        put(USER_TYPE, userType);
        return this;
    }

    public String getUserId() {
        return text(USER_ID);
    }

    public String getUserToken() {
        return text(USER_TOKEN);
    }

    public String getUserType() {
        return text(USER_TYPE);
    }

    /**
     * Values copied in through toMap() arrive as text, so "true" and "1" count as well.
     */
    public boolean isRegister() {
        Object value = get(IS_REGISTER);
        return value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
    }
}
