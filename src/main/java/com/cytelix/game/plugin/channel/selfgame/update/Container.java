/*
 * Forces a RelativeLayout to a fixed size taken from the window: 97% of the window width in
 * portrait or of its height in landscape, with a height of 0.7858 times that width.
 */
package com.cytelix.game.plugin.channel.selfgame.update;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cytelix.game.compat.ResourcesCompat;

class Container extends RelativeLayout {

    private int mWidth = - 1, mHeight = - 1;

    private int mAdjustWidth = 0;

    public Container(Context context) {
        super(context);
        mAdjustWidth = getAdjustWidth();
    }

    public Container(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAdjustWidth = getAdjustWidth();
    }

    public Container(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAdjustWidth = getAdjustWidth();
    }

    public int getAdjustHeight() {
        // Example: for a 1000 px base side, the width is 970 and the height is (int)(970 * 0.7858)
        // = 762.
        return (int) (getAdjustWidth() * 0.7858f);
    }

    public int getAdjustWidth() {
        return (int) ((ResourcesCompat.isPortrait(getContext()) ?
                ResourcesCompat.getWindowWidth() :
                ResourcesCompat.getWindowHeight()) * 0.97f);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the value computed in the constructor and is kept after the first
        // measure; the parent's specs are ignored and both sides are passed as EXACTLY.
        if (mAdjustWidth > 0 && mWidth <= 0) {
            mWidth = mAdjustWidth;
            mHeight = getAdjustHeight();
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
    }
}
