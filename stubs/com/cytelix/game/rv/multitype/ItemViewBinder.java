/*
 * Stand-in for MultiType's ItemViewBinder (not to be had here): makes and fills the holder of
 * one kind of item.
 */
package com.cytelix.game.rv.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cytelix.game.rv.RecyclerView;

public abstract class ItemViewBinder<T, VH extends RecyclerView.ViewHolder> {

    protected abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract void onBindViewHolder(VH holder, T item);
}
