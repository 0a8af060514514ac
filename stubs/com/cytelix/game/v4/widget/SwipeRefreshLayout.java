/*
 * Stand-in for the support library's SwipeRefreshLayout (an AAR on Google's repository only, not
 * to be had here): a small working replacement. A pull down while its child is at the top starts
 * a refresh (spinner shown, the OnRefreshListener called); setRefreshing only shows or hides the
 * spinner, as in the library; setEnabled(false) stops pulls.
 */
package com.cytelix.game.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar mSpinner;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private float mDownY = -1;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpinner = new ProgressBar(context);
        mSpinner.setVisibility(View.GONE);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        addView(mSpinner, new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    /**
     * The colors are ignored in this stub, unlike the library's SwipeRefreshLayout, which uses
     * them as the colors of its refresh spinner.
     */
    public void setColorSchemeColors(int... colors) {
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing == mRefreshing) return;
        mRefreshing = refreshing;
        mSpinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        if (refreshing) mSpinner.bringToFront();
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    private boolean childAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mSpinner && child.canScrollVertically(-1)) return false;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled() || mRefreshing) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mDownY >= 0) {
            return event.getY() - mDownY > 8 * getResources().getDisplayMetrics().density && childAtTop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) mDownY = event.getY();
        if (action == MotionEvent.ACTION_UP && mDownY >= 0) {
            boolean pulled = event.getY() - mDownY > 64 * getResources().getDisplayMetrics().density;
            mDownY = -1;
            if (pulled && childAtTop()) {
                setRefreshing(true);
                if (mListener != null) mListener.onRefresh();
            }
        }
        return true;
    }
}
