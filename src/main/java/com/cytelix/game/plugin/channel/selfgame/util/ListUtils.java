/*
 * Null-tolerant list helpers that treat a null list as an empty one.
 */
package com.cytelix.game.plugin.channel.selfgame.util;

import java.util.List;

public class ListUtils {

    public static int size(List list) {
        if (list == null) {
            return 0;
        }
        return list.size();
    }


    public static String[] toStringArray(List<String> list) {
        // Null and empty both yield a fresh zero-length array, so callers never receive null from
        // this method.
        if (list == null || list.size() == 0) {
            return new String[0];
        }
        return list.toArray(new String[list.size()]);
    }

}
