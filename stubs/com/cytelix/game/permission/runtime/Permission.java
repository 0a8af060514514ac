/*
 * Stand-in for the AndPermission library's Permission names (not to be had here): the readable
 * name of each permission group that this SDK asks for.
 */
package com.cytelix.game.permission.runtime;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Permission {

    /**
     * One readable name per group, in the order first met; unknown permissions keep their name.
     */
    public static List<String> transformText(Context context, List<String> permissions) {
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            String name = nameOf(permission);
            if (!names.contains(name)) names.add(name);
        }
        return names;
    }

    private static String nameOf(String permission) {
        if (permission.contains("PHONE_STATE") || permission.contains("CALL")) return "电话";
        if (permission.contains("EXTERNAL_STORAGE")) return "存储空间";
        if (permission.contains("CAMERA")) return "相机";
        if (permission.contains("LOCATION")) return "位置信息";
        if (permission.contains("RECORD_AUDIO")) return "麦克风";
        if (permission.contains("CONTACTS")) return "通讯录";
        if (permission.contains("SMS")) return "短信";
        return permission;
    }
}
