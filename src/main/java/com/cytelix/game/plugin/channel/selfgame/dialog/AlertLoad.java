/*
 * Shows a full-screen loading dialog: a centered rounded card with a spinning spoke icon and an
 * optional label, over a background that can cancel the dialog when tapped. The constructor
 * registers createContentView as the content creator. That method reads the color and title fields
 * while building the views, so setters affect only views built after they are called. The inner
 * ImageRotate draws twelve fading spokes and turns them in 30-degree jumps, starting its animator
 * on attach and cancelling it on detach.
 */
package com.cytelix.game.plugin.channel.selfgame.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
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

import com.cytelix.game.compat.ResourcesCompat;
import com.cytelix.game.plugin.channel.selfgame.common.drawable.LambdaGradientDrawable;

public class AlertLoad extends Alert {

    private TextView         mTitleView;
    /**
     * Time in milliseconds for one full turn; it is read only when the animator is first built.
     */
    private long             mDuration        = 500;
    /**
     * Applied to the label when the views are built, and read again on every spinner redraw.
     */
    private int              mLoadingColor    = 0xff333333;
    private int              mBackgroundColor = 0xffffffff;
    private String           mTitleText;

    public AlertLoad(Context context) {
        super(context);
        // Full screen so that the background view can catch taps outside the card.
        setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentViewCreator(new ContentViewCreator() {
            @Override
            public View createView(Context context, DialogInterface dialog) {
                return createContentView(context);
            }
        });
    }

    private View createContentView(Context context) {
        LinearLayout background = new LinearLayout(context);
        background.setOrientation(LinearLayout.VERTICAL);
        background.setGravity(Gravity.CENTER);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap outside the card cancels only when the base-class flag is set. Disabling
                // clicks first stops further taps from cancelling again.
                if(mBackPressedOnTouchOutside){
                    v.setClickable(false);
                    cancel();
                }
            }
        });

        LinearLayout body = new LinearLayout(context);
        body.setLayoutParams(new LinearLayout.LayoutParams(ResourcesCompat.dp(136), ResourcesCompat.dp(116)));
        body.setGravity(Gravity.CENTER);
        body.setOrientation(LinearLayout.VERTICAL);
        // Clickable so that taps on the card are consumed and never reach the background's cancel
        // listener.
        body.setClickable(true);
        LambdaGradientDrawable.create().setColor(mBackgroundColor).
                setCornerRadius(ResourcesCompat.dp(12)).
                into(body);
        LinearLayout.LayoutParams bodyParams = (LinearLayout.LayoutParams) body.getLayoutParams();
        bodyParams.width = ResourcesCompat.dp(136);
        bodyParams.height = ResourcesCompat.dp(116);
        body.setLayoutParams(bodyParams);
        background.addView(body);

        ImageView image = new ImageRotate(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ResourcesCompat.dp(40), ResourcesCompat.dp(40));
        image.setLayoutParams(layoutParams);
        body.addView(image);

        TextView message = new TextView(context);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        messageParams.topMargin = ResourcesCompat.dp(4);
        message.setTextColor(mLoadingColor);
        message.setGravity(Gravity.CENTER);
        // doInitial runs right after this and either replaces this text or hides the view, so this
        // default never appears.
        message.setText("加载中");
        message.setLayoutParams(messageParams);
        body.addView(message);
        message.setPadding(ResourcesCompat.dp(8), 0, ResourcesCompat.dp(8), 0);
        mTitleView = message;

        doInitial();
        return background;
    }

    private void doInitial() {
        // A null or empty title hides the label and leaves only the spinner; a title of "Wait"
        // shows "Wait".
        if (TextUtils.isEmpty(mTitleText)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(mTitleText);
        }
    }

    public AlertLoad setBackgroundColor(int backgroundColor) {
        this.mBackgroundColor = backgroundColor;
        return this;
    }

    public AlertLoad setColor(int color) {
        this.mLoadingColor = color;
        return this;
    }

    public AlertLoad setDuration(long duration) {
        this.mDuration = duration;
        return this;
    }

    public AlertLoad setTitle(String title) {
        this.mTitleText = title;
        return this;
    }

    private class ImageRotate extends ImageView {

        private ValueAnimator valueAnimator;
        private Paint mPaint;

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
                // The animator is built once and reused, so reattaching the view restarts the same
                // animation.
                if (valueAnimator == null) {
                    valueAnimator = ValueAnimator.ofFloat(0f, 360f);
                    valueAnimator.setDuration(mDuration);
                    valueAnimator.setInterpolator(new LinearInterpolator());
                    valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            try {
                                // rotate in 30 degree steps
                                float value = (float) animation.getAnimatedValue();
                                // Snaps the angle down to a multiple of 30. For example, 95 / 30 =
                                // 3.17, truncated to 3, gives 90 degrees, so each of the twelve
                                // positions is held for mDuration / 12, about 42 ms at 500.
                                value /= 30f;
                                float rotate = (int) (value) * 30f;
                                ImageRotate.super.setRotation((int) rotate);
                            } catch (Throwable e) {

                            }
                        }
                    });
                }
                valueAnimator.start();
            } catch (Throwable e) {

            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            try {
                if (valueAnimator != null) {
                    // Cancelling stops rotation updates while the view is off screen.
                    valueAnimator.cancel();
                }
            } catch (Throwable e) {

            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The paint is created on the first draw and reused on later ones.
            if (mPaint == null) {
                mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setStrokeCap(Paint.Cap.ROUND);
                mPaint.setStrokeWidth(ResourcesCompat.dp(2));
            }
            final int color = mLoadingColor;

            // twelve spokes, each one more transparent than the last
            for (int i = 0; i < 12; i++) {
                // Each spoke is 6.5% fainter than the one before. With an opaque color, spoke 0
                // gets alpha 255 and spoke 11 gets 255 × 0.285, truncated to 72.
                final int alpha = (int) (Color.alpha(color) * (1f - i * 0.065f));
                mPaint.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));

                // Each spoke is a 2 dp round-capped line at the horizontal center, running from 3
                // dp to 8 dp below the top; drawLine ignores the FILL style.
                canvas.drawLine(canvas.getWidth() / 2, ResourcesCompat.dp(3), canvas.getWidth() / 2, ResourcesCompat.dp(8), mPaint);

                // Turning 30 degrees about the center places the next spoke, and 12 × 30 = 360
                // closes the circle. This matches the animator's 30-degree step, so each step
                // moves the fade by one spoke.
                canvas.rotate(30, canvas.getWidth() / 2, canvas.getHeight() / 2);
            }
        }
    }
}
