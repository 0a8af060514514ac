/*
 * Builds a full-screen update prompt in code on top of Alert: a dimmed backdrop, a rounded card
 * sized to a share of the window, a title, scrollable content and two buttons split by a thin
 * line. The setters only store fields and return this. doInitial copies those fields onto the
 * views once createView has built them, so a change made later shows only when onViewCreated runs
 * again. onCreateView builds the tree once and reuses it, detaching it from any old parent first.
 * The creation and start listener setters inherited from Alert are overridden so that they drop
 * their argument.
 */
package com.cytelix.game.plugin.channel.selfgame.alert;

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

import com.cytelix.game.app.Alert;
import com.cytelix.game.compat.HtmlCompat;
import com.cytelix.game.compat.ResourcesCompat;
import com.cytelix.game.drawable.LambdaGradientDrawable;

public class AlertUpdate extends Alert implements Internal.IViewCreator {

    /**
     * Built once by createView and returned again on every later onCreateView.
     */
    private View mRootView;
    private TextView mTitleView;
    private TextView mContentView;
    private TextView mPositiveView;
    private TextView mNegativeView;
    /**
     * Vertical hairline between the two buttons, hidden whenever either button is hidden.
     */
    private View mLine;

    /**
     * Backdrop darkness from 0 to 1, used both for the root background alpha and as the window dim
     * amount in onStart.
     */
    private float mAlpha = .5F;
    private String mTitleText;
    private int mTitleColor = Color.parseColor("#000000");
    private String mContentText;
    private int mContentColor = Color.parseColor("#333333");
    private boolean mContentHtml = false;
    private boolean mContentIsSelectable = true;
    /**
     * Default button labels; an empty or null label hides that button in doInitial.
     */
    private String mPositiveText = "确定";
    private int mPositiveColor = Color.parseColor("#3478f6");
    private String mNegativeText = "取消";
    private int mNegativeColor = Color.parseColor("#3478f6");
    /**
     * Both bold flags are applied through the text paint in doInitial.
     */
    private boolean mNegativeTextBold = false;
    private boolean mPositiveTextBold = true;
    private OnAlertClickListener mPositiveListener;
    private OnAlertClickListener mNegativeListener;

