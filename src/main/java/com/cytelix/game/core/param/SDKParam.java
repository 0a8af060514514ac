/*
 * Serializable key-value bag backed by a HashMap. The chained put methods drop null values and
 * empty keys, and typed reads fall back to defaults. check and getError delegate to Checker, which
 * validates against the key names declared as annotated constants on the param's class.
 */
package com.cytelix.game.core.param;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SDKParam implements Serializable {

    private Map<String, Object> mContainer = new HashMap();
    private String function = "";

    public boolean check() {
        return Checker.check(this);
    }

    /**
     * Returns the live map, so writes made through it bypass put's filtering of null values and
     * empty keys.
     */
    public Map<String, Object> container() {
        return this.mContainer;
    }

    public boolean contains(String key) {
        return this.mContainer.containsKey(key);
    }

    public Object get(String key) {
        return this.mContainer.get(key);
    }

    /**
     * The cast is unchecked. For example, after put("n", 5), calling get("n", "x") returns Integer
     * 5, and assigning it to a String throws at the caller.
     */
    public <T> T get(String key, T def) {
        Object object = this.mContainer.get(key);
        return object == null ? def : (T) object;
    }

    /**
     * The value's text, or null when the key has none.
     */
    String text(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public String getError() {
        return Checker.getLastError();
    }

    public String getSdkFunction() {
        return this.function;
    }

    /**
     * The catch covers only the lookup. Because the cast is erased, a type mismatch still surfaces
     * as a ClassCastException at the caller.
     */
    protected <T> T getWithoutThrowable(String key, T def) {
        try {
            Object ret = this.get(key);
            return (T) (ret != null ? ret : def);
        } catch (Throwable e) {
            return def;
        }
    }

    public boolean isEmpty() {
        return this.mContainer.isEmpty();
    }

    public SDKParam put(String key, Object value) {
        if (value != null && !TextUtils.isEmpty(key)) {
            this.mContainer.put(key, value);
        }

        return this;
    }

    public SDKParam putAll(SDKParam param) {
        if (param != null && param.mContainer != null) {
            this.mContainer.putAll(param.mContainer);
        }

        return this;
    }

    /**
     * Unlike put, no filtering happens here, so null values and empty keys in map are kept.
     */
    public SDKParam putAll(Map map) {
        if (map != null) {
            this.mContainer.putAll(map);
        }

        return this;
    }

    public void remove(String key) {
        this.mContainer.remove(key);
    }

    /**
     * An empty or null name leaves the previous function unchanged.
     */
    public SDKParam setFunction(String function) {
        if (!TextUtils.isEmpty(function)) {
            this.function = function;
        }

        return this;
    }

    /**
     * Skips entries with an empty key, a null value or a value whose text is empty. For example,
     * {"a":1,"b":""} becomes {"a":"1"}. A non-String key added through putAll(Map) fails the cast.
     */
    public Map<String, String> toMap() {
        Map map = new HashMap();
        Set keySet = this.mContainer.keySet();
        Iterator iterator = keySet.iterator();

        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            Object value = this.mContainer.get(key);
            if (!TextUtils.isEmpty(key) && value != null && !TextUtils.isEmpty(value.toString())) {
                map.put(key, value.toString());
            }
        }

        return map;
    }

    public String toString() {
        return this.mContainer.toString();
    }
}
