package com.cytelix.game.core.interfaces;

/**
 * A channel layer: the game's calls and the Activity callbacks.
 */
public interface ChannelSdk extends GameFunction, ActivityLifecycle {
}
