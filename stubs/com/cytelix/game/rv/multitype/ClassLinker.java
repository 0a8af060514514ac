/*
 * Stand-in for MultiType's ClassLinker (not to be had here): picks, for one item, which of the
 * binders registered for its class shows it.
 */
package com.cytelix.game.rv.multitype;

public interface ClassLinker<T> {
    Class<? extends ItemViewBinder<T, ?>> index(int position, T t);
}
