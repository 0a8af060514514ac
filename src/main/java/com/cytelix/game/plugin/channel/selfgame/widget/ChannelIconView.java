/*
 * An ImageView that shows a fixed floating-icon mipmap, loaded through Picasso and scaled to fit
 * inside its measured area less padding.
 */
package com.cytelix.game.plugin.channel.selfgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.cytelix.game.util.BGUIHelper;

public class ChannelIconView extends ImageView {

  public ChannelIconView(Context context) {
    this(context, null);
  }

  public ChannelIconView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ChannelIconView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setScaleType(ScaleType.CENTER_CROP);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);

    // The load is issued on every measure pass, sized from the spec sizes minus padding; any
    // Throwable is dropped so measurement still reaches super.onMeasure.
    try {
      Picasso.with(getContext())
          .load(BGUIHelper.mipmapID("aaee_ic_float"))
          .resize(width - getPaddingLeft() - getPaddingRight(),
              height - getPaddingTop() - getPaddingBottom())
          .centerInside()
          .into(this);
    } catch (Throwable t) {

    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
