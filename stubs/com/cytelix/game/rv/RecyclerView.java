/*
 * Stand-in for the support library's RecyclerView (an AAR on Google's repository only, not to be
 * had here): a small working replacement with the members this SDK calls. It is a vertical
 * ScrollView whose rows are the adapter's holders, created and bound one per item when the
 * adapter is set or changes (on the next main-thread turn, so a list filled right after
 * setAdapter is read whole); it reports scrolls and scroll states to its listeners.
 */
package com.cytelix.game.rv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<RecyclerView> mViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void notifyDataSetChanged() {
            for (RecyclerView view : mViews) view.rebuild();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getAdapterPosition() {
            return mPosition;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;
    }

    public static class State {
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        public void onDraw(Canvas canvas, RecyclerView parent, State state) {
        }
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    }

    private final LinearLayout mRows;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<ItemDecoration> mDecorations = new ArrayList<>();
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final State mState = new State();
    private Adapter mAdapter;
    private LayoutManager mLayoutManager;
    private boolean mRebuildPosted;
    private int mScrollState = SCROLL_STATE_IDLE;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        mRows = new LinearLayout(context);
        mRows.setOrientation(LinearLayout.VERTICAL);
        addView(mRows, new LayoutParams(-1, -2));
        setWillNotDraw(false);
    }

    /**
     * Rows stack vertically whatever manager is set, even with none set, whereas the library shows
     * no rows until a layout manager is attached.
     */
    public void setLayoutManager(LayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        layoutManager.mRecyclerView = this;
    }

    public LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) mAdapter.mViews.remove(this);
        mAdapter = adapter;
        if (adapter != null) adapter.mViews.add(this);
        rebuild();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        mDecorations.add(decoration);
        rebuild();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public int getChildPosition(View view) {
        return mRows.indexOfChild(view);
    }

    public void scrollToPosition(final int position) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                View row = mRows.getChildAt(Math.min(position, mRows.getChildCount() - 1));
                if (row != null) scrollTo(0, row.getTop());
            }
        });
    }

    int lastVisiblePosition() {
        int bottom = getScrollY() + getHeight();
        int last = -1;
        for (int i = 0; i < mRows.getChildCount(); i++) {
            // Before the view has a height, every row counts as visible, so the last item's index
            // comes back where the library gives -1 before layout.
            if (mRows.getChildAt(i).getTop() < bottom || getHeight() == 0) last = i;
        }
        return last;
    }

    void rebuild() {
        if (mRebuildPosted) return;
        mRebuildPosted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRebuildPosted = false;
                bindRows();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void bindRows() {
        mRows.removeAllViews();
        if (mAdapter == null) return;
        // Each rebuild creates a fresh holder for every item and none is reused, unlike the
        // library, which binds only rows near the screen and recycles holders.
        for (int position = 0; position < mAdapter.getItemCount(); position++) {
            ViewHolder holder = mAdapter.onCreateViewHolder(mRows, mAdapter.getItemViewType(position));
            holder.mPosition = position;
            mAdapter.onBindViewHolder(holder, position);
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            LinearLayout.LayoutParams row = new LinearLayout.LayoutParams(params == null ? -1 : params.width, params == null ? -2 : params.height);
            mRows.addView(holder.itemView, row);
            Rect offsets = new Rect();
            for (ItemDecoration decoration : mDecorations) {
                Rect rect = new Rect();
                decoration.getItemOffsets(rect, holder.itemView, this, mState);
                offsets.left += rect.left;
                offsets.top += rect.top;
                offsets.right += rect.right;
                offsets.bottom += rect.bottom;
            }
            row.setMargins(offsets.left, offsets.top, offsets.right, offsets.bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ItemDecoration decoration : mDecorations) decoration.onDraw(canvas, this, mState);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) listener.onScrolled(this, l - oldl, t - oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            scrollState(SCROLL_STATE_DRAGGING);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scrollState(SCROLL_STATE_IDLE);
        }
        return handled;
    }

    private void scrollState(int state) {
        // Idle is reported again on each lift or cancel, and flings never report settling, unlike
        // the library, which reports only changes and uses SCROLL_STATE_SETTLING during a fling.
        if (state == mScrollState && state != SCROLL_STATE_IDLE) return;
        mScrollState = state;
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) listener.onScrollStateChanged(this, state);
    }
}
