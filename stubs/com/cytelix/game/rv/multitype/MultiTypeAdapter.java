/*
 * Stand-in for MultiType's MultiTypeAdapter (not to be had here): an adapter that shows each item
 * with the binder registered for the item's class (or, for a class registered to several
 * binders, with the one its ClassLinker picks).
 */
package com.cytelix.game.rv.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cytelix.game.rv.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final class OneToManyFlow<T> {
        private final Class<? extends T> mClass;

        OneToManyFlow(Class<? extends T> clazz) {
            mClass = clazz;
        }

        @SafeVarargs
        public final OneToManyEndpoint<T> to(ItemViewBinder<T, ?>... binders) {
            return new OneToManyEndpoint<>(mClass, binders);
        }
    }

    public final class OneToManyEndpoint<T> {
        private final Class<? extends T> mClass;
        private final ItemViewBinder<T, ?>[] mBinders;

        OneToManyEndpoint(Class<? extends T> clazz, ItemViewBinder<T, ?>[] binders) {
            mClass = clazz;
            mBinders = binders;
        }

        public void withClassLinker(ClassLinker<T> linker) {
            mLinkers.put(mClass, linker);
            MultiTypeAdapter.this.mBinders.put(mClass, new ArrayList<ItemViewBinder<?, ?>>(Arrays.asList(mBinders)));
        }
    }

    private final Map<Class<?>, List<ItemViewBinder<?, ?>>> mBinders = new HashMap<>();
    private final Map<Class<?>, ClassLinker<?>> mLinkers = new HashMap<>();
    private final List<ItemViewBinder<?, ?>> mTypes = new ArrayList<>();
    private List<?> mItems = new ArrayList<>();

    public <T> void register(Class<? extends T> clazz, ItemViewBinder<T, ?> binder) {
        mLinkers.remove(clazz);
        mBinders.put(clazz, new ArrayList<ItemViewBinder<?, ?>>(Arrays.asList(binder)));
    }

    public <T> OneToManyFlow<T> register(Class<? extends T> clazz) {
        return new OneToManyFlow<>(clazz);
    }

    public void setItems(List<?> items) {
        mItems = items;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getItemViewType(int position) {
        Object item = mItems.get(position);
        // Only a binder registered for the item's exact class is found, so an item of a subclass
        // throws here, whereas the library falls back to a binder registered for a superclass.
        List<ItemViewBinder<?, ?>> binders = mBinders.get(item.getClass());
        if (binders == null) throw new IllegalStateException("no binder for " + item.getClass());
        ItemViewBinder<?, ?> binder = binders.get(0);
        ClassLinker linker = mLinkers.get(item.getClass());
        if (linker != null) {
            Class<?> chosen = linker.index(position, item);
            for (ItemViewBinder<?, ?> candidate : binders) if (candidate.getClass() == chosen) binder = candidate;
        }
        if (!mTypes.contains(binder)) mTypes.add(binder);
        return mTypes.indexOf(binder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mTypes.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewBinder<Object, RecyclerView.ViewHolder>) mTypes.get(getItemViewType(position))).onBindViewHolder(holder, mItems.get(position));
    }
}
