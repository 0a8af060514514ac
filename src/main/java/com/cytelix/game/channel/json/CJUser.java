/*
 * Wraps a login response with user id and token getters; success also requires both to be
 * non-empty, not just code 0.
 */
package com.cytelix.game.channel.json;

import android.text.TextUtils;

public class CJUser extends CJCode {
    public String getToken() {
        return get("", "data", "token");
    }

    public String getUserId() {
        return get("", "data", "user", "uid");
    }

    @Override
    public boolean success() {
        return super.success()
                && !TextUtils.isEmpty(getUserId())
                && !TextUtils.isEmpty(getToken());
    }
}
