/*
 * Encodes a string as UTF-8 bytes and returns null for a null string.
 */
package com.cytelix.game.digest;

import java.nio.charset.Charset;

public class StringUtils {

    public static byte[] getBytesUtf8(final String string) {
        return string == null ? null : string.getBytes(Charset.forName("UTF-8"));
    }
}
