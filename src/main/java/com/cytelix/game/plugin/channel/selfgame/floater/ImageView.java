/*
 * Draws a translucent circular backdrop with a thin ring behind the icon that ChannelIconView
 * paints, and pads the icon 12dp on every side.
 */
package com.cytelix.game.plugin.channel.selfgame.floater;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.cytelix.game.compat.ResourcesCompat;
import com.cytelix.game.plugin.channel.selfgame.widget.ChannelIconView;

class ImageView extends ChannelIconView {

	public ImageView(Context context) {
		this(context, null);
	}

	public ImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Paint mStrokePaint;
	private Paint mDarkStrokePaint;

	public ImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Translucent white (alpha 0x95) fills the inner oval, and the ring uses the same color.
		mPaint.setColor(0X95FFFFFF);
		mPaint.setStyle(Paint.Style.FILL);

		mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mStrokePaint.setColor(0X95FFFFFF);
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setStrokeWidth(ResourcesCompat.dp(1.0f));

		mDarkStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mDarkStrokePaint.setColor(0X95000000);
		mDarkStrokePaint.setStyle(Paint.Style.STROKE);
		mDarkStrokePaint.setStrokeWidth(ResourcesCompat.dp(1.0f));

		// Keeps the icon 12dp inside the edges so it sits within the fill oval, which is inset
		// 4dp.
		setPadding(ResourcesCompat.dp(12.0f), ResourcesCompat.dp(12.0f),
				ResourcesCompat.dp(12.0f), ResourcesCompat.dp(12.0f));
	}

	/**
	 * Both ovals follow the canvas size. For a 48dp square, the fill spans 4dp to 44dp and the 1dp
	 * ring is centered on an oval from 2dp to 46dp, leaving a small gap between the two.
	 */
	private void drawBackground(Canvas canvas) {
		canvas.drawOval(new RectF(ResourcesCompat.dp(4.0f),
				ResourcesCompat.dp(4.0f), canvas.getWidth()
						- ResourcesCompat.dp(4.0f), canvas.getHeight()
						- ResourcesCompat.dp(4.0f)), mPaint);

		canvas.drawOval(new RectF(ResourcesCompat.dp(2.0f),
				ResourcesCompat.dp(2.0f), canvas.getWidth()
						- ResourcesCompat.dp(2.0f), canvas.getHeight()
						- ResourcesCompat.dp(2.0f)), mStrokePaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The background is drawn first so the superclass content paints over it.
		drawBackground(canvas);
		super.onDraw(canvas);
	}
}
