package com.cytelix.game.jackson;

import java.util.Collections;
import java.util.Map;

public class Jackson {
    Map<String, Object> container;

    /**
     * Walks the keys through nested maps and returns the value at the last key. t is the default
     * when the value is missing, of another type, or anything throws.
     */
    public final <T> T get(T t, String... keys) {
        try {
            Object last = null;
            Map<String, Object> container = this.container;
            for (String key : keys) {
                last = container.get(key);
                // A missing or non-map value ends the path: later keys find nothing, so with keys
                // ("a","b") and a=5 the default is returned.
                if (last instanceof Map) {
                    container = (Map) last;
                } else {
                    container = Collections.emptyMap();
                }
            }

            if (last != null) {
                // Numbers are converted to t's type: a stored 3L with t=0f gives 3.0f. If t is
                // null or not a number, t is returned.
                if (last instanceof Number) {
                    Number number = null;
                    if (t instanceof Float) {
                        number = ((Number) last).floatValue();
                    } else if (t instanceof Integer) {
                        number = ((Number) last).intValue();
                    } else if (t instanceof Double) {
                        number = ((Number) last).doubleValue();
                    } else if (t instanceof Long) {
                        number = ((Number) last).longValue();
                    } else if (t instanceof Byte) {
                        number = ((Number) last).byteValue();
                    } else if (t instanceof Short) {
                        number = ((Number) last).shortValue();
                    }
                    last = number;
                    if (number != null) t = (T) number;
                } else if (t != null) {
                    // Exact class match, so subclasses of t's type are not returned.
                    if (last.getClass().getName().equals(t.getClass().getName())) {
                        t = (T) last;
                    }
                } else {
                    t = (T) last;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return t;
    }

    public final Map<String, Object> getContainer() {
        return this.container;
    }
}
