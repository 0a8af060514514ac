/*
 * Reads login-response fields from data.token and data.user, defaulting to "", 0 or false when a
 * field is absent. It tightens success() so that a usable login also needs an identity.
 */
package com.cytelix.game.channel.hardgame.json;

import android.text.TextUtils;

import com.cytelix.game.channel.json.CJUser;

public class HJUser extends CJUser {

    public int getIsRegister(){
        return get(0,"data","user","isRegister");
    }

    public String getMobile(){
        return get("","data","user","mobile");
    }

    @Override
    public String getToken() {
        return get("", "data", "token");
    }

    @Override
    public String getUserId() {
        return get("", "data", "user", "uid");
    }

    public String getOpenId() {
        return get("", "data", "user", "open_id");
    }

    public String getUserName() {
        // Returns the mobile number when it is non-empty, and otherwise data.user.name; for
        // example, a mobile of "" and a name of "abc" gives "abc".
        return !TextUtils.isEmpty(getMobile())?getMobile():get("", "data", "user", "name");
    }

    public String getPassword(){
        return get("", "data", "user", "password");
    }

    public boolean getRealName(){
        return get(false, "data", "user", "realname");
    }


    public String getRealNameCard(){
        return get("", "data", "user", "idNo");
    }



    public boolean openIndulgeCheck(){
        // True only when data.user.payment is exactly 1; a missing field reads as 0.
        return get(0, "data", "user", "payment") == 1;
    }

    @Override
    public boolean success() {
        // A reply with code 0 but an empty uid or token still counts as a failed login.
        return super.success() && !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getToken());
    }

}
