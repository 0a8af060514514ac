/*
 * A TextView that draws its text underlined and anti-aliased.
 */
package com.cytelix.game.plugin.channel.selfgame.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class LinkTextView extends TextView {

    public LinkTextView(Context context) {
        this(context, null);
    }

    public LinkTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * setFlags replaces the paint's whole flag set with underline alone, which is why
     * anti-aliasing is switched back on right after.
     */
    public LinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 下划线
        getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 抗锯齿
        getPaint().setAntiAlias(true);
    }
}
