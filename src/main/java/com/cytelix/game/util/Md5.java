package com.cytelix.game.util;

import com.cytelix.game.digest.DigestUtils;
import com.cytelix.game.digest.Hex;
import com.cytelix.game.digest.StringUtils;

/**
 * MD5 of UTF-8 text, as lower-case hex.
 */
public class Md5 {

    public static String md5(String value) {
        return Hex.encodeHexString(DigestUtils.getDigest("MD5").digest(StringUtils.getBytesUtf8(value)));
    }
}
