/*
 * Pay order response; each getter returns an empty string when its data field is missing.
 */
package com.cytelix.game.publish.json;

public class PJPay extends PJCode {

    public String getExtension() {
        return get("", "data", "extension");
    }

    public String getNotifyUrl() {
        return get("", "data", "notifyUrl");
    }

    public String getOrderId() {
        return get("", "data", "oid");
    }

}
