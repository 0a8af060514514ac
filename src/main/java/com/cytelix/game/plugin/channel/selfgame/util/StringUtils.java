/*
 * Null-tolerant string length: a null string counts as zero characters.
 */
package com.cytelix.game.plugin.channel.selfgame.util;

public class StringUtils {

    public static int length(String s) {
        return s == null ? 0 : s.length();
    }

}
