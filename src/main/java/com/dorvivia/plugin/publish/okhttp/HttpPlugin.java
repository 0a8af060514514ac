/*
 * Encrypts and decrypts request payloads and signs values exactly as the channel-side HttpPlugin
 * does, but adds no device identifiers: update leaves requests untouched. encrypt prefixes keys
 * with "__", encrypts the JSON under SECRET_KEY with a random 16-hex-character IV and Base64-wraps
 * the {"iv","value"} envelope; decrypt reverses it, logs the plaintext and returns it.
 */
package com.dorvivia.plugin.publish.okhttp;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.cytelix.game.jackson.Jackson;
import com.cytelix.game.jackson.JacksonParser;
import com.cytelix.game.request.RequestMap;
import com.cytelix.game.util.AES;
import com.cytelix.game.util.Md5;
import okhttp3.Interceptor;
import okhttp3.Response;
import org.json.JSONObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpPlugin {

    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    private static final String SECRET_FORMAT = "{\"iv\":\"%s\",\"value\":\"%s\"}";
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Each of the 8 random bytes becomes two hex digits, giving a 16-character IV.
     */
    private static String randomIv() {
        byte[] bytes = new byte[8];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(16);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static class JsonSecurity extends Jackson {
        String iv() {
            return get("", "iv");
        }

        String value() {
            return get("", "value");
        }
    }

    public static Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }

    /**
     * Adds no fields to the request.
     */
    public static void update(RequestMap request) {
    }


    /**
     * Null or empty keys and values are dropped and "__" is prefixed where missing, so {"id":"9"}
     * becomes {"__id":"9"}; AES.init must precede AES.encrypt, which takes no IV.
     */
    public static String encrypt(Map<String, String> map) {
        String content = "{";
        List<String> list = new ArrayList<>();
        for (String key : map.keySet()) {
            String value = map.get(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                if (!key.startsWith("__")) {
                    key = "__" + key;
                }
                list.add(JSONObject.quote(key) + ":" + JSONObject.quote(value));
            }
        }
        for (int i = 0; i < list.size(); i++) {
            content += list.get(i) + (i == list.size() - 1 ? "" : ",");
        }
        content += "}";
        // IV: 16 random hex chars
        String iv = randomIv();
        AES.init(SECRET_KEY, iv);
        byte[] result = AES.encrypt(content);
        return Base64.encodeToString(String.format(SECRET_FORMAT, Base64.encodeToString(iv.getBytes(), Base64.NO_WRAP), Base64.encodeToString(result, Base64.NO_WRAP)).getBytes(), Base64.NO_WRAP);
    }

    /**
     * Bad outer Base64 throws, because that decode is outside the try; parse or decryption
     * failures return an empty string.
     */
    public static String decrypt(String msg) {
        String result = new String(Base64.decode(msg, Base64.NO_WRAP));
        try {
            JsonSecurity json = JacksonParser.parser(result, JsonSecurity.class);
            String plain = new String(AES.decrypt(Base64.decode(json.value().getBytes(), Base64.NO_WRAP), SECRET_KEY, Base64.decode(json.iv().getBytes(), Base64.NO_WRAP)));
            Log.e("支付数据解密",plain);
            return plain;
        } catch (Throwable throwable) {
        }
        return "";
    }

    /**
     * The key is appended, not prepended, before hashing.
     */
    public static String sign(String value) {
        return Md5.md5(value + SIGN_KEY);
    }

    public static Object extension(String extension, Object data) { // 扩展能力
        return null;
    }
}
