package com.cytelix.game.util;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding. A key that is not 16, 24 or 32 bytes long is zero-padded (or cut) to the
 * next of these sizes; the IV is the 16 bytes given.
 */
public class AES {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static String sKey;
    private static byte[] sIv;

    /**
     * Sets the key and the IV text that encrypt uses.
     */
    public static synchronized void init(String key, String iv) {
        sKey = key;
        sIv = iv.getBytes(UTF8);
    }

    public static synchronized byte[] encrypt(String content) {
        return run(Cipher.ENCRYPT_MODE, content.getBytes(UTF8), sKey, sIv);
    }

    public static byte[] decrypt(byte[] data, String key, byte[] iv) {
        return run(Cipher.DECRYPT_MODE, data, key, iv);
    }

    private static byte[] run(int mode, byte[] data, String key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key(key), "AES"), new IvParameterSpec(Arrays.copyOf(iv, 16)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] key(String key) {
        byte[] bytes = key.getBytes(UTF8);
        int size = bytes.length <= 16 ? 16 : bytes.length <= 24 ? 24 : 32;
        return Arrays.copyOf(bytes, size);
    }
}
