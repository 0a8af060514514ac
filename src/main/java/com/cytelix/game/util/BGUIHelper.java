package com.cytelix.game.util;

import com.cytelix.game.Constants;

/**
 * Resource ids by name, resolved in the app's own package; 0 when there is no such resource.
 */
public class BGUIHelper {

    private static int identifier(String name, String type) {
        return Constants.getApplication().getResources().getIdentifier(name, type, Constants.getApplication().getPackageName());
    }

    public static int ID(String name) {
        return identifier(name, "id");
    }

    public static int layoutID(String name) {
        return identifier(name, "layout");
    }

    public static int mipmapID(String name) {
        return identifier(name, "mipmap");
    }

    public static int drawableID(String name) {
        return identifier(name, "drawable");
    }
}
