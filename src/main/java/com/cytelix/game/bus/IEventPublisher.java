package com.cytelix.game.bus;

/**
 * Sends an event to every registered receiver.
 */
public interface IEventPublisher {
    void publish(int what, Object... args);
}
