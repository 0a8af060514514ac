package com.cytelix.game.function;

/**
 * A callback with no value. It is also handed where a Runnable is expected.
 */
public interface Action extends Runnable {
    void run();
}
