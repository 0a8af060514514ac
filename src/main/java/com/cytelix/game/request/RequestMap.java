package com.cytelix.game.request;

import android.content.Context;

import com.cytelix.game.Constants;
import com.cytelix.game.util.Device;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The headers, form fields and secret fields of one request. Null values are dropped. The chain
 * methods return the request's own type. Subclasses add their headers in device(), run at
 * construction, sign the body in sign() and add fields in update(), both run once before the
 * first build. The api name only tells requests apart for subclasses.
 */
public class RequestMap {

    private final Map<String, String> mHeader = new TreeMap<>();
    private final Map<String, String> mBody = new TreeMap<>();
    private final Map<String, String> mSecret = new TreeMap<>();
    private boolean mUpdated;

    public RequestMap(String api) {
        device(Constants.getApplication());
    }

    /**
     * Puts the device id under the header "did".
     */
    protected void device(Context context) {
        putHeader("did", Device.deviceId(context));
    }

    protected void sign(String body) {
    }

    protected void update(Context context) {
    }

    public <T extends RequestMap> T put(String key, String value) {
        if (key != null && value != null) mBody.put(key, value);
        return (T) this;
    }

    public <T extends RequestMap> T put(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) put(entry.getKey(), entry.getValue());
        }
        return (T) this;
    }

    public <T extends RequestMap> T putHeader(String key, String value) {
        if (key != null && value != null) mHeader.put(key, value);
        return (T) this;
    }

    public <T extends RequestMap> T putHeader(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) putHeader(entry.getKey(), entry.getValue());
        }
        return (T) this;
    }

    public <T extends RequestMap> T putSecret(String key, String value) {
        if (key != null && value != null) mSecret.put(key, value);
        return (T) this;
    }

    public Map<String, String> getSecret() {
        return new HashMap<>(mSecret);
    }

    public Map<String, String> getHeader() {
        return new HashMap<>(mHeader);
    }

    public Map<String, String> getBody() {
        return new HashMap<>(mBody);
    }

    /**
     * The headers, with the signature of the body that buildBody gives.
     */
    public Map<String, String> buildHeader() {
        prepare();
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : mBody.entrySet()) {
            if (text.length() > 0) text.append('&');
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sign(text.toString());
        return getHeader();
    }

    /**
     * The headers of the pages' endpoints, which take the same headers.
     */
    public Map<String, String> buildH5header() {
        return buildHeader();
    }

    public Map<String, String> buildBody() {
        prepare();
        return getBody();
    }

    private void prepare() {
        if (!mUpdated) {
            mUpdated = true;
            update(Constants.getApplication());
        }
    }
}
