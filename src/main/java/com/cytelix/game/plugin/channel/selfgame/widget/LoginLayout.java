/*
 * A FrameLayout with a white background and 8 dp rounded corners. Its width is forced to 88
 * percent of the window width in portrait, or of the window height in landscape. The height
 * follows the parent spec.
 */
package com.cytelix.game.plugin.channel.selfgame.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cytelix.game.compat.ResourcesCompat;

public class LoginLayout extends FrameLayout {
    private int mWidth = 0;

    public LoginLayout(Context context) {
        this(context, null);
    }

    public LoginLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The background is set in the constructor after super has applied attributes, so any
        // background given through attributes is replaced.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ResourcesCompat.dp(8));
        drawable.setColor(Color.WHITE);
        setBackgroundDrawable(drawable);
    }

    static int calcMeasureWidth(Context context) {
        boolean isPortrait = ResourcesCompat.isPortrait(context);
        return (int) (isPortrait ? ResourcesCompat.getWindowWidth() * 0.88f : ResourcesCompat.getWindowHeight() * 0.88f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is cached after the first measure; a landscape window 1920 tall yields 1689
        // and keeps that value even if the orientation later changes.
        if (mWidth == 0) {
            mWidth = calcMeasureWidth(getContext());
        }
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
