/*
 * Shows a modal update-progress dialog: a full-screen backdrop centers a white card with optional
 * title and body text, a thin horizontal progress bar, and a row with a percentage on the left and
 * free-form information on the right. createContentView builds the views, stores them in fields
 * and calls doInitial, which pushes every stored setting into them. setProgress and setInformation
 * store their value and also write it to the views, catching the exception raised when those views
 * do not exist yet. As a result, values set either before or after the build are shown. The other
 * setters only store values for doInitial.
 */
package com.cytelix.game.plugin.channel.selfgame.common.alert;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytelix.game.plugin.channel.selfgame.common.drawable.LambdaGradientDrawable;

public class AlertProgress extends Alert {
	
	private String mTitleText;
	private TextView mTitleView;
	private int mTitleColor = Color.parseColor("#000000");
	private int mContentColor = Color.parseColor("#333333");
	private String mContentText;
	private TextView mContentView;
	private boolean mContentHtml = false;
	private boolean mContentIsSelectable = false;
	
	private ProgressBar mProgressBar;
	private TextView mLeftText;
	private TextView mRightText;
	/**
	 * Kept so doInitial can apply progress that was reported before the views existed.
	 */
	private float mProgress = 0f;
	
	/**
	 * Right-hand label text; null leaves that label empty once doInitial runs.
	 */
	private String mInformation;
	
