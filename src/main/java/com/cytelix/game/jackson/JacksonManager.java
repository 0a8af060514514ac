/*
 * Process-wide registry of one object per runtime class: put replaces any earlier object of the
 * same class and skips null, and get returns null for a class never put.
 */
package com.cytelix.game.jackson;

import java.util.HashMap;
import java.util.Map;

public final class JacksonManager {
    private Map<Class, Object> map;


    JacksonManager() {
        map = new HashMap<>();
    }

    public static final JacksonManager manager() {
        return Holder.holder;
    }

    public final <T extends Jackson> T get(Class<T> tClass) {
        try {
            return (T) map.get(tClass);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void put(Object jackson) {
        if (jackson != null) {
            map.put(jackson.getClass(), jackson);
        }
    }


    /**
     * Loaded on first call to manager(), so the instance is made lazily and once.
     */
    static class Holder {
        private static final JacksonManager holder = new JacksonManager();
    }
}
