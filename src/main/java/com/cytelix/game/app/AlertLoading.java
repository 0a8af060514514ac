/*
 * Shows a full-screen modal loading indicator: a dimmed backdrop holding a rounded card with a
 * spinning twelve-spoke icon and an optional title. Fluent setters store colours, alpha, duration
 * and title in fields. createView builds the view tree once, onCreateView caches and reuses it,
 * and doInitial applies the title each time the view is created. Entry and exit run 150 ms
 * circular-reveal animations with alpha fades as the fallback, then hand control back through the
 * supplied runnable. The listener setters overridden here return this without keeping the
 * listener.
 */
package com.cytelix.game.app;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytelix.game.animation.AnimatorCreator;
import com.cytelix.game.animation.LambdaAnimator;
import com.cytelix.game.compat.ResourcesCompat;
import com.cytelix.game.drawable.LambdaGradientDrawable;

public class AlertLoading extends Alert implements Internal.IViewCreator {
    /**
     * Dim strength from 0 to 1. It sets the dialog window's dim amount in onStart and, scaled by
     * 255, the black backdrop colour in createView, so 0.5 gives alpha 127.
     */
    private float mAlpha = 0.5f;
    /**
     * Milliseconds for one full 360-degree turn of the spinner. It is read only when ImageRotate
     * first builds its animator, so changing it after the reused view's first attach does not
     * change the speed.
     */
    private long mDuration = 500;
    private int mTitleColor = Color.parseColor("#000000");
    private String mTitleText;
    /**
     * Card fill colour, read only in createView; because the root view is built once and then
     * reused, later calls to setBackgroundColor do not reach an already built view.
     */
    private int mBackgroundColor = 0xffffffff;
    /**
     * Spoke colour, read on every ImageRotate.onDraw, so a change shows on the next redraw; its
     * alpha is the starting value that each spoke fades from.
     */
    private int mLoadingColor = 0xff666666;

    /**
     * Built by createView on the first onCreateView and returned again on every later one.
     */
    private View mRootView;
    private TextView mTitleView;


    public AlertLoading() {
        // Entry animation: reveals the first child of the root over 150 ms, with the fade-in
        // creator as the fallback, and runs the runnable only once the animation ends so the
        // caller can continue.
        setAlertInAnimatorExecutor(new OnAlertAnimatorExecutor() {

            @Override
            public void executeAnimator(final View root, final Runnable runnable) {

                View contentView = ((ViewGroup) root).getChildAt(0);

                LambdaAnimator.with(AnimatorCreator.createLollipopCircularRevealInAnim(contentView, new AnimatorCreator.UnderLollipopAnimatorCreator() {
                    @Override
                    public Animator create() {
                        return AnimatorCreator.createAlphaInAnim(contentView);
                    }

                })).setDuration(150).addEndListener(new LambdaAnimator.Listener() {
                    @Override
                    public void listen(Animator animator) {
                        runnable.run();
                    }
                }).start();
            }

        });

        // Exit mirrors entry with the reveal-out and fade-out pair; the runnable again runs only
        // after the animation has finished.
        setAlertOutAnimatorExecutor(new OnAlertAnimatorExecutor() {
            @Override
            public void executeAnimator(final View root, final Runnable runnable) {
                View contentView = ((ViewGroup) root).getChildAt(0);
                LambdaAnimator.with(AnimatorCreator.createLollipopCircularRevealOutAnim(contentView, new AnimatorCreator.UnderLollipopAnimatorCreator() {
                    @Override
                    public Animator create() {
                        return AnimatorCreator.createAlphaOutAnim(contentView);
                    }

                })).setDuration(150).addEndListener(new LambdaAnimator.Listener() {
                    @Override
                    public void listen(Animator animator) {
                        runnable.run();
                    }
                }).start();


            }

        });
    }

    /**
     * Returns this without storing the listener, so no start callback is registered for this
     * alert.
     */
    @Override
    public Alert setOnAlertStartListener(OnAlertStartListener onAlertStartListener) {
        return this;
    }

