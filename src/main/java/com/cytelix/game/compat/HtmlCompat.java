package com.cytelix.game.compat;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * Html.fromHtml in the legacy mode on every API level.
 */
public final class HtmlCompat {

    public static Spanned fromHtml(String html) {
        if (html == null) html = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
