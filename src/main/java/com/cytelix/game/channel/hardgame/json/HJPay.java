/*
 * Reads payment-response fields, mostly under data.info, with empty-string or 0 defaults when a
 * field is absent. It also decrypts the data.__security payload through the plugin.
 */
package com.cytelix.game.channel.hardgame.json;

import com.cytelix.game.channel.http.ChannelHttpPlugin;
import com.cytelix.game.jackson.Jackson;
import com.cytelix.game.jackson.JacksonParser;

public class HJPay extends HJCode {


    public String getOrderId() {
        return get("", "data", "oid");
    }

    public int getOrderState() {
        return get(0, "data", "info", "state");
    }

    /**
     * The URL is taken from the decrypted data.__security payload. If that parse succeeds but has
     * no __url, the result is "" and data.url is not consulted.
     */
    public String getPaymentUrl() {
        try {
            return JacksonParser.parser(getSecurity(), PayUrl.class).getPaymentUrl();
        } catch (Throwable e) {
            e.printStackTrace();
            return get("", "data", "url");
        }
    }

    public String getProductId() {
        return get("", "data", "info", "productId");
    }

    public String getSecurity() {
        return ChannelHttpPlugin.decrypt(get("", "data", "__security"));
    }

    public String getAttach() {
        return get("", "data", "info", "attach");
    }

    public String getCallbackUrl() {
        return get("", "data", "info", "callback_url");
    }

    public int getResult() {
        return get(0, "result");
    }

    public boolean switchPay() {
        // Only a value of exactly 1 turns this on; a missing field reads as 0, which gives false.
        return get(0, "data", "switchPay") == 1;
    }

    public static class PayUrl extends Jackson {

        String getPaymentUrl() {
            return get("", "__url");
        }

    }

}
