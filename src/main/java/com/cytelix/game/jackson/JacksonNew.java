/*
 * Reads a typed value from a tree of nested maps and lists by following a path, where each Integer
 * indexes a list and each String looks up a map key. The value found is then adapted to the type
 * of the default t; any exception on the way, such as an index out of range or a step into the
 * wrong kind of container, is printed and t is returned.
 */
package com.cytelix.game.jackson;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class JacksonNew {
    Map<String, Object> container;

    public final <T> T get(T t, Object... path) {
        try {
            //声明数据容器为可以为List和Map
            Object container = this.container;
            Object last = null;
            for (Object key : path) {
                // Cleared per step, so a key that is neither Integer nor String, such as a Long,
                // leaves container as it was and, if last in the path, yields t.
                last = null;
                if (key instanceof Integer) {
                    // With path ("items", 0, "id") on {"items":[{"id":7}]}, this step picks
                    // {"id":7} and "id" then finds 7; a scalar element makes the next String step
                    // fail its Map cast.
                    int index = (int) key;
                    last = ((List) container).get(index);
                    container = last;
                } else if (key instanceof String) {
                    last = ((Map<String, Object>) container).get(key);
                    // A missing or scalar value ends the path: a following Integer step fails its
                    // List cast and a following String step finds nothing, so t is returned.
                    if (last instanceof Map) {
                        container = last;
                    } else if (last instanceof List) {
                        container = last;
                    } else {
                        container = Collections.emptyMap();
                    }
                }
            }

            if (last != null) {
                // Same numeric conversion as Jackson.get: a null or non-numeric t is returned.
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
