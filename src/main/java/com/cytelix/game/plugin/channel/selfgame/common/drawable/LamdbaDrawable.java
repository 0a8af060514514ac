package com.cytelix.game.plugin.channel.selfgame.common.drawable;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Base of the fluent wrappers. Its setters return this typed as the base class, so subclass
 * setters must come before these in a chain.
 */
public class LamdbaDrawable {

    private Drawable drawable;

    LamdbaDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable get() {
        return drawable;
    }

    public LamdbaDrawable setAlpha(int alpha) {
        drawable.setAlpha(alpha);
        return this;
    }

    public LamdbaDrawable setBounds(int left, int top, int right, int bottom) {
        return setBounds(new Rect(left, top, right, bottom));
    }

    public LamdbaDrawable setBounds(Rect rect) {
        drawable.setBounds(rect);
        return this;
    }

    public interface DrawableCreator {
        Drawable createDrawable();
    }


}
