/*
 * A CheckedTextView that, when checked, paints a pale background behind its text and a small green
 * dot near the top-left corner.
 */
package com.cytelix.game.plugin.channel.selfgame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.cytelix.game.compat.ResourcesCompat;

public class CheckedTextView extends android.widget.CheckedTextView {
  private Paint mPaint;

  public CheckedTextView(Context context) {
    this(context, null);
  }

  public CheckedTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaint.setColor(0xff06c12f);
    mPaint.setStyle(Paint.Style.FILL);
  }

  @Override protected void onDraw(Canvas canvas) {
    // The fill is drawn before super.onDraw so the text lands on top of it, and the dot is drawn
    // after so it sits above everything.
    if (isChecked()) {
      canvas.drawColor(0xfffffae3);
    }

    super.onDraw(canvas);

    if (isChecked()) {
      // The oval spans 20 to 28 dp on both axes, giving an 8 dp circle.
      RectF rectF = new RectF();
      rectF.left = ResourcesCompat.dp(20);
      rectF.top = ResourcesCompat.dp(20);
      rectF.right = ResourcesCompat.dp(28);
      rectF.bottom = ResourcesCompat.dp(28);
      canvas.drawOval(rectF, mPaint);
    }
  }
}
