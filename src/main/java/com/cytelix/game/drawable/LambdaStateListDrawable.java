/*
 * Builds a StateListDrawable state by state and installs it as a view background; get returns that
 * same drawable.
 */
package com.cytelix.game.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

public class LambdaStateListDrawable extends LambdaDrawable {
    private StateListDrawable mStateListDrawable;

    LambdaStateListDrawable(StateListDrawable stateListDrawable) {
        super(stateListDrawable);
        this.mStateListDrawable = stateListDrawable;
    }

    public static LambdaStateListDrawable create() {
        return new LambdaStateListDrawable(new StateListDrawable());
    }

    public LambdaStateListDrawable addState(int[] stateSet, DrawableCreator creator) {
        // The creator runs right away, once per call; a StateListDrawable uses the first state set
        // that matches, so add an empty set, which matches anything, last.
        mStateListDrawable.addState(stateSet, creator.createDrawable());
        return this;
    }

    @Override
    public Drawable get() {
        return mStateListDrawable;
    }

    public void into(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(mStateListDrawable);
        } else {
            v.setBackgroundDrawable(mStateListDrawable);
        }
    }
}
