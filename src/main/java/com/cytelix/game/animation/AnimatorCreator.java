/*
 * Builds animators for views. It uses a circular reveal when the platform and the view allow it,
 * and otherwise falls back to a caller's creator or an alpha fade. Slide animators take their
 * distance from the view's size, or from the screen's size when the view has not been laid out.
 */
package com.cytelix.game.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Builds the in and out animators of dialogs and pages. Circular reveals need API 21 and an
 * attached view; otherwise the given creator, or a fade, stands in.
 */
public final class AnimatorCreator {

    /**
     * Supplies the animator used when a circular reveal cannot run.
     */
    public interface UnderLollipopAnimatorCreator {
        Animator create();
    }

    /**
     * With no creator, the fallback is a fade.
     */
    public static Animator createLollipopCircularRevealInAnim(View view) {
        return createLollipopCircularRevealInAnim(view, null);
    }

    public static Animator createLollipopCircularRevealOutAnim(View view) {
        return createLollipopCircularRevealOutAnim(view, null);
    }

    public static Animator createLollipopCircularRevealInAnim(View view, UnderLollipopAnimatorCreator creator) {
        return reveal(view, true, creator);
    }

    public static Animator createLollipopCircularRevealOutAnim(View view, UnderLollipopAnimatorCreator creator) {
        return reveal(view, false, creator);
    }

    private static Animator reveal(View view, boolean in, UnderLollipopAnimatorCreator creator) {
        // The API check comes first, so isAttachedToWindow is only called on API 21 and up. A
        // circular reveal cannot run on a view that is not attached to a window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && view.isAttachedToWindow()) {
            int cx = view.getWidth() / 2;
            int cy = view.getHeight() / 2;
            // The radius is the half-diagonal, which reaches the corners from the centre: a
            // 200×100 view gives centre (100, 50) and a radius of about 111.8. The in animation
            // grows from 0 to the radius, and the out animation shrinks back to 0.
            float radius = (float) Math.hypot(cx, cy);
            return ViewAnimationUtils.createCircularReveal(view, cx, cy, in ? 0 : radius, in ? radius : 0);
        }
        if (creator != null) return creator.create();
        return in ? createAlphaInAnim(view) : createAlphaOutAnim(view);
    }

    public static Animator createAlphaInAnim(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
    }

    public static Animator createAlphaOutAnim(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
    }

    /**
     * Starts one full view height below, or one screen height when the view reports height 0, and
     * slides up into place.
     */
    public static Animator createBottomInAnim(View view) {
        return ObjectAnimator.ofFloat(view, "translationY", height(view), 0f);
    }

    public static Animator createBottomOutAnim(View view) {
        return ObjectAnimator.ofFloat(view, "translationY", 0f, height(view));
    }

    public static Animator createLeftInAnim(View view) {
        return ObjectAnimator.ofFloat(view, "translationX", -width(view), 0f);
    }

    public static Animator createLeftOutAnim(View view) {
        return ObjectAnimator.ofFloat(view, "translationX", 0f, -width(view));
    }

    public static Animator createTopAlphaInAnim(View view) {
        AnimatorSet set = new AnimatorSet();
        // Drops from a quarter of the height above while fading in: a 400-pixel-high view starts
        // at -100.
        set.playTogether(ObjectAnimator.ofFloat(view, "translationY", -height(view) / 4f, 0f), createAlphaInAnim(view));
        return set;
    }

    private static float height(View view) {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    private static float width(View view) {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }
}
