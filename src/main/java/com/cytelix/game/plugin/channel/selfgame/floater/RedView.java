/*
 * Draws a small red dot that flags missing account details, with the flag held in a static count
 * shared by every RedView. invalidate() recomputes the count from the saved mobile number,
 * identity card and a first-start preference before redrawing. setMessageCount sets the count
 * directly and redraws only when it changes. The view is rotated 45 degrees at construction, and
 * setDegrees replaces that angle.
 */
package com.cytelix.game.plugin.channel.selfgame.floater;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cytelix.game.compat.ResourcesCompat;
import com.cytelix.game.plugin.channel.selfgame.UserConfig;
import com.cytelix.game.plugin.channel.selfgame.util.StringUtils;
import com.cytelix.game.preference.Preferences;

class RedView extends View {

	/**
	 * Static, so recomputing or setting it from one view changes what every instance draws on its
	 * next redraw.
	 */
	private static int mMessageCount = 0;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RedView(Context context) {
		this(context, null);
	}

	public RedView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint.setColor(0XffFF0000);
		mPaint.setStyle(Paint.Style.FILL);
		setRotation(45);
	}

	@Override
	public void invalidate() {
		try {
			// Example: a mobile number with an empty identity card gives 1, and both set gives 0,
			// unless firstStartGame reads true, which forces 1. An error is printed and swallowed,
			// and in that case no redraw is requested.
			mMessageCount = 1;
			if (StringUtils.length(UserConfig.getMobile()) > 0
					&& StringUtils.length(UserConfig.getIdentityCard()) > 0) {
				mMessageCount = 0;
			}

			if (Preferences.system().getBoolean(true, "firstStartGame")) {
				mMessageCount = 1;
			}

			super.invalidate();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {

			// Recomputes the count so a newly attached view shows the current state.
			invalidate();

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The dot is an 8dp circle from (20dp, 1.5dp) to (28dp, 9.5dp) in view coordinates, so it
		// turns with the view's rotation.
		if (mMessageCount > 0) {
			canvas.drawOval(new RectF(ResourcesCompat.dp(20.0f),
					ResourcesCompat.dp(1.5f), ResourcesCompat.dp(28.0f),
					ResourcesCompat.dp(9.5f)), mPaint);
		}
		postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 10L * 1000);
	}

	public void setDegrees(float deg) {
		setRotation(deg);
	}

	public void setMessageCount(int count) {
		if (mMessageCount != count) {
			mMessageCount = count;
			// The view's own redraw, since invalidate() here recomputes the count from config.
			super.invalidate();
		}
	}
}
