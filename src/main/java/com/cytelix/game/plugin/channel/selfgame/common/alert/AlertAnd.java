/*
 * Builds a full-window alert dialog on top of Alert. It shows a centered white box with an
 * optional title, a scrollable message, up to three text buttons and an optional round close
 * button. The chained setters only store values in fields. The constructor registers a
 * ContentViewCreator whose createView builds the view tree and then runs doInitial, which copies
 * those fields into the views once. Each tap is forwarded to the matching
 * DialogInterface.OnClickListener with this dialog and a button code. An inner ScrollView reports
 * its scroll position, so each divider beside the message shows only while more text lies beyond
 * it.
 */
package com.cytelix.game.plugin.channel.selfgame.common.alert;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytelix.game.plugin.channel.selfgame.common.drawable.LambdaGradientDrawable;
import com.cytelix.game.plugin.channel.selfgame.common.drawable.LambdaStateListDrawable;
import com.cytelix.game.plugin.channel.selfgame.common.drawable.LambdaDrawable;

/**
 * Settings live in fields until the content view is built. Text, color, bold and visibility
 * settings are read once by doInitial, while the listener fields are read on every tap, so a later
 * setter call changes the callback but not what is shown.
 */
public class AlertAnd extends Alert
{
    /**
     * Besides receiving close taps, this field decides in doInitial whether any close button and
     * its spacer areas appear at all.
     */
    private DialogInterface.OnClickListener mCloseListener;
    private String mContentText;
    private boolean mContentIsSelectable = true;
    /**
     * The four side areas (left, right, top, bottom) are each 80 dp, and doInitial shows at most
     * one pair of them.
     */
    private View mLeft;
    private DialogInterface.OnClickListener mIgnoreListener;
    private DialogInterface.OnClickListener mNegativeListener;
    private DialogInterface.OnClickListener mPositiveListener;
    /**
     * The view fields are assigned only in createContentView, so they are null until the creator
     * runs. That is why doInitial is called only at the end of that method.
     */
    private TextView mTitleView;
    private View mRight;
    private View mTop;
    private TextView mPositiveView;
    private CloseView mCloseView;
    private TextView mContentView;
    private View mBottom;
    private CloseView mBottomCloseView;
    private TextView mIgnoreView;
    private TextView mNegativeView;
    private View mTopLine;
    private View mBottomLine;
    /**
     * Null by default, so the title row stays hidden unless setTitle gives non-empty text.
     */
    private String mTitleText;

    /**
     * The view tree is built inside the registered creator rather than in the constructor, so
     * setters called after construction still count as long as they come before createView runs.
     */
    public AlertAnd(Context context)
    {
        super(context);
        
        // The full-window size lets the padded outer content act as the outside-tap area.
        setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentViewCreator(new ContentViewCreator()
        {
            @Override
            public View createView(Context context)
            {
                return createContentView(context);
            }
        });
    }
    
