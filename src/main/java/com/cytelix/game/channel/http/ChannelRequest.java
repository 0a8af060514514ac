/*
 * Extends the base request map with channel behaviour through overridden hooks, each of which runs
 * super first. It adds a pkgid header from app metadata, keeps an encrypted copy of the secrets in
 * the __security field, adds a plugin-computed Sign header, and lets the plugin adjust the request
 * on update. The static decrypt method forwards to the plugin, matching the encrypt call used by
 * putSecret.
 */
package com.cytelix.game.channel.http;

import android.content.Context;
import android.text.TextUtils;

import com.cytelix.game.compat.MetaCompat;
import com.cytelix.game.request.RequestMap;

public class ChannelRequest extends RequestMap {

    protected ChannelRequest(String api) {
        super(api);
    }

    public static ChannelRequest create() {
        return new ChannelRequest("");
    }

    public static ChannelRequest create(String api) {
        if (api.equals("channel-active")) {
            try {
                return new ChannelRequest(api);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return new ChannelRequest(api);
    }

    public static String decrypt(final String encrypt) {
        return ChannelHttpPlugin.decrypt(encrypt);
    }

    /*******************************************************************************************************************
     * Common
     ******************************************************************************************************************/

    @Override
    protected void device(Context context) {
        super.device(context);
        // A missing metadata key gives an empty pkgid header.
        putHeader("pkgid", MetaCompat.MetaData.get("com.cytelix.game.package.id", ""));
    }

    @Override
    public RequestMap putSecret(String key, String value) {
        // After each call, the full map returned by getSecret is encrypted again and stored as
        // __security. If encryption fails, the field is set to "".
        final RequestMap request = super.putSecret(key, value);
        put("__security", ChannelHttpPlugin.encrypt(request.getSecret()));
        return request;
    }

    @Override
    protected void sign(String body) {
        super.sign(body);
        final String sign = ChannelHttpPlugin.sign(body);
        // The header is added only when the plugin returns a non-empty signature, so without the
        // plugin no Sign header is sent.
        if (!TextUtils.isEmpty(sign)) putHeader("Sign", sign);
    }

    /*******************************************************************************************************************
     * Update
     ******************************************************************************************************************/

    @Override
    protected void update(Context context) {
        super.update(context);
        // The plugin update runs after the base update, so it sees, and can change, the values the
        // base has just refreshed.
        ChannelHttpPlugin.update(this);
    }

}
