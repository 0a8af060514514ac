/*
 * Login response read from data.user; isRegister is true only when the flag equals 1.
 */
package com.cytelix.game.publish.json;

public class PJUser extends PJCode {

    public String getToken() {
        return get("", "data", "user", "token");
    }

    public String getUserId() {
        return get("", "data", "user", "uid");
    }

    public boolean isRegister() {
        return get(0, "data", "user", "isRegister") == 1;
    }

}
