/*
 * Shows a modal alert with a rounded card holding a title, scrollable content and up to two
 * buttons over a dimmed, full-screen window. onCreate makes the dialog full screen, and
 * onCreateView builds the view tree once through createView and reuses it on later shows.
 * onViewCreated then calls doInitial, which copies the texts, colours and flags stored by the
 * chained setters onto the views, so setters only take effect if called before the view is
 * created. onStart stretches the window and makes its background transparent, and the card opens
 * and closes with a 150 ms circular-reveal animation.
 */
package com.cytelix.game.app;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cytelix.game.animation.AnimatorCreator;
import com.cytelix.game.animation.LambdaAnimator;
import com.cytelix.game.compat.HtmlCompat;
import com.cytelix.game.compat.ResourcesCompat;
import com.cytelix.game.drawable.LambdaGradientDrawable;

public class AlertApple extends Alert implements Internal.IViewCreator {
    /**
     * Used twice: as the alpha of alertRoot's black background, where .5 gives (int) 127.5 = 127,
     * and as the window dim amount in onStart.
     */
    private float mAlpha = .5f;
    /**
     * mRootView is built once and returned again by every later onCreateView; mLine is the thin
     * divider between the two buttons, kept so doInitial can hide it.
     */
    private View mRootView, mLine;
    private String mTitleText, mContentText;
    private TextView mTitleView, mContentView, mPositiveView, mNegativeView;
    /**
     * Defaults for the stored settings; doInitial copies them onto the views, replacing the
     * colours hard-coded in createView.
     */
    private int mTitleColor = Color.parseColor("#000000"), mPositiveColor =
            Color.parseColor("#3478f6"), mNegativeColor = Color.parseColor("#3478f6"), mContentColor = Color.parseColor("#333333");
    private boolean mContentHtml = false, mContentIsSelectable = true, mNegativeTextBold = false, mPositiveTextBold =
            true;
    /**
     * A null or empty button text makes doInitial hide that button.
     */
    private String mNegativeText = "取消", mPositiveText = "确定";
    private OnAlertClickListener mNegativeListener, mPositiveListener;

    /**
     * Builds a drawable with only a pressed state, so the view has no background until touched.
     * corners holds eight values, an x/y radius pair for each corner in GradientDrawable order:
     * top-left, top-right, bottom-right, bottom-left.
     */
    private Drawable createDrawable(int pressed, float[] corners) {
        final GradientDrawable pressedDrawable;

        pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(pressed);
        pressedDrawable.setCornerRadii(corners);

        final StateListDrawable result = new StateListDrawable();
        result.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        return result;
    }

