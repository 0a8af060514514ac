package com.cytelix.game.animation;

import android.animation.Animator;

/**
 * A simple class for simplifying the reading of code using Android's {@link Animator} class. Supports a fluent
 * API.
 */

public class LambdaAnimator
{
    public interface Listener
    {
        void listen(Animator animation);
    }

    private Animator mAnimator;
    private Listener mCancel;
    private Listener mEnd;
    private Listener mRepeat;
    private Listener mStart;

    /**
     * Code outside this package creates instances through with().
     */
    LambdaAnimator(Animator animator)
    {
        mAnimator = animator;

        // Registered once per wrapper and never removed. Each callback reads its field when the
        // event fires, so listeners set after start() still take effect. Wrapping the same
        // Animator twice registers two such listeners.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation)
            {
                if (mCancel != null)
                    mCancel.listen(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                if (mEnd != null)
                    mEnd.listen(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
                if (mRepeat != null)
                    mRepeat.listen(animation);
            }

            @Override
            public void onAnimationStart(Animator animation)
            {
                if (mStart != null)
                    mStart.listen(animation);
            }
        });
    }

    public static LambdaAnimator with(Animator animator)
    {
        return new LambdaAnimator(animator);
    }

    /**
     * A function-to-interface converter. Allows any function with a signature of "public Animator create();" to be
     * converted to an inline LambdaAnimatorCreator object.
     */
    public interface LambdaAnimatorCreator
    {
        Animator create();
    }

    /**
     * An adapter method that allows developers to use an implicit function signature instead of specifying the
     * function by name.
     */
    public static LambdaAnimator with(LambdaAnimatorCreator creator)
    {
        // The creator runs immediately and only once, when with() is called, not when the
        // animation starts.
        return with(creator.create());
    }

    public LambdaAnimator addCancelListener(Listener listener)
    {
        // Replaces any earlier cancel listener rather than adding to it, and passing null turns
        // the callback off. The other add methods follow the same rule.
        mCancel = listener;

        return this;
    }

    public LambdaAnimator addEndListener(Listener listener)
    {
        mEnd = listener;

        return this;
    }

    public LambdaAnimator addRepeatListener(Listener listener)
    {
        mRepeat = listener;

        return this;
    }

    public LambdaAnimator addStartListener(Listener listener)
    {
        mStart = listener;

        return this;
    }

    public Animator animator()
    {
        return mAnimator;
    }

    public LambdaAnimator cancel()
    {
        mAnimator.cancel();

        return this;
    }

    public LambdaAnimator setDuration(long duration)
    {
        mAnimator.setDuration(duration);

        return this;
    }

    public LambdaAnimator setStartDelay(long delay)
    {
        mAnimator.setStartDelay(delay);

        return this;
    }

    public LambdaAnimator start()
    {
        mAnimator.start();

        return this;
    }
}
