package com.cytelix.game.function;

/**
 * Receives one value: a result, an error message or a Throwable.
 */
public interface Consumer<T> {
    void accept(T t);
}
