/*
 * LinearLayout that measures itself at a stored pixel width in EXACTLY mode instead of using the
 * parent's width spec, while its height is measured normally.
 */
package com.cytelix.game.plugin.channel.selfgame.common.alert;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class Container extends LinearLayout {
	
	private int mWidth = -1;
	private int mAdjustWidth = 0;

	public Container(Context context) {
		super(context);
	}

	public Container(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Container(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// mWidth is latched from mAdjustWidth on the first measure where mAdjustWidth is positive;
		// after that, setAdjustWidth no longer changes the width.
		if (mAdjustWidth > 0 && mWidth <= 0) {
			mWidth = mAdjustWidth;
		}
		super.onMeasure(
			MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY),
			heightMeasureSpec
		);
	}

	public void setAdjustWidth(int adjustWidth) {
		this.mAdjustWidth = adjustWidth;
	}
}
