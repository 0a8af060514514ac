/*
 * Turns JSON text into nested HashMaps and ArrayLists with org.json, makes an instance of the
 * requested class, hands it the tree when it is a Jackson, and registers it with JacksonManager.
 * parseJsonObject and parseJsonArray call each other for nested containers, so no JSONObject or
 * JSONArray remains; scalars, including JSONObject.NULL, stay as org.json returned them.
 */
package com.cytelix.game.jackson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JacksonParser {
    /**
     * parser jsonArray
     */
    private static final List<Object> parseJsonArray(JSONArray jsonArray) throws JSONException {
        List<Object> arrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object object = jsonArray.get(i);
            if (object instanceof JSONObject) {
                arrayList.add(parseJsonObject((JSONObject) object));
            } else if (object instanceof JSONArray) {
                arrayList.add(parseJsonArray((JSONArray) object));
            } else {
                arrayList.add(object);
            }
        }
        return arrayList;
    }

    /**
     * parser jsonObject
     */
    private static final Map<String, Object> parseJsonObject(JSONObject jsonObject) throws JSONException {
        Map<String, Object> result = new HashMap<>();
        Iterator iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            Object value = jsonObject.get(key);
            if (value instanceof JSONObject) {
                result.put(key, parseJsonObject((JSONObject) value));
            } else if (value instanceof JSONArray) {
                result.put(key, parseJsonArray((JSONArray) value));
            } else {
                result.put(key, value);
            }
        }
        return result;
    }

    /**
     * parser JsonString to Class Object
     */
    public static final <T> T parser(String json, Class<T> tClass) throws Exception {
        // The text must be a JSON object; an array or malformed text throws JSONException before
        // any instance exists.
        Map<String, Object> container = parseJsonObject(new JSONObject(json));
        // Needs an accessible no-argument constructor, otherwise it throws and nothing is
        // registered.
        T instance = tClass.newInstance();
        if (instance instanceof Jackson) {
            ((Jackson) instance).container = container;
        }
        // Registered even when not a Jackson, replacing any earlier instance of the same class.
        JacksonManager.manager().put(instance);
        return instance;
    }
}
