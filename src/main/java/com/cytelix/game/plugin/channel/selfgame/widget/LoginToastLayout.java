/*
 * A FrameLayout with a white background, a 1 dp grey border and 4 dp corners, whose width is
 * always set to 90 percent of the window's shorter side.
 */
package com.cytelix.game.plugin.channel.selfgame.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cytelix.game.compat.ResourcesCompat;

public class LoginToastLayout extends FrameLayout {

    public LoginToastLayout(Context context) {
        this(context, null);
    }

    public LoginToastLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public LoginToastLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setStroke(ResourcesCompat.dp(1), 0xffaeaeae);
        gradientDrawable.setCornerRadius(ResourcesCompat.dp(4));
        setBackgroundDrawable(gradientDrawable);
    }

    /**
     * Taking the smaller window dimension keeps the same width in both orientations; a 1080 by
     * 1920 window gives 1080 * 0.9, which is 972.
     */
    private static int loginWidth() {
        int width = ResourcesCompat.getWindowWidth();
        int height = ResourcesCompat.getWindowHeight();
        int size = width < height ? width : height;
        return (int) (size * 0.9f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is recomputed on every measure, unlike the cached widths in LoginLayout and
        // HideLayout; the parent's width spec is discarded and the height spec passes through
        // untouched.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(loginWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
