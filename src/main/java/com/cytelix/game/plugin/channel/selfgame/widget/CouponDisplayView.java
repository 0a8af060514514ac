/*
 * A RelativeLayout that draws a row of white circles along its top and bottom edges, each centred
 * on the edge so that only half of it shows.
 */
package com.cytelix.game.plugin.channel.selfgame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cytelix.game.compat.ResourcesCompat;

public class CouponDisplayView extends RelativeLayout {

  private float radius = 10; // 圆半径
  private float gap = 8;   // 两圆间距
  private float remain;   // 剩余空间
  private Paint mPaint;
  private int circleNum;  // 圆个数

  public CouponDisplayView(Context context) {
    this(context, null);
  }

  public CouponDisplayView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CouponDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    radius = ResourcesCompat.dp(radius);
    gap = ResourcesCompat.dp(gap);
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaint.setDither(true); // 防抖动
    mPaint.setColor(Color.WHITE);
    mPaint.setStyle(Paint.Style.FILL);   // 填充
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    for (int i = 0; i < circleNum; i++) {
      // With those numbers the first centre is 8 + 10 + 6 = 24, and each later centre sits 28
      // further along.
      float cx = gap + radius + remain / 2 + i * (gap + 2 * radius);
      canvas.drawCircle(cx, 0, radius, mPaint);
      canvas.drawCircle(cx, getHeight(), radius, mPaint);
    }
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (remain == 0) {
      // remain is the width left over after fitting whole circle-plus-gap slots, and onDraw splits
      // it across both ends. It is computed only while still zero, so later size changes keep the
      // first value. With radius 10, gap 8 and w 300, 292 % 28 gives 12 and 292 / 28 gives 10
      // circles.
      remain = ((int) (w - gap)) % (2 * radius + gap);
    }
    circleNum = (int) ((w - gap) / (2 * radius + gap));
  }
}
