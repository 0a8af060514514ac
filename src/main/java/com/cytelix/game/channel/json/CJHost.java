/*
 * Recovers a URL from the response's data field by undoing a letter rotation and then
 * Base64-decoding the result. Any failure, from reading, rotating or decoding, yields an empty
 * string instead of an exception.
 */
package com.cytelix.game.channel.json;

import android.util.Base64;

public class CJHost extends CJCode {
    // ROT13 over ASCII letters; other characters pass through unchanged
    private String decrypt(String message) {
        StringBuffer buffer = new StringBuffer();
        for(int index = 0; index < message.length(); index ++) {
            char character = message.charAt(index);
            if (character >= 'a' && character <= 'm') {
                // Rotating by 13 is its own inverse, so this one mapping both encodes and decodes;
                // e.g. 'a' becomes 'n' and 'n' becomes 'a'.
                character += 13;
            } else if (character >= 'A' && character <= 'M') {
                character += 13;
            } else if (character >= 'n' && character <= 'z') {
                character -= 13;
            } else if (character >= 'N' && character <= 'Z') {
                character -= 13;
            }
            buffer.append(character);
        }
        return buffer.toString();
    }

    public String getUrl() {
        try {
            String data = get("", "data");
            data = decrypt(data);

            byte[] bytes = Base64.decode(data, Base64.NO_WRAP);

            // The decoded bytes are turned into text with the platform default charset.
            return new String(bytes);
        } catch(Throwable error) {
            return "";
        }
    }
}
