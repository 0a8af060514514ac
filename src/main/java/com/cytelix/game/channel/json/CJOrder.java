/*
 * Wraps order responses: order id and state, a pay switch, and a payment URL read from a decrypted
 * __security payload parsed as PayUrl. If that path throws, it falls back to the plain data.url
 * field.
 */
package com.cytelix.game.channel.json;

import com.cytelix.game.channel.http.ChannelHttpPlugin;
import com.cytelix.game.jackson.Jackson;
import com.cytelix.game.jackson.JacksonParser;

public class CJOrder extends CJCode {
    public static class PayUrl extends Jackson {
        String getPaymentUrl() {
            return get("", "__url");
        }
    }

    public String getOrderId() {
        return get("", "data", "oid");
    }

    public int getOrderState() {
        return get(0, "data", "info", "state");
    }

    public String getPaymentUrl() {
        try {
            return JacksonParser.parser(getSecurity(), PayUrl.class).getPaymentUrl();
        } catch (Throwable e) {
            e.printStackTrace();

            return get("", "data", "url");
        }
    }

    public String getSecurity() {
        return ChannelHttpPlugin.decrypt(get("", "data", "__security"));
    }

    /**
     * Only the value 1 turns the pay switch on.
     */
    public boolean switchPay() {
        return get(0, "data", "switchPay") == 1;
    }
}
