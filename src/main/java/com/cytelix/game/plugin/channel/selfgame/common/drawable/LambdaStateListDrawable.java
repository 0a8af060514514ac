/*
 * Assembles an Android StateListDrawable, which picks a child drawable from a view's current
 * state, by chaining addState calls and then setting the result as a view background.
 */
package com.cytelix.game.plugin.channel.selfgame.common.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

public class LambdaStateListDrawable extends LambdaDrawable {

    private StateListDrawable mStateListDrawable;

    LambdaStateListDrawable(StateListDrawable stateListDrawable) {
        super(stateListDrawable);
        mStateListDrawable = stateListDrawable;
    }

    public static LambdaStateListDrawable create() {
        return new LambdaStateListDrawable(new StateListDrawable());
    }

    /**
     *
     * 设置 addState 的 匿名方法，可调用 lambda
     */
    public LambdaStateListDrawable addState(int[] stateSet, DrawableCreator creator) {
        // The creator runs right away, once per call; the platform checks states in the order
        // added, so list specific state sets before an empty catch-all.
        mStateListDrawable.addState(stateSet, creator.createDrawable());
        return this;
    }

    @Override
    public Drawable get() {
        return mStateListDrawable;
    }

    public void into(View view) {
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(mStateListDrawable);
        } else {
            view.setBackgroundDrawable(mStateListDrawable);
        }
    }
}
