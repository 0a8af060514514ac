/*
 * Extends RequestMap with publish-specific hooks. Each override runs the base step first, then
 * adds gameid and pkgid headers from app meta-data, a Sign header from the plugin, or
 * plugin-driven edits.
 */
package com.cytelix.game.publish.http;

import android.content.Context;
import android.text.TextUtils;

import com.cytelix.game.compat.MetaCompat;
import com.cytelix.game.request.RequestMap;

public class PublishRequest extends RequestMap {

    public static PublishRequest create(String action) {
        return new PublishRequest(action);
    }

    protected PublishRequest(String action) {
        super(action);
    }

    @Override
    protected void device(Context context) {
        super.device(context);
        putHeader("gameid", MetaCompat.MetaData.get(PublishHttpClient.GAME_ID, ""));
        putHeader("pkgid", MetaCompat.MetaData.get(PublishHttpClient.PKG_ID, ""));
    }

    @Override
    protected void sign(String body) {
        super.sign(body);
        String sign = PublishHttpPlugin.sign(body);
        // The plugin returns an empty string on failure, so the Sign header is left out instead of
        // being sent empty.
        if (!TextUtils.isEmpty(sign)) {
            putHeader("Sign", sign);
        }
    }

    @Override
    protected void update(Context context) {
        super.update(context);
        PublishHttpPlugin.update(this);
    }

}
