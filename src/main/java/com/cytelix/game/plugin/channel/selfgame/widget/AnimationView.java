/*
 * An ImageView that measures to a fixed box sized from the window, ignoring what the parent
 * offers, and can start or stop a frame animation set as its drawable.
 */
package com.cytelix.game.plugin.channel.selfgame.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cytelix.game.compat.ResourcesCompat;

public class AnimationView extends ImageView {

    public AnimationView(Context context) {
        this(context, null);
    }

    public AnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private static int hideWidth() {
        int width = ResourcesCompat.getWindowWidth();
        int height = ResourcesCompat.getWindowHeight();
        // Using the shorter window side gives the same box in both orientations; a 1080 by 1920
        // window gives 1080 * 0.88, or 950 after truncation.
        int size = width < height ? width : height;
        return (int) (size * 0.88f);
    }

    private static int hideHeight() {
        // Height is 39 percent of that width, so a width of 950 gives 370.
        return (int) (hideWidth() * 0.39f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(hideWidth(), MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(hideHeight(), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Does nothing unless the current drawable is an AnimationDrawable; any error from starting is
     * printed and swallowed, and stop behaves the same way.
     */
    public void start() {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            try {
                ((AnimationDrawable) drawable).start();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public void stop() {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            try {
                ((AnimationDrawable) drawable).stop();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }



}