	public AlertProgress(Context context) {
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
		
		Resources resources = context.getResources();

		
		LinearLayout rootContainer = new LinearLayout(context);
		rootContainer.setOrientation(LinearLayout.VERTICAL);
		rootContainer.setGravity(Gravity.CENTER);
		// Same outside-tap rule as the loading alert: cancel only when mBackPressedOnTouchOutside
		// is set, disabling further clicks on the backdrop first.
		rootContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mBackPressedOnTouchOutside) {
					v.setClickable(false);
					AlertProgress.this.cancel();
				}
			}
		});
		
		// Container forces its measured width to getAdjustWidth(), so the card takes a fraction of
		// the window rather than the full MATCH_PARENT width, and the root's center gravity
		// centers it.
		Container container = new Container(context);
		// Clickable so taps inside the card are consumed and do not reach the backdrop's cancel
		// listener.
		container.setClickable(true);
		container.setAdjustWidth(getAdjustWidth());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		container.setOrientation(LinearLayout.VERTICAL);
		LambdaGradientDrawable.create()
			.setCornerRadius(Utils.dp(2.5f))
			.setColor(0xffffffff)
			.into(container);
		container.setLayoutParams(layoutParams);
		rootContainer.addView(container);
		
		container.setPadding(
			0,
			(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, resources.getDisplayMetrics()),
			0,
			(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, resources.getDisplayMetrics())
		);
		
		
		
		TextView title = new TextView(context);
		TextView content = new TextView(context);
		
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setTextColor(Color.parseColor("#000000"));
		// Placeholder; doInitial overwrites it with mTitleText or hides the title when none is
		// set, and the body text below is handled the same way.
		title.setText("温馨提示");
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setLayoutParams(titleParams);
		container.addView(title);
		title.setPadding(
			(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics()),
			0,
			(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics()),
			0
		);
		
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		content.setTextColor(Color.parseColor("#666666"));
		contentParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, resources.getDisplayMetrics());
		content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		content.setText("游戏正在更新");
		content.setLayoutParams(contentParams);
		container.addView(content);
		content.setPadding(
			(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics()),
			0,
			(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics()),
			0
		);
		
		// The horizontal style draws a flat bar whose default maximum of 100 matches the
		// percentage kept in mProgress.
		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		
		// Width -1 is MATCH_PARENT; the bar is 3dp tall, with 16dp side margins that line up with
		// the 16dp text padding above.
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
			-1, 
			(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics())
		);
		progressParams.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics());
		progressParams.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics());
		progressParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, resources.getDisplayMetrics());
		progressBar.setLayoutParams(progressParams);
		container.addView(progressBar);
		
		LinearLayout progressTextContainer = new LinearLayout(context);
		LinearLayout.LayoutParams progressTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		progressTextParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, resources.getDisplayMetrics());
		progressTextContainer.setLayoutParams(progressTextParams);
		container.addView(progressTextContainer);
		
		TextView progressLeftText = new TextView(context);
		LinearLayout.LayoutParams progressLeftTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		progressLeftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		progressLeftTextParams.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics());
		progressLeftText.setTextColor(Color.parseColor("#bbbbbb"));
		// Sample text; doInitial replaces both this label and the right one as soon as the view is
		// built.
		progressLeftText.setText("50.0%");
		progressLeftText.setLayoutParams(progressLeftTextParams);
		progressTextContainer.addView(progressLeftText);
		
		// Zero-width view with weight 1 absorbs the row's spare width, pushing the right label
		// against its right margin.
		View progressTextSpringView = new View(context);
		LinearLayout.LayoutParams springViewParams = new LinearLayout.LayoutParams(
			(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics()), 
			(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics())
		);
		springViewParams.weight = 1;
		progressTextSpringView.setLayoutParams(springViewParams);
		progressTextContainer.addView(progressTextSpringView);
		
		TextView progressRightText = new TextView(context);
		LinearLayout.LayoutParams progressRightTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		progressRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		progressRightTextParams.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics());
		progressRightText.setTextColor(Color.parseColor("#bbbbbb"));
		progressRightText.setText("100M/200M");
		progressRightText.setLayoutParams(progressRightTextParams);
		progressTextContainer.addView(progressRightText);
		
		this.setColors(progressBar, 0xffebc9d5, 0xffff4081);
		
		mProgressBar = progressBar;
		mLeftText = progressLeftText;
		mRightText = progressRightText;
		
		mTitleView = title;
		mContentView = content;
		// Must run after the view fields are assigned above, since it dereferences each of them.
		doInitial();
		
		return rootContainer;
	}

	/**
	 * Rounded solid rectangle used for both the track layer and the fill layer.
	 */
	private Drawable createDrawable(int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(Utils.dp(1));
		return drawable;
	}
	
	private void doInitial() {
		
		if(TextUtils.isEmpty(mTitleText)) {
			mTitleView.setVisibility(View.GONE);
		} else {
			mTitleView.setVisibility(View.VISIBLE);
			mTitleView.setText(mTitleText);
			mTitleView.setTextColor(mTitleColor);
		}
		
		// Applied even when the content view is hidden, and before the movement method below,
		// which it would otherwise replace.
		mContentView.setTextIsSelectable(mContentIsSelectable);
		if(TextUtils.isEmpty(mContentText)) {
			mContentView.setVisibility(View.GONE);
		} else {
			mContentView.setVisibility(View.VISIBLE);
			mContentView.setTextColor(mContentColor);
			mContentView.setMovementMethod(mContentHtml ? LinkMovementMethod.getInstance() : null);
			mContentView.setText(mContentHtml ? Utils.fromHtml(mContentText) : mContentText);
		}
		
		// As in setProgress, mProgress is a percentage, e.g. 42.5 -> "42.50%".
		mLeftText.setText(String.format("%.2f%c", mProgress, '%'));
		// The int cast truncates: 42.9 puts the bar at 42 while the label shows 42.90%.
		mProgressBar.setProgress((int)mProgress);
		mRightText.setText(mInformation);
	}
	
	/**
	 * Card width is 88% of Utils.getWindowWidth() in portrait and 62% in landscape; for example, a
	 * portrait width of 1080 gives (int)(1080 * 0.88) = 950.
	 */
	int getAdjustWidth() {
		return (int)(Utils.getWindowWidth() * (Utils.isPortrait() ? 0.88f : 0.62f));
	}
	
	/**
	 * ProgressBar finds these layers by the background, secondaryProgress and progress ids and
	 * sets each clip's level from the matching progress value. A level of 10000 shows the whole
	 * layer.
	 */
	public void setColors(ProgressBar mProgressBar, int bgColor, int progressColor) {
		
		// Background stays fully visible; progress layers are clipped horizontally by level
		Drawable drawable = createDrawable(bgColor);
		ClipDrawable clip = new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		clip.setLevel(10000);
		Drawable progress = new ClipDrawable(createDrawable(progressColor), Gravity.LEFT, ClipDrawable.HORIZONTAL);
		Drawable[] drawables = new Drawable[]{
			clip,
			progress,
			progress
		};
		LayerDrawable layerDrawable = new LayerDrawable(drawables);
		layerDrawable.setId(0, android.R.id.background);
		layerDrawable.setId(1, android.R.id.secondaryProgress);
		layerDrawable.setId(2, android.R.id.progress);
		mProgressBar.setProgressDrawable(layerDrawable);
	}
	
	/**
	 * Defaults the body color to #333333 and treats the text as plain.
	 */
	public AlertProgress setContent(String text) {
		return setContent(text, Color.parseColor("#333333"));
	}
	
	public AlertProgress setContent(String content, int color) {
		return setContent(content, color, false);
	}
	
	/**
	 * With html set, doInitial renders the text through Utils.fromHtml and enables link taps
	 * through LinkMovementMethod. Values are only stored here, so they apply to views built after
	 * this call.
	 */
	public AlertProgress setContent(String content, int color, boolean html) {
		mContentText = content;
		mContentColor = color;
		mContentHtml = html;
		return this;
	}
	
	public AlertProgress setContentIsSelectable(boolean b) {
		mContentIsSelectable = b;
		return this;
	}
	
	/**
	 * Stores the text for doInitial and also updates the label directly. Before the view is built,
	 * mRightText is null, so the exception is caught and printed and the stored value is applied
	 * later.
	 */
	public AlertProgress setInformation(final String information) {
		mInformation = information;
		
		try {
			mRightText.setText(information);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		return this;
	}
	
	public AlertProgress setProgress(float progress, long current, long total) {
		setProgress(progress);
		return this;
	}
	
	/**
	 * Label and bar are updated in separate try blocks, so a failure in one still lets the other
	 * update. For example, 3.75 shows 3.75% and sets the bar to 3.
	 */
	public AlertProgress setProgress(float progress) {
		
		mProgress = progress;
		
		try {
			mLeftText.setText(String.format("%.2f%c", progress, '%'));
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		try {
			mProgressBar.setProgress((int)mProgress);
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return this;
	}
	
	/**
	 * Defaults the title color to black.
	 */
	public AlertProgress setTitle(String title) {
		return setTitle(title, Color.parseColor("#000000"));
	}
	
	public AlertProgress setTitle(String title, int color) {
		mTitleText = title;
		mTitleColor = color;
		return this;
	}
}
