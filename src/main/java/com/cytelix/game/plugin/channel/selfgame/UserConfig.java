/*
 * Gives static read and write access to the user record that JacksonManager holds under JsonUser.
 * Each getter returns an empty string whenever the lookup or the accessor throws, so callers get
 * no exception from these calls. The setters reach into the raw container map, going through the
 * data entry and then its user entry, and overwrite a single key there. If either level is missing
 * or is not a map, they print the stack trace and change nothing.
 */
package com.cytelix.game.plugin.channel.selfgame;

import com.cytelix.game.jackson.JacksonManager;
import com.cytelix.game.plugin.channel.selfgame.json.JsonUser;

import java.util.Map;

public class UserConfig {

    public static String getIdentityCard() {
        try {
            return JacksonManager.manager().get(JsonUser.class).getRealNameCard();
        } catch (Throwable e) {
            // Only a thrown error gives the empty string; a null field value from the accessor is
            // returned as null.
            return "";
        }
    }

    public static String getMobile() {
        try {
            return JacksonManager.manager().get(JsonUser.class).getMobile();
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getToken() {
        try {
            return JacksonManager.manager().get(JsonUser.class).getToken();
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getUserId() {
        try {
            return JacksonManager.manager().get(JsonUser.class).getUserId();
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getUserName() {
        try {
            return JacksonManager.manager().get(JsonUser.class).getUserName();
        } catch (Throwable e) {
            return "";
        }
    }

    public static void setIdentityCard(String idNo) {
        // The casts are unchecked: a data or user entry that is absent gives a
        // NullPointerException, and one that is not a Map gives a ClassCastException, both caught
        // below.
        try {
            ((Map<String, Object>) ((Map<String, Object>) JacksonManager.manager().get(JsonUser.class).getContainer()
                    .get("data")).get("user")).put("idNo", idNo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setMobile(String mobile) {
        try {
            ((Map<String, Object>) ((Map<String, Object>) JacksonManager.manager().get(JsonUser.class).getContainer()
                    .get("data")).get("user")).put("mobile", mobile);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
