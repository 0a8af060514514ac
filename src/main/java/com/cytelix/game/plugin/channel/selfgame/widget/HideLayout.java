/*
 * A LinearLayout whose width is forced to 88 percent of the window width in portrait, or of the
 * window height in landscape, while the height follows the parent spec.
 */
package com.cytelix.game.plugin.channel.selfgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cytelix.game.compat.ResourcesCompat;

public class HideLayout extends LinearLayout {
  private int mWidth = 0;

  static int calcMeasureWidth(Context context) {
    boolean isPortrait = ResourcesCompat.isPortrait(context);
    return (int) (isPortrait ? ResourcesCompat.getWindowWidth() * 0.88f
        : ResourcesCompat.getWindowHeight() * 0.88f);
  }

  public HideLayout(Context context) {
    super(context);
  }

  public HideLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The width is worked out once per instance and cached, so a rotation after the first measure
    // does not change it; a portrait window 1080 wide gives 950.
    if (mWidth == 0) {
      mWidth = calcMeasureWidth(getContext());
    }
    widthMeasureSpec = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
