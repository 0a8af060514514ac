/*
 * Resizes an activity's content view to the part of the window left visible, so the soft keyboard
 * does not cover it. A global-layout listener on the first child of the content frame reads the
 * visible display frame on each layout pass. When that height changes, the listener rewrites the
 * child's FrameLayout height and requests a new layout. assistActivity must run after the content
 * view is set, because the constructor reads child zero of the content frame.
 */
package com.cytelix.game.plugin.channel.selfgame.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 *解决键盘遮挡弹出窗口问题
 */
public class AndroidBug5497Workaround {
    private Activity activity;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private View mChildOfContent;
    private boolean mEnableAssist = true;

    private AndroidBug5497Workaround(Activity activity) {
        this.activity = activity;
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        // The listener stays registered for the view's lifetime; enableAssist(false) only makes it
        // skip the resize.
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mEnableAssist) {
                    possiblyResizeChildOfContent();
                }
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    public static AndroidBug5497Workaround assistActivity(Activity activity) {
        return new AndroidBug5497Workaround(activity);
    }

    private int computeUsableHeight() {
        Rect frame = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(frame);
        return (frame.bottom - frame.top);
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            // The root view's height serves as the full height without a keyboard.
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A drop of more than a quarter of the root height counts as a keyboard: with a root
            // of 2000 and 1200 visible, the difference 800 exceeds 500, so the height becomes
            // 1200.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            // Starts at zero, so the first layout pass always sets a height.
            usableHeightPrevious = usableHeightNow;
        }
    }


    public AndroidBug5497Workaround enableAssist(boolean enable) {
        mEnableAssist = enable;
        return this;
    }
}