    /**
     * Applies the stored title, so it must run after createView has assigned mTitleView. A null or
     * empty mTitleText hides the title entirely; otherwise the text and colour replace those set
     * in createView.
     */
    private void doInitial() {

        if (TextUtils.isEmpty(mTitleText)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(mTitleText);
            mTitleView.setTextColor(mTitleColor);
        }
    }

    /**
     * Builds a full-screen vertical LinearLayout tinted black at mAlpha that centres a 136 x 116
     * dp rounded card, with the 40 dp spinner stacked above the title. The title, card and spinner
     * are kept in fields for doInitial and subclasses.
     */
    @Override
    public View createView(Context context) {
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER);
        // A tap on the backdrop cancels and dismisses only when mCanceledOnTouchOutside is set.
        // Clicks are turned off first so repeated taps during the exit animation do nothing.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCanceledOnTouchOutside) {
                    v.setClickable(false);
                    AlertLoading.this.onCancel(AlertLoading.this.getDialog());
                    AlertLoading.this.dismiss();
                }
            }
        });

        contentView.setBackgroundColor(Color.argb((int) (255f * mAlpha), 0, 0, 0));

        LinearLayout backgroundView = new LinearLayout(context);
        LinearLayout.LayoutParams lp_BackgroundView = new LinearLayout.LayoutParams(ResourcesCompat.dp(136), ResourcesCompat.dp(116));
        backgroundView.setGravity(Gravity.CENTER);
        backgroundView.setOrientation(LinearLayout.VERTICAL);
        // A clickable card consumes its own taps, so they never reach the backdrop's cancel
        // listener.
        backgroundView.setClickable(true);
        LambdaGradientDrawable.create().setColor(mBackgroundColor).setCornerRadius(ResourcesCompat.dp(12)).into(backgroundView);
        backgroundView.setLayoutParams(lp_BackgroundView);
        contentView.addView(backgroundView);

        ImageRotate loadingView = new ImageRotate(context);
        LinearLayout.LayoutParams lp_LoadingView = new LinearLayout.LayoutParams(ResourcesCompat.dp(40), ResourcesCompat.dp(40));
        loadingView.setLayoutParams(lp_LoadingView);
        backgroundView.addView(loadingView);

        TextView title = new TextView(context);
        LinearLayout.LayoutParams lp_Title = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        lp_Title.topMargin = ResourcesCompat.dp(4);
        title.setTextColor(Color.parseColor("#333333"));
        title.setGravity(Gravity.CENTER);
        title.setText("加载中");
        title.setLayoutParams(lp_Title);
        backgroundView.addView(title);
        title.setPadding(ResourcesCompat.dp(8), 0, ResourcesCompat.dp(8), 0);

        mTitleView = title;

        this.mBackgroundView = backgroundView;
        this.mTitle = title;
        this.mLoadingView = loadingView;

        return contentView;
    }


    protected TextView mTitle;
    protected View mBackgroundView;
    protected ImageRotate mLoadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView != null) {
            // An outside tap turned the reused root's clicks off while the dialog closed.
            mRootView.setClickable(true);
            // A view can have only one parent, so the cached root is detached from the previous
            // dialog's container before it is returned; adding it again while attached would
            // throw.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        } else {
            mRootView = createView(getActivity());
        }

        return mRootView;
    }

    /**
     * Stretches the dialog window to full screen with a transparent background, so only the view's
     * own backdrop and card show, and dims what lies behind by mAlpha.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setDimAmount(mAlpha);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Fills in the title before the base class's onViewCreated runs.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        doInitial();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The new value sets the dim at the next onStart, but it changes the backdrop colour only if
     * it is set before the view is first built.
     */
    public AlertLoading setAlpha(float alpha) {
        this.mAlpha = alpha;
        return this;
    }

    public AlertLoading setBackgroundColor(int color) {
        this.mBackgroundColor = color;
        return this;
    }

    public AlertLoading setDuration(long duration) {
        this.mDuration = duration;
        return this;
    }

    public AlertLoading setLoadingColor(int color) {
        this.mLoadingColor = color;
        return this;
    }

    @Override
    public Alert setOnAlertCreateListener(OnAlertCreateListener onAlertCreateListener) {
        return this;
    }

    @Override
    public Alert setOnAlertCreateDialogListener(OnAlertCreateDialogListener onAlertCreateDialogListener) {
        return this;
    }

    @Override
    public Alert setOnAlertViewCreatedListener(OnAlertViewCreatedListener onAlertViewCreatedListener) {
        return this;
    }

    @Override
    public Alert setOnAlertCreateViewListener(OnAlertCreateViewListener onAlertCreateViewListener) {
        return this;
    }

    /**
     * Without a colour argument the title is drawn in black.
     */
    public AlertLoading setTitle(String title) {
        return this.setTitle(title, Color.parseColor("#000000"));
    }

    public AlertLoading setTitle(String title, int color) {
        this.mTitleText = title;
        this.mTitleColor = color;
        return this;
    }

    /**
     * Spinner icon that draws twelve fading spokes itself and turns them in 30-degree jumps while
     * attached to a window. As an inner class it reads mDuration and mLoadingColor from the
     * enclosing alert.
     */
    private class ImageRotate extends ImageView {
        private Paint mPaint;
        private ValueAnimator valueAnimator;

        public ImageRotate(Context context) {
            super(context);
        }

        public ImageRotate(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public ImageRotate(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * The animator is built once per view and restarted on every attach, because a cancelled
         * ValueAnimator can be started again. Errors are printed rather than thrown.
         */
        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();

            try {
                if (valueAnimator == null) {
                    valueAnimator = ValueAnimator.ofFloat(0, 360);
                    valueAnimator.setDuration(mDuration);
                    valueAnimator.setInterpolator(new LinearInterpolator());
                    valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            try {
                                // rotate in 30-degree steps, one per spoke
                                float value = (float) animation.getAnimatedValue() / 30;
                                // The cast binds to value before the multiply. For an animated
                                // value of 47 the quotient 1.57 truncates to 1, giving 30 degrees;
                                // every value from 30 up to just under 60 maps to 30.
                                ImageRotate.this.setRotation((int) value * 30);
                            } catch (Throwable thr) {
                                thr.printStackTrace();
                            }

                        }
                    });
                }
                valueAnimator.start();
            } catch (Throwable thr) {
                thr.printStackTrace();
            }
        }

        /**
         * Cancels the endless animator on detach so it stops updating a view that is off screen;
         * the next attach restarts it.
         */
        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            try {
                if (valueAnimator!=null){valueAnimator.cancel();}
            } catch (Throwable thr) {
                thr.printStackTrace();
            }
        }

        /**
         * Draws twelve 2 dp round-capped lines at the horizontal centre, each running from 3 dp to
         * 8 dp below the top edge, and rotates the canvas 30 degrees about the centre after each.
         * Twelve turns add up to 360 degrees, which returns the canvas to its starting
         * orientation.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mPaint == null) {
                mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setStrokeCap(Paint.Cap.ROUND);
                mPaint.setStrokeWidth(ResourcesCompat.dp(2));
            }
            int color = mLoadingColor;
            for (int j = 0; j < 12; j++) {
                // Each spoke keeps 6.5 percent less of the base alpha than the one before. With
                // the default opaque colour, spoke 0 has alpha 255 and spoke 11 has 255 x 0.285 =
                // 72.
                mPaint.setColor(Color.argb((int) (Color.alpha(color) * (1.0f - j * 0.065f)), Color.red(color), Color.green(color), Color.blue(color)));
                canvas.drawLine(canvas.getWidth() / 2, ResourcesCompat.dp(3), canvas.getWidth() / 2, ResourcesCompat.dp(8), mPaint);
                canvas.rotate(30f, canvas.getWidth() / 2, canvas.getHeight() / 2);
            }
        }
    }

}
