/*
 * Shows text on one line as a continuously scrolling marquee. It always reports itself focused and
 * passes focus and window-focus changes to TextView as gained, so scrolling keeps running while
 * another view holds focus.
 */
package com.cytelix.game.plugin.channel.selfgame.notify;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {


    public MarqueeTextView(Context context) {
        this(context, null);
    }


    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 设置滚动的内容为单行模式
        setSingleLine();

        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Always forwards true, so TextView keeps the marquee running even when focus actually
        // moves away.
        super.onFocusChanged(true, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(true);
    }

}