    /**
     * Builds a vertical tree with four rows: an 80 dp top spacer, a weighted middle row, and an 80
     * dp bottom row holding the second close button. The middle row holds an 80 dp left spacer,
     * the dialog box, and an 80 dp right column holding one close button. The method then wires
     * clicks, scroll tracking and pressed backgrounds, and finally applies the settings through
     * doInitial. The empty top and left spacers balance the bottom and right areas, so the box
     * stays centered when a pair is shown.
     */
    private View createContentView(Context context)
    {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        
        int dp16 = Utils.dp(16);
        content.setPadding(dp16, dp16, dp16, dp16);
        content.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The outer content fills the window, so a tap that reaches it landed outside the
                // white container. It cancels only when mBackPressedOnTouchOutside is set.
                if (mBackPressedOnTouchOutside)
                {
                    v.setClickable(false);    //防止穿透点击。
                    cancel();
                }
            }
        });
        
        View top = new View(context);
        top.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp(80)));
        content.addView(top);
        this.mTop = top;
        
        LinearLayout center = new LinearLayout(context);
        // Zero height with weight 1 gives the middle row all the height the top and bottom rows
        // leave free. When both are hidden, it takes the whole padded area, and its vertical
        // gravity centers the box.
        LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        centerParams.weight = 1;
        center.setGravity(Gravity.CENTER_VERTICAL);
        center.setLayoutParams(centerParams);
        content.addView(center);
        
        View left = new View(context);
        left.setLayoutParams(new LinearLayout.LayoutParams(Utils.dp(80), LinearLayout.LayoutParams.MATCH_PARENT));
        center.addView(left);
        this.mLeft = left;
        
        LinearLayout dialog = new LinearLayout(context);
        // Zero width with weight 1 lets the box take the width left between the left spacer and
        // the right column, whichever of them are visible.
        LinearLayout.LayoutParams dialogParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogParams.weight = 1;
        dialog.setGravity(Gravity.CENTER);
        dialog.setLayoutParams(dialogParams);
        center.addView(dialog);
        
        Container container = new Container(context);
        // The width passed in comes from getAdjustWidth, for example 950 px for a 1080 px wide
        // portrait window.
        container.setAdjustWidth(getAdjustWidth());
        // Because the box is clickable, taps inside it stop here. Only taps on the padding or the
        // side areas reach the content listener that may cancel.
        container.setClickable(true);    //负责消费事件。
        
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LambdaGradientDrawable
                .create()
                .setCornerRadius(Utils.dp(2.5f))
                .setColor(Color.WHITE)
                .into(container);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(containerParams);
        dialog.addView(container);
        
        container.setPadding(0, Utils.dp(24), 0, Utils.dp(10));
        
        TextView title = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.parseColor("#000000"));
        // This text and color are never seen, because doInitial either hides the title or replaces
        // both.
        title.setText("温馨提示");
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setLayoutParams(titleParams);
        container.addView(title);
        title.setPadding(Utils.dp(16), 0, Utils.dp(16), 0);
        this.mTitleView = title;
        
        // The top divider starts invisible and is switched only by the scroll callbacks.
        View topLine = new View(context);
        LinearLayout.LayoutParams topLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp(1));
        topLine.setBackgroundColor(Color.parseColor("#cccccc"));
        topLineParams.topMargin = Utils.dp(6);
        topLine.setLayoutParams(topLineParams);
        container.addView(topLine);
        this.mTopLine = topLine;
    
        ScrollView scrollView = new ScrollView(context);
        LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        scrollViewParams.weight = 1;
        scrollView.setLayoutParams(scrollViewParams);
        container.addView(scrollView);
        
        // A ScrollView takes a single direct child, so the message is wrapped in this layout. Its
        // height is what onScrollChanged compares against to detect the bottom.
        LinearLayout layout = new LinearLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(layoutParams);
        scrollView.addView(layout);
        scrollView.setVerticalScrollBarEnabled(false);
        
        TextView msg = new TextView(context);
        LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        msg.setTextColor(Color.parseColor("#666666"));
        msgParams.topMargin = Utils.dp(6);
        msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Placeholder only: doInitial hides the message or replaces this text.
        msg.setText("123456");
        msg.setLayoutParams(msgParams);
        layout.addView(msg);
        msg.setPadding(Utils.dp(16), 0, Utils.dp(16), Utils.dp(6));
        this.mContentView = msg;
        
        View bottomLine = new View(context);
        LinearLayout.LayoutParams bottomlineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp(1));
        bottomLine.setBackgroundColor(Color.parseColor("#cccccc"));
        bottomlineParams.bottomMargin = Utils.dp(6);
        bottomLine.setLayoutParams(bottomlineParams);
        container.addView(bottomLine);
        this.mBottomLine = bottomLine;
        
        // A 40 dp row. The ignore button sits at the left, and the weighted actions layout fills
        // the rest and right-aligns the negative and then the positive button, so positive ends up
        // at the far right.
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp(40)));
        container.addView(buttonLayout);
        buttonLayout.setPadding(Utils.dp(16), 0, Utils.dp(16), 0);
        
        TextView ignore = new TextView(context);
        LinearLayout.LayoutParams ignoreParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The texts set on the three buttons are placeholders, since doInitial hides each button
        // or overwrites its text and color.
        ignore.setText("忽略");
        ignore.setTextColor(Color.parseColor("#008000"));
        ignore.setGravity(Gravity.CENTER_VERTICAL);
        ignore.setLayoutParams(ignoreParams);
        buttonLayout.addView(ignore);
        ignore.setPadding(Utils.dp(8), 0, Utils.dp(8), 0);
        this.mIgnoreView = ignore;
        
        LinearLayout actions = new LinearLayout(context);
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        actionParams.weight = 1;
        actions.setGravity(Gravity.RIGHT);
        actions.setLayoutParams(actionParams);
        buttonLayout.addView(actions);
        
        TextView neg = new TextView(context);
        LinearLayout.LayoutParams negParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        neg.setText("忽略");
        neg.setTextColor(Color.parseColor("#008000"));
        neg.setGravity(Gravity.CENTER_VERTICAL);
        neg.setLayoutParams(negParams);
        actions.addView(neg);
        neg.setPadding(Utils.dp(8), 0, Utils.dp(8), 0);
        this.mNegativeView = neg;
        
        TextView pos = new TextView(context);
        LinearLayout.LayoutParams posParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        pos.setText("忽略");
        pos.setTextColor(Color.parseColor("#008000"));
        pos.setGravity(Gravity.CENTER_VERTICAL);
        pos.setLayoutParams(posParams);
        actions.addView(pos);
        pos.setPadding(Utils.dp(8), 0, Utils.dp(8), 0);
        this.mPositiveView = pos;
        
        // The right column is a LinearLayout, unlike the left spacer, because it centers the close
        // button inside it.
        LinearLayout right = new LinearLayout(context);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(Utils.dp(80), LinearLayout.LayoutParams.MATCH_PARENT);
        right.setGravity(Gravity.CENTER);
        right.setLayoutParams(rightParams);
        center.addView(right);
        this.mRight = right;
        
        CloseView close = new CloseView(context);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(Utils.dp(48), Utils.dp(48));
        LambdaGradientDrawable
                .create()
                .setShape(GradientDrawable.OVAL)
                .setColor(Color.WHITE)
                .into(close);
        close.setLayoutParams(closeParams);
        right.addView(close);
        
        LinearLayout bottom = new LinearLayout(context);
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp(80));
        bottom.setGravity(Gravity.CENTER);
        bottom.setLayoutParams(bottomParams);
        content.addView(bottom);
        this.mBottom = bottom;
        
        CloseView bottomClose = new CloseView(context);
        LinearLayout.LayoutParams bottomCloseParams = new LinearLayout.LayoutParams(Utils.dp(48), Utils.dp(48));
        LambdaGradientDrawable.create()
                .setShape(GradientDrawable.OVAL)
                .setColor(Color.WHITE)
                .into(bottomClose);
        bottomClose.setLayoutParams(bottomCloseParams);
        // One close view sits in the right column and the other in the bottom row. doInitial
        // decides which of their containers is visible.
        this.mBottomCloseView = bottomClose;
        this.mCloseView = close;
        bottom.addView(bottomClose);
        
        // Each handler only forwards the tap and does not dismiss the dialog, so a listener that
        // wants the dialog closed must close it itself.
        mNegativeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no listener the tap does nothing, even though the button stays visible
                // whenever its text is non-empty.
                if (mNegativeListener != null)
                    mNegativeListener.onClick(AlertAnd.this, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        mPositiveView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mPositiveListener != null)
                    mPositiveListener.onClick(AlertAnd.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
        mIgnoreView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mIgnoreListener != null)
                    mIgnoreListener.onClick(AlertAnd.this, DialogInterface.BUTTON_NEUTRAL);
            }
        });
        // Both close views pass 0 as the which value. This differs from the negative
        // DialogInterface BUTTON_ codes, so one shared listener can tell a close tap apart from
        // the buttons.
        mCloseView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mCloseListener != null)
                    mCloseListener.onClick(AlertAnd.this, 0);
            }
        });
        // Shares the close listener with the other close view. Only one of the two is ever on
        // screen, depending on orientation.
        mBottomCloseView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mCloseListener != null)
                    mCloseListener.onClick(AlertAnd.this, 0);
            }
        });
        
        // At the top only the lower divider shows, at the bottom only the upper one, and in
        // between both. Each divider therefore marks a side with hidden text.
        scrollView.addOnOverScrollListener(new OverScrollListener()
        {
            @Override
            public void onScrolledToTop()
            {
                mBottomLine.setVisibility(View.VISIBLE);
                mTopLine.setVisibility(View.INVISIBLE);
            }
            
            @Override
            public void onScrolledToBottom()
            {
                mBottomLine.setVisibility(View.INVISIBLE);
                mTopLine.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onScrollInCenter()
            {
                mBottomLine.setVisibility(View.VISIBLE);
                mTopLine.setVisibility(View.VISIBLE);
            }
        });
        // Posted so it runs after layout. If the message overflows, scrolling to 1 reports the
        // middle position and scrolling back to 0 reports the top, which shows the lower divider.
        // If the message fits, ScrollView clamps both scrolls to 0, no callback runs, and both
        // dividers stay hidden.
        scrollView.post(new Runnable()
        {
            @Override
            public void run()
            {
                scrollView.scrollTo(0, 1);      //Invalidate scrollview.
                scrollView.scrollTo(0, 0);
            }
        });
        
        // Only the pressed state gets a drawable. On API 21 and above it is a ripple from
        // createRippleDrawable; below that it is a translucent rectangle with 1.5 dp corners. Each
        // of the three buttons is given its own creator.
        LambdaStateListDrawable
                .create()
                .addState(new int[]{android.R.attr.state_pressed},
                        new LambdaDrawable.DrawableCreator()
                {
                    @Override
                    public Drawable createDrawable()
                    {
                        return Build.VERSION.SDK_INT>=21?createRippleDrawable():
                                LambdaGradientDrawable
                                        .create()
                                        .setColor(Color.parseColor("#15000000"))
                                        .setCornerRadius(Utils.dp(1.5f))
                                        .get();
                    }
                })
                .into(mIgnoreView);
        LambdaStateListDrawable
                .create()
                .addState(new int[]{android.R.attr.state_pressed},
                        new LambdaDrawable.DrawableCreator()
                {
                    @Override
                    public Drawable createDrawable()
                    {
                        return Build.VERSION.SDK_INT>=21?createRippleDrawable():
                                LambdaGradientDrawable
                                        .create()
                                        .setColor(Color.parseColor("#15000000"))
                                        .setCornerRadius(Utils.dp(1.5f))
                                        .get();
                    }
                })
                .into(mNegativeView);
        LambdaStateListDrawable
                .create()
                .addState(new int[]{android.R.attr.state_pressed},
                        new LambdaDrawable.DrawableCreator()
                {
                    @Override
                    public Drawable createDrawable()
                    {
                        return Build.VERSION.SDK_INT>=21?createRippleDrawable():
                                LambdaGradientDrawable
                                        .create()
                                        .setColor(Color.parseColor("#15000000"))
                                        .setCornerRadius(Utils.dp(1.5f))
                                        .get();
                    }
                })
                .into(mPositiveView);
        
        // Must stay last, because doInitial touches every view field assigned above.
        doInitial();
        return content;
    }
    
    /**
     * Applies the configured texts, colors and visibilities to the views.
     */
    private void doInitial()
    {
        if (Utils.isPortrait())
        {
            //Portrait is More of dialog. So do not need reserve this space.
            mLeft.setVisibility(View.GONE);     //Stretch.
            mRight.setVisibility(View.GONE);     //Stretch.
        }
        
        // Both dividers start hidden and only the scroll callbacks turn them on, which happens
        // only when the message is taller than its viewport.
        mTopLine.setVisibility(View.INVISIBLE);
        mBottomLine.setVisibility(View.INVISIBLE);
        
        // TextUtils.isEmpty covers both the null default and an empty string.
        if (TextUtils.isEmpty(mTitleText))
        {
            mTitleView.setVisibility(View.GONE);
        }
        else
        {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(mTitleText);
            mTitleView.setTextColor(mTitleColor);
        }
        // Empty or null content hides the message, so the "123456" placeholder is never shown.
        // HTML content is parsed with Utils.fromHtml and given LinkMovementMethod so links
        // respond. Plain text clears the movement method. Selectability is applied first, even
        // when the content is hidden, because it would otherwise replace the movement method.
        mContentView.setTextIsSelectable(mContentIsSelectable);
        if (TextUtils.isEmpty(mContentText))
        {
            mContentView.setVisibility(View.GONE);
        }
        else
        {
            mContentView.setVisibility(View.VISIBLE);
            mContentView.setTextColor(mContentColor);
            mContentView.setMovementMethod(mContentHtml ? LinkMovementMethod.getInstance() : null);
            mContentView.setText(mContentHtml ? Utils.fromHtml(mContentText) : mContentText);
        }
        
        // Visibility follows text alone. An empty text hides a button even when it has a listener,
        // and non-empty text shows it even without one. With the defaults, positive and negative
        // show and ignore is hidden.
        boolean emptyPositive = TextUtils.isEmpty(mPositiveText);
        boolean emptyNegative = TextUtils.isEmpty(mNegativeText);
        boolean emptyIgnore = TextUtils.isEmpty(mIgnoreText);
        
        if (emptyPositive)
        {
            mPositiveView.setVisibility(View.GONE);
        }
        else
        {
            mPositiveView.setVisibility(View.VISIBLE);
            mPositiveView.setText(mPositiveText);
            mPositiveView.setTextColor(mPositiveColor);
        }
        
        if (emptyNegative)
        {
            mNegativeView.setVisibility(View.GONE);
        }
        else
        {
            mNegativeView.setVisibility(View.VISIBLE);
            mNegativeView.setText(mNegativeText);
            mNegativeView.setTextColor(mNegativeColor);
        }
        
        if (emptyIgnore)
        {
            mIgnoreView.setVisibility(View.GONE);
        }
        else
        {
            mIgnoreView.setVisibility(View.VISIBLE);
            mIgnoreView.setText(mIgnoreText);
            mIgnoreView.setTextColor(mIgnoreColor);
        }
        
        // Bold is set through the paint's fake-bold flag rather than the typeface, and it is
        // applied even to hidden buttons. By default only the positive button is bold.
        mPositiveView.getPaint().setFakeBoldText(mPositiveTextBold);
        mNegativeView.getPaint().setFakeBoldText(mNegativeTextBold);
        mIgnoreView.getPaint().setFakeBoldText(mIgnoreTextBold);

    
        // All four side areas are hidden, then one pair is shown when a close listener exists. In
        // portrait, the bottom row shows the close button under the box, with the empty top spacer
        // balancing it. In landscape, the right column shows it beside the box, with the left
        // spacer balancing it. Without a listener, no close button appears.
        mLeft.setVisibility(View.GONE);
        mRight.setVisibility(View.GONE);
        mTop.setVisibility(View.GONE);
        mBottom.setVisibility(View.GONE);
        
        if (mCloseListener != null)
        {
            if (Utils.isPortrait())
            {
                mTop.setVisibility(View.VISIBLE);
                mBottom.setVisibility(View.VISIBLE);
            }
            else
            {
                mLeft.setVisibility(View.VISIBLE);
                mRight.setVisibility(View.VISIBLE);
            }
            
        }
        // Turning the view 45 degrees makes the plus sign that CloseView draws look like an X.
        mCloseView.setRotation(45);
        mBottomCloseView.setRotation(45);
        
    }

    /**
     * When true, doInitial parses the content with Utils.fromHtml and enables link taps.
     */
    private boolean mContentHtml = false;

    private boolean mPositiveTextBold = true;
    private boolean mNegativeTextBold = false;

    /**
     * Portrait uses 88% of the window width and landscape 62%, truncated to int. For example, a
     * 1080 px portrait window gives 1080 × 0.88 = 950.4, so 950.
     */
    private int getAdjustWidth()
    {
        return (int) (Utils.getWindowWidth() * (Utils.isPortrait() ? 0.88f : 0.62f));
    }
    
    /**
     * Exactly one of these three is called after each scroll change, matching the position tested
     * in onScrollChanged.
     */
    private interface OverScrollListener
    {
        void onScrolledToTop();
        void onScrolledToBottom();
        void onScrollInCenter();
    }
    /**
     * Reports its vertical position to one listener after every scroll change.
     */
    private class ScrollView extends android.widget.ScrollView
    {
        private OverScrollListener listener;
        private boolean isScrolledToTop = true;
        private boolean isScrolledToBottom = false;
        
        public ScrollView(Context context)
        {
            super(context);
        }
        
        public ScrollView(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }
        
        public ScrollView(Context context, AttributeSet attrs, int defStyle)
        {
            super(context, attrs, defStyle);
        }
        
        /**
         * Keeps a single listener, so a second call replaces the first.
         */
        public void addOnOverScrollListener(OverScrollListener listener)
        {
            this.listener = listener;
        }
        
        /**
         * The position is top when scrollY is 0. It is bottom when scrollY plus the inner height
         * (height minus vertical padding) equals the child's height. For example, a 300 px
         * viewport with no padding over a 500 px child reaches bottom at scrollY 200. Anything
         * else counts as the middle, including a position just short of that exact sum.
         */
        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt)
        {
            super.onScrollChanged(l, t, oldl, oldt);
            if (listener != null)
            {
                if (getScrollY() == 0)
                {
                    listener.onScrolledToTop();
                }
                else if ((getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom()) == getChildAt(0).getHeight())
                {
                    listener.onScrolledToBottom();
                }
                else
                {
                    listener.onScrollInCenter();
                }
            }
        }
    }
    /**
     * Draws a plus sign of two strokes over whatever background it has. The fixed coordinates
     * assume the 48 dp size set in createContentView.
     */
    private class CloseView extends ImageView
    {
        private Paint mPaint;
        
        public CloseView(Context context)
        {
            super(context);
        }
        
        public CloseView(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }
        
        public CloseView(Context context, AttributeSet attrs, int defStyleAttr)
        {
            super(context, attrs, defStyleAttr);
        }
        
        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            // The paint is created lazily on the first draw and reused afterwards.
            if (mPaint == null)
            {
                mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setColor(0xff333333);
                mPaint.setStrokeCap(Paint.Cap.ROUND);
                mPaint.setStrokeWidth(Utils.dp(2));
            }
            // In the 48 dp view, the first line runs from (24, 18) to (24, 30) dp, a 12 dp
            // vertical stroke through the center. Rotating the canvas 90 degrees about its center
            // and drawing the same line adds the horizontal stroke.
            canvas.drawLine(Utils.dp(24), Utils.dp(18), Utils.dp(24), Utils.dp(30), mPaint);
            canvas.rotate(90, canvas.getWidth() / 2, canvas.getHeight() / 2);
            canvas.drawLine(Utils.dp(24), Utils.dp(18), Utils.dp(24), Utils.dp(30), mPaint);
        }
    }

  
    /**
     * Empty by default, so the ignore button stays hidden until setIgnoreButton gives it text.
     */
    private String mIgnoreText = "";
    private int mIgnoreColor = Color.parseColor("#3478f6");
    private boolean mIgnoreTextBold = false;
    
    /**
     * 创建Ripple drawable
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    Drawable createRippleDrawable()
    {
        // Every state, including the empty fallback state, maps to the same color, so the ripple
        // looks the same whatever the state.
        int states[][] = {{android.R.attr.state_pressed},
                {android.R.attr.state_focused},
                {android.R.attr.state_activated},
                {}};
        
        int colors[] = {Color.parseColor("#25000000"),
                Color.parseColor("#25000000"),
                Color.parseColor("#25000000"),
                Color.parseColor("#25000000")};
        
        ColorStateList colorStateList = new ColorStateList(states, colors);
        
        // The eight values are an x and a y radius for each of the four corners, all 2.5 dp. The
        // shape serves as the ripple mask, so its fill color only marks the area the ripple may
        // cover.
        float[] outerRadii = new float[]{Utils.dp(2.5f), Utils.dp(2.5f), Utils.dp(2.5f), Utils.dp(2.5f),
                Utils.dp(2.5f), Utils.dp(2.5f), Utils.dp(2.5f), Utils.dp(2.5f)};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setShape(roundRectShape);
        shapeDrawable.getPaint().setColor(Color.parseColor("#000000"));
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        // With null content, only the ripple is drawn, and it is clipped to the rounded mask.
        return new RippleDrawable(colorStateList, null, shapeDrawable);
    }
    
    /**
     * 设置关闭按钮事件。不设置按钮或者设置为null，将会
     * 取消关闭按钮的显示。
     * @param l 关闭事件。
     */
    public AlertAnd setCloseButton(DialogInterface.OnClickListener l)
    {
        // The click handlers read this on every tap, but whether a close button shows at all is
        // decided once, in doInitial.
        mCloseListener = l;
        return this;
    }

    public AlertAnd setContent(String text)
    {
        // Uses the same text color as the mContentColor default and treats the text as plain.
        return setContent(text, Color.parseColor("#333333"));
    } 
    
    public AlertAnd setContent(String text, int color)
    {
        return setContent(text, color, false);
    }
    
    public AlertAnd setContent(String text, int color, boolean isHtml)
    {
        // A null or empty text hides the message view entirely.
        mContentText = text;
        mContentColor = color;
        mContentHtml = isHtml;
        return this;
    }
    
    public AlertAnd setContentIsSelectable(boolean isSelectable)
    {
        mContentIsSelectable = isSelectable;
        return this;
    }
    
    /**
     * An empty or null text keeps this button hidden whatever listener is passed.
     */
    public AlertAnd setIgnoreButton(String text, int textColor, DialogInterface.OnClickListener l)
    {
        mIgnoreText = text;
        mIgnoreColor = textColor;
        mIgnoreListener = l;
        return this;
    }
    
    public AlertAnd setIgnoreButton(String text, DialogInterface.OnClickListener l)
    {
        return setIgnoreButton(text, Color.parseColor("#3478f6"), l);
    }
    
    public AlertAnd setIgnoreTextBold(boolean bold)
    {
        this.mIgnoreTextBold = bold;
        return this;
    }
    
    /**
     * The negative button sits just left of the positive one and reports
     * DialogInterface.BUTTON_NEGATIVE.
     */
    public AlertAnd setNegativeButton(String text, int textColor, DialogInterface.OnClickListener l)
    {
        mNegativeText = text;
        mNegativeColor = textColor;
        mNegativeListener = l;
        return this;
    }
    
    public AlertAnd setNegativeButton(String text, DialogInterface.OnClickListener l)
    {
        return setNegativeButton(text, Color.parseColor("#3478f6"), l);
    }
    
    public AlertAnd setNegativeTextBold(boolean bold)
    {
        this.mNegativeTextBold = bold;
        return this;
    }
    
    /**
     * The positive button is the rightmost and reports DialogInterface.BUTTON_POSITIVE.
     */
    public AlertAnd setPositiveButton(String text, int textColor, DialogInterface.OnClickListener l)
    {
        mPositiveText = text;
        mPositiveColor = textColor;
        mPositiveListener = l;
        return this;
    }
    
    public AlertAnd setPositiveButton(String text, DialogInterface.OnClickListener l)
    {
        return setPositiveButton(text, Color.parseColor("#3478f6"), l);
    }
    
    public AlertAnd setPositiveTextBold(boolean bold)
    {
        this.mPositiveTextBold = bold;
        return this;
    }
    
    public AlertAnd setTitle(String title)
    {
        return setTitle(title, Color.parseColor("#000000"));
    }
    
    /**
     * A null or empty title hides the title row, and the color is applied only when the row is
     * shown.
     */
    public AlertAnd setTitle(String title, int color)
    {
        mTitleText = title;
        mTitleColor = color;
        return this;
    }
    
    private int mTitleColor = Color.parseColor("#000000");
    
    private int mContentColor = Color.parseColor("#333333");
    
    /**
     * Both defaults are non-empty, so the positive and negative buttons appear even if their
     * setters are never called, though their taps do nothing without listeners.
     */
    private String mPositiveText = "确定";
    private int mPositiveColor = Color.parseColor("#3478f6");
    
    private String mNegativeText = "取消";
    private int mNegativeColor = Color.parseColor("#3478f6");

}
