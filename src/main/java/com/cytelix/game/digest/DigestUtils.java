/*
 * Hashes strings and byte arrays with SHA-1: String input becomes bytes through
 * StringUtils.getBytesUtf8, bytes go to a SHA-1 MessageDigest from getDigest, and sha1Hex passes
 * the raw digest to Hex.encodeHexString.
 */
package com.cytelix.game.digest;

import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    public static java.security.MessageDigest getDigest(String algorithm) {
        try {
            return java.security.MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked so callers need no try block for an unknown algorithm name.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Returns an SHA-1 MessageDigest.
     *
     * @return An SHA-1 digest instance.
     * @throws IllegalArgumentException when a {@link java.security.NoSuchAlgorithmException} is caught
     */
    public static java.security.MessageDigest getSha1Digest(){
        return getDigest("SHA-1");
    }

    public static byte[] sha1(final String data) {
        return sha1(StringUtils.getBytesUtf8(data));
    }

    public static byte[] sha1(final byte[] data) {
        return getSha1Digest().digest(data);
    }

    public static String sha1Hex(final String data) {
        return Hex.encodeHexString(sha1(data));
    }
}
