/*
 * Stand-in for ButterKnife's Unbinder (not to be had here for this code): what bind returns.
 */
package com.cytelix.game.butterknife;

public interface Unbinder {
    void unbind();
}
