package com.cytelix.game.plugin.channel.selfgame.common.alert;

import com.cytelix.game.Constants;
import com.cytelix.game.compat.HtmlCompat;
import com.cytelix.game.compat.ResourcesCompat;

/**
 * The screen helpers of this package's dialogs, handed on to ResourcesCompat and HtmlCompat.
 */
final class Utils {

    static int dp(float dp) {
        return ResourcesCompat.dp(dp);
    }

    static boolean isPortrait() {
        return ResourcesCompat.isPortrait(Constants.getApplication());
    }

    static int getWindowWidth() {
        return ResourcesCompat.getWindowWidth();
    }

    static CharSequence fromHtml(String html) {
        return HtmlCompat.fromHtml(html);
    }
}
