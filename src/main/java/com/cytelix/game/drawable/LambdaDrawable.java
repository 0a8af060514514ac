/*
 * Wraps an Android Drawable for chained setup: each setter changes the wrapped drawable in place
 * and returns the same wrapper, and subclasses add type-specific setters on top.
 */
package com.cytelix.game.drawable;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class LambdaDrawable {


    private Drawable drawable;

    LambdaDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable get() {
        return drawable;
    }

    /**
     * Builds a drawable on demand; LambdaStateListDrawable.addState calls it once per state.
     */
    public interface DrawableCreator {
        Drawable createDrawable();
    }

    public LambdaDrawable setAlpha(int alpha) {
        drawable.setAlpha(alpha);
        return this;
    }

    public LambdaDrawable setBounds(int left, int top, int right, int bottom) {
        return setBounds(new Rect(left, top, right, bottom));
    }

    public LambdaDrawable setBounds(Rect rect) {
        drawable.setBounds(rect);
        return this;
    }
}
