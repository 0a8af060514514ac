/*
 * Wraps an Android Drawable so alpha and bounds can be set in one chained expression, with get
 * returning the wrapped object.
 */
package com.cytelix.game.plugin.channel.selfgame.common.drawable;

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

    /**
     * Supplies a drawable on demand; the state-list wrapper's addState calls it once for each
     * state it adds.
     */
    public interface DrawableCreator {
        Drawable createDrawable();
    }


}
