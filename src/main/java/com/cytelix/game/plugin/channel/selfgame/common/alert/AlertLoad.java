/*
 * Shows a modal loading indicator: a full-screen backdrop centers a rounded card holding a
 * spinning twelve-spoke icon and an optional caption. The constructor hands Alert a creator that
 * builds this view through createContentView, which reads the color and title fields and then
 * calls doInitial. The spinner reads mDuration when it is first attached. Setters return this for
 * chaining and only store values, so they affect only views built after they are called.
 */
package com.cytelix.game.plugin.channel.selfgame.common.alert;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytelix.game.plugin.channel.selfgame.common.drawable.LambdaGradientDrawable;

public class AlertLoad extends Alert {
	
	/**
	 * Length in milliseconds of one full 360-degree turn of the spinner; read once, when the
	 * animator is first created.
	 */
	private long mDuration = 500;
	private int mLoadingColor = 0xff333333;
	private int mBackgroundColor = 0xffffffff;
	private String mTitleText;
	private TextView mTitleView;
	
	public AlertLoad(Context context) {
		super(context);
		
		setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentViewCreator(new ContentViewCreator() {
			@Override
			public View createView(Context context) {
				return createContentView(context);
			}
		});
	}
	
	private View createContentView(Context context) {
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER);
		// Taps on the full-screen backdrop cancel the alert only when mBackPressedOnTouchOutside
		// is set; clickable is cleared first so later taps on the backdrop do nothing.
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mBackPressedOnTouchOutside) {
					v.setClickable(false);
					AlertLoad.this.cancel();
				}
			}
		});
		
		LinearLayout contentView = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dp(136), Utils.dp(116));
		contentView.setGravity(Gravity.CENTER);
		contentView.setOrientation(LinearLayout.VERTICAL);
		// Being clickable, the card consumes its own taps, so touches inside it do not reach the
		// backdrop's cancel listener.
		contentView.setClickable(true);
		LambdaGradientDrawable.create()
			.setColor(mBackgroundColor)
			.setCornerRadius(Utils.dp(12))
			.into(contentView);
		contentView.setLayoutParams(layoutParams);
		container.addView(contentView);
		
		ImageRotate imageView = new ImageRotate(context);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(Utils.dp(40), Utils.dp(40)));
		contentView.addView(imageView);
		
		
		TextView textView = new TextView(context);
		
		LinearLayout.LayoutParams textLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		textLayoutParam.topMargin = Utils.dp(4);
		textView.setTextColor(mLoadingColor);
		textView.setGravity(Gravity.CENTER);
		// Placeholder caption: doInitial either replaces it with mTitleText or hides the view when
		// no title is set, so this string is never shown.
		textView.setText("加载中");
		textView.setLayoutParams(textLayoutParam);
		contentView.addView(textView);
		
		textView.setPadding(Utils.dp(8), 0, Utils.dp(8), 0);
		
		mTitleView = textView;
		doInitial();
		
		return container;
	}
	
	/**
	 * Spinner view that runs an endless rotation animation while attached to a window and paints
	 * its spokes itself in onDraw.
	 */
	private class ImageRotate extends ImageView {

		private Paint mPaint;

		private ValueAnimator valueAnimator;

		public ImageRotate(Context context) {
			super(context);
		}

		public ImageRotate(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public ImageRotate(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
		}

		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();

			try {
				// The animator is built once and reused, so a later mDuration change does not
				// affect a view that has already been attached.
				if (valueAnimator == null) {
					valueAnimator = ValueAnimator.ofFloat(0, 360);
					valueAnimator.setDuration(mDuration);
					valueAnimator.setInterpolator(new LinearInterpolator());
					// An infinite animator must be cancelled on detach or it keeps running.
					valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
					valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							try {
								// Rotate in 30-degree steps so the spokes appear to tick
								float value = (float) animation.getAnimatedValue();
								// Worked example: an animated value of 95 gives 95 / 30 = 3.17,
								// the int cast truncates it to 3, and 3 * 30 sets a rotation of
								// 90; every value from 90 up to just below 120 maps to 90.
								value = value / 30;
								setRotation((int) value * 30);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
					});
				}
				valueAnimator.start();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			try {
				if (null != valueAnimator) {
					valueAnimator.cancel();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			if (mPaint == null) {
				mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setStrokeCap(Paint.Cap.ROUND);
				mPaint.setStrokeWidth(Utils.dp(2));
			}

			int color = mLoadingColor;

			// Alpha falls by 6.5% of the base alpha per spoke: with alpha 255, spoke 0 gets 255
			// and spoke 11 gets 255 * 0.285 = 72.7, truncated to 72, giving the fading tail.
			for (int i = 0; i < 12; i++) {
				mPaint.setColor(Color.argb(
					(int) (Color.alpha(color) * (1 - (i * 0.065f))),
					Color.red(color),
					Color.green(color),
					Color.blue(color)
				));
				canvas.drawLine(
					canvas.getWidth() / 2,
					Utils.dp(3),
					canvas.getWidth() / 2,
					Utils.dp(8),
					mPaint
				);
				// Rotations accumulate on the canvas; twelve 30-degree turns add up to 360, so the
				// loop leaves the canvas at its starting orientation.
				canvas.rotate(30, canvas.getWidth() / 2, canvas.getHeight() / 2);
			}

		}

	}
	
	/**
	 * Applies mTitleText at build time; null or empty hides the caption, leaving only the spinner
	 * in the card.
	 */
	private void doInitial() {
		if(TextUtils.isEmpty(mTitleText)) {
			mTitleView.setVisibility(View.GONE);
		} else {
			mTitleView.setVisibility(View.VISIBLE);
			mTitleView.setText(mTitleText);
		}
	}
	
	public AlertLoad setBackgroundColor(int color) {
		mBackgroundColor = color;
		return this;
	}
	
	public AlertLoad setColor(int color) {
		mLoadingColor = color;
		return this;
	}
	
	public AlertLoad setDuration(long duration) {
		mDuration = duration;
		return this;
	}
	
	public AlertLoad setTitle(String title) {
		mTitleText = title;
		return this;
	}
	
	
}