    /**
     * Only the pressed state gets the colored rounded shape. In any other state the
     * StateListDrawable matches no entry and draws nothing, so the button stays transparent until
     * it is touched.
     */
    private Drawable createDrawable(int color, float[] radii) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setCornerRadii(radii);
        StateListDrawable sd = new StateListDrawable();
        sd.addState(new int[]{android.R.attr.state_pressed}, gd);
        return sd;
    }

    private void setBackground(View v, Drawable d) {
        // View.setBackground exists from API 16; older releases fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(d);
        } else {
            v.setBackgroundDrawable(d);
        }
    }

    @Override
    public View createView(Context context) {
        LinearLayout root;
        {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER);
            // With the default alpha of 0.5 this gives (int) 127.5 = 127, so argb(127, 0, 0, 0).
            root.setBackgroundColor(Color.argb(((int) (mAlpha * 255)), 0, 0, 0));
            root.setPadding(0, ResourcesCompat.dp(28), 0, ResourcesCompat.dp(28));
            // Swallow clicks on the dimmed background
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            {
                Internal.InternalView internalView;
                {
                    internalView = new Internal.InternalView(context);
                    // The card width is computed once here from the current orientation, and
                    // InternalView keeps the first value it measures with.
                    internalView.setAdjustWidth(getAdjustWidth());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    internalView.setOrientation(LinearLayout.VERTICAL);
                    // Being clickable, the card consumes its own taps instead of letting them fall
                    // through to the root's empty listener.
                    internalView.setClickable(true);
                    LambdaGradientDrawable.create()
                            .setColor(Color.parseColor("#f5ffffff"))
                            .setStroke(1, Color.parseColor("#f1f2f3"))
                            .setCornerRadius(ResourcesCompat.dp(12))
                            .into(internalView);
                    internalView.setLayoutParams(lp);
                }
                root.addView(internalView);
                internalView.setPadding(0, ResourcesCompat.dp(18), 0, 0);
                TextView title;
                {
                    title = new TextView(context);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    title.setTextColor(Color.parseColor("#000000"));
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    title.setTypeface(Typeface.DEFAULT_BOLD);
                    title.setGravity(Gravity.CENTER);
                    title.setText("更新提醒");
                    title.setLayoutParams(lp);
                }
                internalView.addView(title);
                title.setPadding(ResourcesCompat.dp(16), ResourcesCompat.dp(6), ResourcesCompat.dp(16), 0);
                ScrollView scrollView;
                {
                    scrollView = new ScrollView(context);
                    scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
                    scrollView.setVerticalScrollBarEnabled(false);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            0);
                    // Zero height with weight 1 makes the scroll view the child that the card's
                    // LinearLayout resizes, so long content scrolls inside it while the title and
                    // buttons keep their space.
                    lp.weight = 1;
                    scrollView.setLayoutParams(lp);
                }
                internalView.addView(scrollView);
                LinearLayout contentLayout;
                {
                    contentLayout = new LinearLayout(context);
                    // FrameLayout params are used because ScrollView is a FrameLayout.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    contentLayout.setOrientation(LinearLayout.VERTICAL);
                    contentLayout.setLayoutParams(lp);
                }
                scrollView.addView(contentLayout);
                TextView content;
                {
                    content = new TextView(context);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    content.setGravity(Gravity.CENTER);
                    content.setText("hello world");
                    content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    content.setTextColor(Color.parseColor("#333333"));
                    content.setLayoutParams(lp);
                }
                contentLayout.addView(content);
                content.setPadding(ResourcesCompat.dp(16), ResourcesCompat.dp(6), ResourcesCompat.dp(16), 0);
                View divider;
                {
                    divider = new View(context);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            ResourcesCompat.dp(0.5F));
                    // The 24dp top margin separates the content from the button row.
                    lp.topMargin = ResourcesCompat.dp(24);
                    divider.setBackgroundColor(Color.parseColor("#dddddd"));
                    divider.setLayoutParams(lp);
                }
                internalView.addView(divider);
                LinearLayout buttonLayout;
                {
                    buttonLayout = new LinearLayout(context);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            ResourcesCompat.dp(40));
                    buttonLayout.setLayoutParams(lp);
                }
                internalView.addView(buttonLayout);
                TextView positive;
                {
                    positive = new TextView(context);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    positive.setTypeface(Typeface.DEFAULT_BOLD);
                    positive.setTextColor(Color.parseColor("#3478f6"));
                    positive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    positive.setText("立即升级");
                    positive.setGravity(Gravity.CENTER);
                    // Zero width and weight 1 on both buttons split the row equally around the
                    // 0.5dp line; when one button is GONE, the other takes the whole width.
                    lp.weight = 1;
                    positive.setLayoutParams(lp);
                }
                buttonLayout.addView(positive);
                View buttonLine;
                {
                    buttonLine = new View(context);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ResourcesCompat.dp(0.5F),
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    buttonLine.setBackgroundColor(Color.parseColor("#dddddd"));
                    buttonLine.setLayoutParams(lp);
                }
                buttonLayout.addView(buttonLine);
                TextView negative;
                {
                    negative = new TextView(context);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    negative.setTextColor(Color.parseColor("#3478f6"));
                    negative.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    negative.setText("稍后提醒");
                    negative.setGravity(Gravity.CENTER);
                    lp.weight = 1;
                    negative.setLayoutParams(lp);
                }
                buttonLayout.addView(negative);
                mTitleView = title;
                mContentView = content;
                mPositiveView = positive;
                mNegativeView = negative;
                mNegativeView.setClickable(true);
                mPositiveView.setClickable(true);
                // The listener fields are read at click time, so a button setter called after the
                // view is built still changes what a click does. A null listener makes the click
                // do nothing, and nothing here dismisses the dialog.
                mNegativeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mNegativeListener != null) {
                            mNegativeListener.onClick(v, AlertUpdate.this);
                        }
                    }
                });
                mPositiveView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPositiveListener != null) {
                            mPositiveListener.onClick(v, AlertUpdate.this);
                        }
                    }
                });
                mLine = buttonLine;
            }
        }
        return root;
    }

    /**
     * Requires createView to have run, because every view field is dereferenced without a null
     * check. An empty or null text hides its view instead of showing a blank one.
     */
    void doInitial() {
        if (TextUtils.isEmpty(mTitleText)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(mTitleText);
            mTitleView.setTextColor(mTitleColor);
        }
        // Applied even when the content view is hidden, and before the movement method below,
        // which it would otherwise replace.
        mContentView.setTextIsSelectable(mContentIsSelectable);
        if (TextUtils.isEmpty(mContentText)) {
            mContentView.setVisibility(View.GONE);
        } else {
            mContentView.setVisibility(View.VISIBLE);
            mContentView.setTextColor(mContentColor);
            // With HTML enabled, LinkMovementMethod makes the links in the parsed markup
            // clickable; plain text gets no movement method.
            if (mContentHtml) {
                mContentView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                mContentView.setMovementMethod(null);
            }
            mContentView.setText(mContentHtml ? HtmlCompat.fromHtml(mContentText) : mContentText);
        }
        // The two flags are computed once because they decide both each button's visibility and
        // the corner layout below.
        boolean positiveTextIsEmpty = TextUtils.isEmpty(mPositiveText);
        boolean negativeTextIsEmpty = TextUtils.isEmpty(mNegativeText);
        if (positiveTextIsEmpty) {
            mPositiveView.setVisibility(View.GONE);
        } else {
            mPositiveView.setVisibility(View.VISIBLE);
            mPositiveView.setText(mPositiveText);
            mPositiveView.setTextColor(mPositiveColor);
        }
        if (negativeTextIsEmpty) {
            mNegativeView.setVisibility(View.GONE);
        } else {
            mNegativeView.setVisibility(View.VISIBLE);
            mNegativeView.setText(mNegativeText);
            mNegativeView.setTextColor(mNegativeColor);
        }
        // A lone button gets both bottom corners rounded to match the card's 12dp corners. With
        // two buttons, the radii array (top-left, top-right, bottom-right, bottom-left) gives the
        // negative button, added last and so on the right, the bottom-right corner, and the
        // positive button the bottom-left. If both labels are empty, both buttons and the line are
        // hidden.
        if (positiveTextIsEmpty || negativeTextIsEmpty) {
            mLine.setVisibility(View.GONE);
            setBackground(mNegativeView, createDrawable(Color.parseColor("#15000000"), new float[]{0, 0, 0, 0, ResourcesCompat.dp(12), ResourcesCompat.dp(12), ResourcesCompat.dp(12), ResourcesCompat.dp(12)}));
            setBackground(mPositiveView, createDrawable(Color.parseColor("#15000000"), new float[]{0, 0, 0, 0, ResourcesCompat.dp(12), ResourcesCompat.dp(12), ResourcesCompat.dp(12), ResourcesCompat.dp(12)}));
        } else {
            mLine.setVisibility(View.VISIBLE);
            setBackground(mNegativeView, createDrawable(Color.parseColor("#15000000"), new float[]{0, 0, 0, 0, ResourcesCompat.dp(12), ResourcesCompat.dp(12), 0, 0}));
            setBackground(mPositiveView, createDrawable(Color.parseColor("#15000000"), new float[]{0, 0, 0, 0, 0, 0, ResourcesCompat.dp(12), ResourcesCompat.dp(12)}));
        }
        // Fake bold is drawn through the paint, on top of the typeface; the positive button's bold
        // typeface from createView follows the same flag.
        mPositiveView.setTypeface(mPositiveTextBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        mPositiveView.getPaint().setFakeBoldText(mPositiveTextBold);
        mNegativeView.getPaint().setFakeBoldText(mNegativeTextBold);
    }

    /**
     * In portrait the card is 72% of the window width, otherwise 78% of the window height. For a
     * portrait window 1080 pixels wide that is (int) 777.6 = 777.
     */
    int getAdjustWidth() {
        if (ResourcesCompat.isPortrait(getActivity())) {
            return (int) (ResourcesCompat.getWindowWidth() * 0.72f);
        } else {
            return (int) (ResourcesCompat.getWindowHeight() * 0.78f);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached root may still hang on a previous container after the fragment's view was
        // destroyed. It is detached first because a view can have only one parent, and adding it
        // again while attached would throw.
        if (mRootView != null) {
            if (mRootView.getParent() != null) {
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
        // The dialog window is stretched to full screen with a transparent background, so the
        // root's own dim backdrop and the centered card are what is seen. setDimAmount applies
        // mAlpha again as window dimming behind it.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getDialog().getWindow().setDimAmount(mAlpha);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // doInitial runs before the superclass hook, so the views already carry the configured
        // texts when the inherited onViewCreated runs.
        doInitial();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The value is read when the root is first built and at every onStart. Since the root is built
     * only once, a later change affects the window dim but not the backdrop that already exists.
     */
    public AlertUpdate setAlpha(float alpha) {
        mAlpha = alpha;
        return AlertUpdate.this;
    }

    public AlertUpdate setContent(String contentText) {
        // Defaults to dark gray plain text, the same as the field defaults.
        return setContent(contentText, Color.parseColor("#333333"));
    }

    public AlertUpdate setContent(String contentText, int contentColor) {
        return setContent(contentText, contentColor, false);
    }

    /**
     * With contentHtml set, the text is parsed by HtmlCompat in doInitial; an empty or null text
     * hides the content.
     */
    public AlertUpdate setContent(String contentText, int contentColor, boolean contentHtml) {
        mContentText = contentText;
        mContentColor = contentColor;
        mContentHtml = contentHtml;
        return AlertUpdate.this;
    }

    public AlertUpdate setContentIsSelectable(boolean contentIsSelectable) {
        mContentIsSelectable = contentIsSelectable;
        return AlertUpdate.this;
    }

    /**
     * Passing an empty or null label hides the negative button and gives the positive button both
     * rounded corners.
     */
    public AlertUpdate setNegativeButton(String negativeText, int negativeColor, OnAlertClickListener l) {
        mNegativeText = negativeText;
        mNegativeColor = negativeColor;
        mNegativeListener = l;
        return AlertUpdate.this;
    }

    public AlertUpdate setNegativeButton(String negativeText, OnAlertClickListener l) {
        return setNegativeButton(negativeText, Color.parseColor("#3478f6"), l);
    }

    public AlertUpdate setNegativeTextBold(boolean negativeTextBold) {
        mNegativeTextBold = negativeTextBold;
        return AlertUpdate.this;
    }

    /**
     * These Alert listener setters return this without calling the superclass, so the listener
     * passed in is not stored by this call.
     */
    @Override
    public Alert setOnAlertCreateDialogListener(OnAlertCreateDialogListener l) {
        return AlertUpdate.this;
    }

    @Override
    public Alert setOnAlertCreateListener(OnAlertCreateListener l) {
        return AlertUpdate.this;
    }

    @Override
    public Alert setOnAlertCreateViewListener(OnAlertCreateViewListener l) {
        return AlertUpdate.this;
    }

    @Override
    public Alert setOnAlertStartListener(OnAlertStartListener l) {
        return AlertUpdate.this;
    }

    @Override
    public Alert setOnAlertViewCreatedListener(OnAlertViewCreatedListener l) {
        return AlertUpdate.this;
    }

    /**
     * The color replaces the default blue; the listener receives the clicked view and this alert.
     */
    public AlertUpdate setPositiveButton(String positiveText, int positiveColor, OnAlertClickListener l) {
        mPositiveText = positiveText;
        mPositiveColor = positiveColor;
        mPositiveListener = l;
        return AlertUpdate.this;
    }

    public AlertUpdate setPositiveButton(String positiveText, OnAlertClickListener l) {
        return setPositiveButton(positiveText, Color.parseColor("#3478f6"), l);
    }

    public AlertUpdate setPositiveTextBold(boolean positiveTextBold) {
        mPositiveTextBold = positiveTextBold;
        return AlertUpdate.this;
    }

    public AlertUpdate setTitle(String titleText) {
        return setTitle(titleText, Color.parseColor("#000000"));
    }

    /**
     * An empty or null title hides the title view entirely instead of leaving blank space.
     */
    public AlertUpdate setTitle(String titleText, int titleColor) {
        mTitleText = titleText;
        mTitleColor = titleColor;
        return AlertUpdate.this;
    }
}
