/*
 * Draws a round drop target: a stroked circle inset 2dp, crossed by an X of two diagonal lines
 * inset 12dp. The outline colour and a filled "touched" look are set from outside through
 * setPaintColor. When touched, a white filled oval is drawn under the outline.
 */
package com.cytelix.game.plugin.channel.selfgame.floater;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cytelix.game.compat.ResourcesCompat;

class CloseView extends View {
    private int mColor = Color.WHITE;
    private boolean mTouched = false;
    private Paint mPaint;
    private Paint mTouchPaint;

    public CloseView(Context context) {
        this(context, null);
    }

    public CloseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // mPaint strokes both the ring and the cross at 2dp; mTouchPaint is a fixed white fill
        // used only for the touched state.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ResourcesCompat.dp(2));

        mTouchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTouchPaint.setColor(Color.WHITE);
        mTouchPaint.setStyle(Paint.Style.FILL);
    }

    private void drawBackground(Canvas canvas) {
        if (mTouched) {
            // The 2dp inset keeps half of the 2dp stroke from being clipped at the edges. On a
            // 40dp view the oval spans 2dp to 38dp, and the cross runs from (12,12) to (28,28) dp.
            canvas.drawOval(new RectF(ResourcesCompat.dp(2), ResourcesCompat.dp(2), canvas.getWidth() - ResourcesCompat.dp(2), canvas.getHeight() - ResourcesCompat.dp(2)),mTouchPaint);
        }
        canvas.drawOval(new RectF(ResourcesCompat.dp(2), ResourcesCompat.dp(2), canvas.getWidth() - ResourcesCompat.dp(2), canvas.getHeight() - ResourcesCompat.dp(2)),mPaint);
        canvas.drawLine(ResourcesCompat.dp(12), ResourcesCompat.dp(12), canvas.getWidth() - ResourcesCompat.dp(12), canvas.getHeight() - ResourcesCompat.dp(12), mPaint);
        canvas.drawLine(canvas.getWidth() - ResourcesCompat.dp(12), ResourcesCompat.dp(12), ResourcesCompat.dp(12), canvas.getHeight() - ResourcesCompat.dp(12), mPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
    }

    /**
     * touched is always stored, but invalidate runs only when the colour changes. A change of
     * touched with the same colour appears on the next redraw.
     */
    public void setPaintColor(int color, boolean touched) {
        mTouched = touched;
        if (this.mColor != color) {
            this.mColor = color;
            mPaint.setColor(color);
            invalidate();
        }
    }

}
