/*
 * Reads display metrics and configuration from the attached Application's resources, or from
 * Resources.getSystem() before one is attached. Each call reads them again, so nothing is cached.
 */
package com.cytelix.game.compat;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.cytelix.game.Constants;

/**
 * Screen sizes and density conversions, from the Application when one is attached, else from the
 * system resources.
 */
public final class ResourcesCompat {

    private static Resources resources() {
        return Constants.getApplication() != null ? Constants.getApplication().getResources() : Resources.getSystem();
    }

    public static int dp(float dp) {
        // Rounds to the nearest pixel: at density 2.75, dp(10) is 27.5 + 0.5 = 28.0, which is cast
        // to 28.
        return (int) (dp * resources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth() {
        return resources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight() {
        return resources().getDisplayMetrics().heightPixels;
    }

    public static boolean isPortrait(Context context) {
        Resources res = context != null ? context.getResources() : resources();
        // Any orientation other than landscape, including undefined, counts as portrait.
        return res.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int statusBarHeight() {
        Resources res = resources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // Identifier 0 means no such platform dimension was found, so the height is 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