    /**
     * View.setBackground exists only from API 16, so older devices use the deprecated call.
     */
    private void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(drawable);
        else
            //noinspection deprecation
            view.setBackgroundDrawable(drawable);
    }

    public AlertApple() {
        // Treats target as a ViewGroup and animates its first child, which for the tree from
        // createView is the card rather than the dimmed root. success runs only after the
        // animation ends.
        setAlertInAnimatorExecutor(new OnAlertAnimatorExecutor() {
            @Override
            public void executeAnimator(final View target, final Runnable success) {
                LambdaAnimator.with(AnimatorCreator.createLollipopCircularRevealInAnim((((ViewGroup) target).getChildAt(0))))
                        .setDuration(150)
                        .addEndListener(new LambdaAnimator.Listener() {
                            @Override
                            public void listen(Animator animator) {
                                success.run();
                            }
                        }).start();
            }
        });
        // Same as the in-animation but reversed, with success again deferred to the animation's
        // end.
        setAlertOutAnimatorExecutor(new OnAlertAnimatorExecutor() {
            @Override
            public void executeAnimator(final View target, final Runnable success) {
                LambdaAnimator.with(AnimatorCreator.createLollipopCircularRevealOutAnim((((ViewGroup) target).getChildAt(0))))
                        .setDuration(150)
                        .addEndListener(new LambdaAnimator.Listener() {
                            @Override
                            public void listen(Animator animator) {
                                success.run();
                            }
                        }).start();
            }
        });
    }

    /**
     * Builds alertRoot (dimmed, full size) > card > title, ScrollView > content, divider, and a
     * 40dp button row holding positive, line and negative. The texts and colours set here are
     * replaced by doInitial.
     */
    @Override
    public View createView(Context context) {
        final View buttonLine;
        View view;
        final LinearLayout alertRoot;
        LinearLayout.LayoutParams layoutParams, linearParams;
        final TextView title, content, positive, negative;

        alertRoot = new LinearLayout(context);
        alertRoot.setOrientation(LinearLayout.VERTICAL);
        alertRoot.setGravity(Gravity.CENTER);
        alertRoot.setBackgroundColor(Color.argb((int) (mAlpha * 255), 0, 0, 0));
        int verticalPadding = ResourcesCompat.dp(28f);
        alertRoot.setPadding(0, verticalPadding, 0, verticalPadding);
        // dismiss when touched outside the alert
        alertRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCanceledOnTouchOutside comes from Alert; when false, a tap outside the card
                // does nothing.
                if (mCanceledOnTouchOutside) {
                    // 阻止连续点击
                    v.setClickable(false);
                    // The cancel hook runs with the current dialog before dismissing.
                    onCancel(getDialog());
                    dismiss();
                }
            }
        });
        // The card's width comes from getAdjustWidth, which depends on the current orientation.
        final Internal.InternalView linearRoot = new Internal.InternalView(context);
        linearRoot.setAdjustWidth(getAdjustWidth());
        linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearRoot.setOrientation(LinearLayout.VERTICAL);
        // A clickable card consumes taps inside it, so they never reach alertRoot's outside-tap
        // listener.
        linearRoot.setClickable(true);
        // Near-opaque white card with a 1px light stroke; its 12dp corners match the pressed
        // drawables doInitial sets on the buttons.
        LambdaGradientDrawable
                .create()
                .setColor(Color.parseColor("#f5ffffff"))
                .setStroke(1, Color.parseColor("#f1f2f3"))
                .setCornerRadius(ResourcesCompat.dp(12f))
                .into(linearRoot);

        linearRoot.setLayoutParams(linearParams);
        alertRoot.addView(linearRoot);
        view = linearRoot;
        view.setPadding(0, ResourcesCompat.dp(18f), 0, 0);

        // 1. title
        title = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        title.setTextColor(Color.parseColor("#000000"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        title.setText("更新提醒");
        title.setLayoutParams(layoutParams);
        linearRoot.addView(title);
        view = title;
        view.setPadding(ResourcesCompat.dp(16f), ResourcesCompat.dp(6f), ResourcesCompat.dp(16f), 0);

        // 2. content
        ScrollView scrollView = new ScrollView(context);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setVerticalScrollBarEnabled(false);
        // Zero height with weight 1 gives the ScrollView its height from the space the other card
        // children leave, so long content scrolls instead of pushing the buttons out of the card.
        linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        linearParams.weight = 1f;
        scrollView.setLayoutParams(linearParams);
        linearRoot.addView(scrollView);

        LinearLayout llContent = new LinearLayout(context);
        // FrameLayout params because ScrollView is a FrameLayout.
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llContent.setOrientation(LinearLayout.VERTICAL);
        llContent.setLayoutParams(scrollParams);
        scrollView.addView(llContent);
        content = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        content.setGravity(Gravity.CENTER);
        content.setText("hello world");
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        content.setTextColor(Color.parseColor("#333333"));
        content.setLayoutParams(layoutParams);
        llContent.addView(content);
        view = content;
        view.setPadding(ResourcesCompat.dp(16f), ResourcesCompat.dp(6f), ResourcesCompat.dp(16f), 0);

        // divider
        view = new View(context);
        // The divider's height is half a dp; its top margin separates it from the content.
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourcesCompat.dp(.5f));
        layoutParams.topMargin = ResourcesCompat.dp(24f);
        view.setBackgroundColor(Color.parseColor("#dddddd"));
        view.setLayoutParams(layoutParams);
        linearRoot.addView(view);

        // 3.1 button layout
        view = new LinearLayout(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourcesCompat.dp(40f)));
        linearRoot.addView(view);

        final LinearLayout buttonLayout = (LinearLayout) view;

        // 3.2 button1
        positive = new TextView(context);
        // Zero width with weight 1 on both buttons splits the row evenly; a GONE button takes no
        // share, so the other fills the row.
        layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        positive.setTypeface(Typeface.DEFAULT_BOLD);
        positive.setTextColor(Color.parseColor("#3478f6"));
        positive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        positive.setText("立即升级");
        positive.setGravity(Gravity.CENTER);
        layoutParams.weight = 1f;
        positive.setLayoutParams(layoutParams);
        buttonLayout.addView(positive);

        // button line
        buttonLine = new View(context);
        layoutParams = new LinearLayout.LayoutParams(ResourcesCompat.dp(.5f), ViewGroup.LayoutParams.MATCH_PARENT);
        buttonLine.setBackgroundColor(Color.parseColor("#dddddd"));
        buttonLine.setLayoutParams(layoutParams);
        buttonLayout.addView(buttonLine);

        // 3.3 button2
        negative = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        negative.setTextColor(Color.parseColor("#3478f6"));
        negative.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        negative.setText("稍后提醒");
        negative.setGravity(Gravity.CENTER);
        layoutParams.weight = 1f;
        negative.setLayoutParams(layoutParams);
        buttonLayout.addView(negative);

        // doInitial writes through these fields, so it must not run before createView has set
        // them.
        mTitleView = title;
        mContentView = content;
        mPositiveView = positive;
        mNegativeView = negative;

        mNegativeView.setClickable(true);
        mPositiveView.setClickable(true);
        // The listener, if any, runs first and the dialog is always dismissed afterwards; a
        // listener cannot keep the alert open.
        mNegativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mNegativeListener) {
                    mNegativeListener.onClick(v, AlertApple.this);
                }
                dismiss();
            }
        });
        mPositiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPositiveListener) {
                    mPositiveListener.onClick(v, AlertApple.this);
                }
                dismiss();
            }
        });

        // Kept so doInitial can hide the divider when only one button shows.
        mLine = buttonLine;
        return alertRoot;
    }

    /**
     * Applies the stored settings to the views built by createView; empty title or content hides
     * that view instead of showing an empty line.
     */
    void doInitial() {
        boolean positiveIsEmpty = TextUtils.isEmpty(mPositiveText);
        boolean negativeIsEmpty = TextUtils.isEmpty(mNegativeText);

        if (TextUtils.isEmpty(mTitleText)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(mTitleText);
            mTitleView.setTextColor(mTitleColor);
        }

        if (TextUtils.isEmpty(mContentText)) {
            mContentView.setVisibility(View.GONE);
        } else {
            mContentView.setVisibility(View.VISIBLE);
            mContentView.setTextColor(mContentColor);
            // Links in HTML content are only clickable with LinkMovementMethod; plain text resets
            // it to null so a reused view does not keep it.
            mContentView.setMovementMethod(mContentHtml ? LinkMovementMethod.getInstance() : null);
            mContentView.setText(mContentHtml ? HtmlCompat.fromHtml(mContentText) : mContentText);
        }
        // Applied even when the content is hidden.
        mContentView.setTextIsSelectable(mContentIsSelectable);

        if (positiveIsEmpty) {
            mPositiveView.setVisibility(View.GONE);
        } else {
            mPositiveView.setVisibility(View.VISIBLE);
            mPositiveView.setText(mPositiveText);
            mPositiveView.setTextColor(mPositiveColor);
        }

        if (negativeIsEmpty) {
            mNegativeView.setVisibility(View.GONE);
        } else {
            mNegativeView.setVisibility(View.VISIBLE);
            mNegativeView.setText(mNegativeText);
            mNegativeView.setTextColor(mNegativeColor);
        }

        // With one button hidden, the visible one spans the whole row, so both pressed drawables
        // round both bottom corners. Example: positive text "" hides positive and mLine, and
        // negative gets 12dp bottom-left and bottom-right radii.
        if (positiveIsEmpty || negativeIsEmpty) {
            mLine.setVisibility(View.GONE);
            // pressed color
            setBackground(mNegativeView, createDrawable(0x15000000, new float[]{0, 0, 0, 0, ResourcesCompat.dp(12f), ResourcesCompat.dp(12f), ResourcesCompat.dp(12f), ResourcesCompat.dp(12f)}));
            setBackground(mPositiveView, createDrawable(0x15000000, new float[]{0, 0, 0, 0, ResourcesCompat.dp(12f), ResourcesCompat.dp(12f), ResourcesCompat.dp(12f), ResourcesCompat.dp(12f)}));
        } else {
            mLine.setVisibility(View.VISIBLE);
            // With both shown, negative sits on the right (added after the line), so it rounds
            // only bottom-right (indices 4 and 5), while positive on the left rounds only
            // bottom-left (indices 6 and 7).
            setBackground(mNegativeView, createDrawable(0x15000000, new float[]{0, 0, 0, 0, ResourcesCompat.dp(12f), ResourcesCompat.dp(12f), 0, 0}));
            setBackground(mPositiveView, createDrawable(0x15000000, new float[]{0, 0, 0, 0, 0, 0, ResourcesCompat.dp(12f), ResourcesCompat.dp(12f)}));
        }

        // Fake bold is drawn by the paint on top of the typeface; positive's DEFAULT_BOLD typeface
        // from createView remains whatever this flag says.
        mPositiveView.getPaint().setFakeBoldText(mPositiveTextBold);
        mNegativeView.getPaint().setFakeBoldText(mNegativeTextBold);
    }

    /**
     * Portrait uses 72% of the window width and landscape 78% of the window height; a 1080 px wide
     * portrait window gives (int) 777.6 = 777.
     */
    int getAdjustWidth() {
        return ResourcesCompat.isPortrait(getActivity()) ? (int) (ResourcesCompat.getWindowWidth() * .72f) : (int) (ResourcesCompat.getWindowHeight() * .78f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fullScreen comes from Alert and runs once the dialog is created.
        fullScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused root may still be attached to the previous window's container, and a view can
        // have only one parent, so it is detached before being returned.
        if (null != mRootView) {
            // An outside tap turned the reused root's clicks off while the alert closed.
            mRootView.setClickable(true);
            if (null != mRootView.getParent()) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        } else {
            mRootView = createView(getActivity());
        }
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both the dialog and its window can be null here. The window is stretched to full size
        // with a transparent background so only alertRoot's drawing shows, and it is dimmed by
        // mAlpha.
        if (null != getDialog() && null != getDialog().getWindow()) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getDialog().getWindow().setDimAmount(mAlpha);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // doInitial runs before Alert's own onViewCreated, so the views already hold their final
        // texts and colours when that code runs.
        doInitial();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The root's background alpha is read only in createView, so after the first build a new value
     * changes only the window dim in onStart.
     */
    public AlertApple setAlpha(float alpha) {
        mAlpha = alpha;
        return this;
    }

    public AlertApple setContent(String content) {
        return setContent(content, Color.parseColor("#333333"));
    }

    public AlertApple setContent(String content, int contentColor) {
        return setContent(content, contentColor, false);
    }

    /**
     * With html true, content is parsed by HtmlCompat and its links become clickable; with false
     * it is shown as plain text.
     */
    public AlertApple setContent(String content, int contentColor, boolean html) {
        mContentText = content;
        mContentColor = contentColor;
        mContentHtml = html;
        return this;
    }

    public AlertApple setContentIsSelectable(boolean selectable) {
        mContentIsSelectable = selectable;
        return this;
    }

    /**
     * A null listener is allowed; a click then only dismisses.
     */
    public AlertApple setNegativeButton(String text, int textColor, OnAlertClickListener listener) {
        mNegativeText = text;
        mNegativeColor = textColor;
        mNegativeListener = listener;
        return this;
    }

    public AlertApple setNegativeButton(String text, OnAlertClickListener listener) {
        return setNegativeButton(text, Color.parseColor("#3478f6"), listener);
    }

    public AlertApple setNegativeTextBold(boolean isBoldText) {
        mNegativeTextBold = isBoldText;
        return this;
    }

    /**
     * This and the next four overrides return this without passing the listener to Alert's
     * implementation.
     */
    @Override
    public Alert setOnAlertCreateDialogListener(OnAlertCreateDialogListener listener) {
        return this;
    }

    @Override
    public Alert setOnAlertCreateListener(OnAlertCreateListener listener) {
        return this;
    }

    @Override
    public Alert setOnAlertCreateViewListener(OnAlertCreateViewListener listener) {
        return this;
    }

    @Override
    public Alert setOnAlertStartListener(OnAlertStartListener listener) {
        return this;
    }

    @Override
    public Alert setOnAlertViewCreatedListener(OnAlertViewCreatedListener listener) {
        return this;
    }

    public AlertApple setPositiveButton(String text, int textColor, OnAlertClickListener listener) {
        mPositiveText = text;
        mPositiveColor = textColor;
        mPositiveListener = listener;
        return this;
    }

    public AlertApple setPositiveButton(String text, OnAlertClickListener listener) {
        return setPositiveButton(text, Color.parseColor("#3478f6"), listener);
    }

    public AlertApple setPositiveTextBold(boolean isBoldText) {
        mPositiveTextBold = isBoldText;
        return this;
    }

    public AlertApple setTitle(String title) {
        return setTitle(title, Color.parseColor("#000000"));
    }

    /**
     * The colour is applied only when the title is non-empty.
     */
    public AlertApple setTitle(String title, int textColor) {
        mTitleText = title;
        mTitleColor = textColor;
        return this;
    }
}
