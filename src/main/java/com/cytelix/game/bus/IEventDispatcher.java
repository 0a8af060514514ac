package com.cytelix.game.bus;

/**
 * Hands one event to one subscriber method.
 */
public interface IEventDispatcher {
    boolean dispatch(Object... params);
}
