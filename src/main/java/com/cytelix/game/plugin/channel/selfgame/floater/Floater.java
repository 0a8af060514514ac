/*
 * Provides a draggable 48dp floating button in its own application window, plus a separate bottom
 * strip window that acts as a drop target for hiding it. The owner calls show to attach it, move
 * for each drag step, and reset when the drag ends. move adds the strip, shifts the window and
 * records whether the button's centre is within 44dp of the target's centre. reset then opens an
 * AlertFloater confirmation when it is, removes the strip, slides the button to the nearer side
 * edge and, three seconds later, tucks it half-transparent; start cancels and undoes the tuck.
 */
package com.cytelix.game.plugin.channel.selfgame.floater;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytelix.game.compat.ResourcesCompat;

class Floater extends FrameLayout {
    private WindowManager wm;
    /**
     * lp belongs to the button window and clp to the strip window; both are created once and
     * changed in place.
     */
    private WindowManager.LayoutParams lp;
    private WindowManager.LayoutParams clp;
    private RedView mRedView;
    private LinearLayout mCloseLayout;
    /**
     * Written by every move that shows the strip, then read and cleared by reset.
     */
    private boolean mShowDialog = false;

    boolean mLeft = true;

    public Floater(Context context) {
        this(context, null);
    }

    public Floater(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Floater(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        lp = new WindowManager.LayoutParams();
        // Portrait places the button at the left, at 10/22 of the window height minus 48dp. For
        // example, a height of 2200px at density 3 gives y = 1000 - 144 = 856. Landscape places it
        // at the right edge, vertically centred.
        if (ResourcesCompat.isPortrait(context)) {
            // 竖屏
            lp.x = 0;
            lp.y = (int) (ResourcesCompat.getWindowHeight() / 22f * 10 - ResourcesCompat.dp(48));
        } else {
            // 横屏
            lp.x = ResourcesCompat.getWindowWidth() - ResourcesCompat.dp(48);
            lp.y = ResourcesCompat.getWindowHeight() / 2 - ResourcesCompat.dp(24);
        }
        lp.width = ResourcesCompat.dp(48);
        lp.height = ResourcesCompat.dp(48);
        lp.format = PixelFormat.RGBA_8888;
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // FLAG_NOT_FOCUSABLE leaves key input with the window underneath.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        LayoutParams params;
        ImageView imageView = new ImageView(context);
        // Child 0 is the 42dp image centred in the 48dp frame, and child 1 is mRedView. move,
        // start and the tuck runnable address them by index, so this order must stay.
        addView(imageView, params = new LayoutParams(ResourcesCompat.dp(42), ResourcesCompat.dp(42)));
        params.gravity = Gravity.CENTER;

        mRedView = new RedView(context);

        addView(mRedView, ResourcesCompat.dp(48), ResourcesCompat.dp(48));

        mCloseLayout = new LinearLayout(context);
        mCloseLayout.setOrientation(LinearLayout.VERTICAL);
        mCloseLayout.setGravity(Gravity.CENTER);
        CloseView closeView = new CloseView(context);
        // The strip's children are indexed too: 0 is the CloseView and 1 is the label, as cast in
        // move and reset.
        mCloseLayout.addView(closeView, ResourcesCompat.dp(40), ResourcesCompat.dp(40));

        clp = new WindowManager.LayoutParams();
        clp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The strip is full width and 120dp tall at the bottom, fading from transparent to mostly
        // black.
        clp.height = ResourcesCompat.dp(120);
        clp.format = PixelFormat.RGBA_8888;
        clp.gravity = Gravity.BOTTOM;
        clp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        clp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        mCloseLayout.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00000000, 0xCF000000}));
        TextView closeText = new TextView(context);
        closeText.setPadding(0, ResourcesCompat.dp(8), 0, ResourcesCompat.dp(0));
        closeText.setTextColor(Color.WHITE);
        closeText.setTextSize(16);
        closeText.setText("拖到此处隐藏");
        mCloseLayout.addView(closeText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public void hide() {
        try {
            // Removing a view that is not attached throws; the throw is caught and logged, so hide
            // can be called repeatedly.
            wm.removeViewImmediate(this);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * dx and dy are pixel deltas truncated to int on each call, so fractional parts are lost step
     * by step.
     */
    public void move(float dx, float dy, boolean shouldShowCloseView) {
        try {
            // The parent check prevents a second add. The snap animation passes false, so it never
            // brings the strip up.
            if (mCloseLayout.getParent() == null && shouldShowCloseView) {
                wm.addView(mCloseLayout, clp);
            }
        } catch (Throwable t) {

        }
        try {
            lp.x += (int) dx;
            lp.y += (int) dy;
            // Only y is clamped, to stay below the status bar; x is not limited.
            if (lp.y < ResourcesCompat.statusBarHeight()) {
                lp.y = ResourcesCompat.statusBarHeight();
            }
            wm.updateViewLayout(Floater.this, lp);
            // Maps x from 0 to (width - 48dp) onto -45 to 45 degrees and passes the negation. x =
            // 0 gives 45, the right edge gives -45 and the midpoint gives 0.
            float degrees = (lp.x / (float) (ResourcesCompat.getWindowWidth() - ResourcesCompat.dp(48)) * 90) - 45;
            ((RedView) getChildAt(1)).setDegrees(-degrees);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            invalidate();
        } catch (Throwable t) {

        }

        if (shouldShowCloseView) {
            try {
                int[] closeLoc = new int[2];
                mCloseLayout.getChildAt(0).getLocationOnScreen(closeLoc);
                // The target's centre is its top-left plus 20dp, half of the 40dp CloseView, and
                // the button's centre is its top-left plus 24dp. Offsets of 30dp by 30dp give
                // about 42dp, which is within 44dp, so it counts as a hit and both target and
                // label turn orange.
                int closex = closeLoc[0] + ResourcesCompat.dp(20);
                int closey = closeLoc[1] + ResourcesCompat.dp(20);
                int min = ResourcesCompat.dp(44);
                int[] loc = new int[2];
                getLocationOnScreen(loc);
                int x = loc[0] + ResourcesCompat.dp(24);
                int y = loc[1] + ResourcesCompat.dp(24);
                int dx1 = Math.abs(x - closex);
                int dy1 = Math.abs(y - closey);
                int distance = (int) Math.sqrt(Math.pow(dx1, 2) + Math.pow(dy1, 2));
                mShowDialog = distance <= min;
                if (distance <= min) {
                    ((CloseView)mCloseLayout.getChildAt(0)).setPaintColor(0xFFFF8200, true);
                    ((TextView)mCloseLayout.getChildAt(1)).setTextColor(0xFFFF8200);
                } else {
                    ((CloseView)mCloseLayout.getChildAt(0)).setPaintColor(0xFFFFFFFF, false);
                    ((TextView)mCloseLayout.getChildAt(1)).setTextColor(0xFFFFFFFF);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public void reset() {
        if (mShowDialog) {
            try {
                // Runs only when the last move ended over the target. If getContext is not an
                // Activity, the cast throws and is logged, and no dialog appears.
                new AlertFloater().show((Activity)getContext(), "game_tip_floater_message_window", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FloaterIcon.setHiddenBySystem();
                        Floater.this.hide();
                    }
                });
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // Cleared and recoloured white so the next drag starts from an idle target.
        mShowDialog = false;
        try {

            ((CloseView)mCloseLayout.getChildAt(0)).setPaintColor(0xFFFFFFFF, false);
            ((TextView)mCloseLayout.getChildAt(1)).setTextColor(0xFFFFFFFF);
            if (mCloseLayout.getParent() != null) {
                wm.removeViewImmediate(mCloseLayout);
            }
        } catch (Throwable t) {

        }

        try {
            // Picks the right edge when the button's centre, lp.x + 24dp, is past half the width,
            // otherwise the left edge. At 1080px and density 3, any x above 468 snaps right.
            int left = lp.x + ResourcesCompat.dp(24) > ResourcesCompat.getWindowWidth() / 2 ? ResourcesCompat.getWindowWidth() - ResourcesCompat.dp(48) : 0;

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(lp.x, left);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Turns the absolute animated value into a delta from the current lp.x and
                    // reuses move, so the y clamp and the rotation apply on every frame.
                    float dx = ((Float)animation.getAnimatedValue()) - lp.x;
                    move(dx, 0, false);
                }
            });

            valueAnimator.addListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The tuck is scheduled only after the snap has finished.
                    mHandler.postDelayed(mRunnable, 3000);
                }
            });

            valueAnimator.start();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void show() {
        try {
            // The return leaves show entirely, so an already attached button skips start and
            // reset. A failed addView still runs both.
            if (getParent() != null) return;
            wm.addView(this, lp);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        start();

        reset();
    }

    /**
     * Cancels any pending tuck and restores full opacity and zero offsets on both children.
     */
    public void start() {
        try {
            mHandler.removeCallbacks(mRunnable);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        setAlpha(1);
        getChildAt(0).setTranslationX(0);
        getChildAt(1).setTranslationX(0);
    }

    /**
     * The main looper keeps the delayed tuck on the UI thread, where it changes views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Fades from 1 to 0.5 over 200ms while shifting both children outward by 24dp × |value
            // - 1| × 2, so at 0.5 the shift is the full 24dp. They move left only when lp.x is
            // exactly 0; any other x moves them right.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0.5f);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float)animation.getAnimatedValue();
                    setAlpha(value);
                    float translation = lp.x == 0 ? -ResourcesCompat.dp(24) : ResourcesCompat.dp(24);
                    getChildAt(0).setTranslationX(translation * Math.abs(value - 1) * 2);
                    getChildAt(1).setTranslationX(translation * Math.abs(value - 1) * 2);
                }
            });
            valueAnimator.setDuration(200);
            valueAnimator.start();
        }
    };

    /**
     * Empty start, cancel and repeat callbacks leave onAnimationEnd as the only method a subclass
     * must write.
     */
    public abstract class AnimationEndListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
