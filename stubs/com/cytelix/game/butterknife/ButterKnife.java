/*
 * Stand-in for ButterKnife (not to be had here for this code). The code carries no binding
 * annotations and looks its views up itself, so bind binds nothing and its Unbinder does nothing.
 */
package com.cytelix.game.butterknife;

import android.view.View;

public final class ButterKnife {

    public static Unbinder bind(Object target, View source) {
        return new Unbinder() {
            @Override
            public void unbind() {
            }
        };
    }
}
