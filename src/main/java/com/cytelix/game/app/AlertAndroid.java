/*
 * Builds and runs a full-screen modal alert dialog whose whole view tree is made in code. The
 * builder-style setters only store title, content, button texts, colours and listeners in fields;
 * createView builds the widgets once, and doInitial copies the stored fields onto them each time
 * the view is created. A dimmed root holds a white card with a scrolling body and up to three
 * action buttons. Optional close buttons sit either above and below the card or beside it,
 * depending on orientation. A custom ScrollView reports top, middle or bottom position so the two
 * divider lines around the body show only when there is hidden text on that side.
 */
package com.cytelix.game.app;

import android.animation.Animator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytelix.game.animation.AnimatorCreator;
import com.cytelix.game.animation.LambdaAnimator;
import com.cytelix.game.drawable.LambdaGradientDrawable;
import com.cytelix.game.drawable.LambdaStateListDrawable;
import com.cytelix.game.drawable.LambdaDrawable;

import static com.cytelix.game.compat.HtmlCompat.fromHtml;
import static com.cytelix.game.compat.ResourcesCompat.dp;
import static com.cytelix.game.compat.ResourcesCompat.getWindowWidth;
import static com.cytelix.game.compat.ResourcesCompat.isPortrait;

public class AlertAndroid extends Alert implements Internal.IViewCreator {
    /**
     * Top, left, right and bottom margin areas around the card; doInitial shows top/bottom in
     * portrait or left/right in landscape, and only when a close listener is set.
     */
    private View mLeft;
    private View mRight;
    private View mBottom;
    private View mTop;
    /**
     * Dividers above and below the scrolling body, toggled by the scroll listener set up in
     * createView.
     */
    private View mTopLine;
    private View mBottomLine;
    private TextView mTitleView;
    private TextView mContentView;
    private TextView mPositiveView;
    private TextView mNegativeView;
    private TextView mIgnoreView;
    private ImageView mRightCloseView;
    private ImageView mBottomCloseView;

    /**
     * Used twice: as the alpha of the root layout's black background (0.5 gives (int)(127.5) =
     * 127) and as the dialog window's dim amount in onStart.
     */
    private float mAlpha = 0.5f;

    /**
     * A null or empty title or content makes doInitial hide that view, so with no setTitle call
     * the title row is gone.
     */
    private String mTitleText;
    private String mContentText;

    private int mTitleColor = Color.parseColor("#000000");
    private int mContentColor = Color.parseColor("#333333");
    private boolean mContentHtml = false;
    private boolean mContentIsSelectable = true;
    /**
     * Defaults for the button labels and colours; doInitial shows a button only when its text is
     * non-empty, so the ignore button, whose text starts empty, is hidden until setIgnoreButton
     * gives it a label.
     */
    private String mPositiveText = "确定";
    private int mPositiveColor = Color.parseColor("#3478f6");
    private String mNegativeText = "取消";
    private int mNegativeColor = Color.parseColor("#3478f6");
    private String mIgnoreText = "";
    private int mIgnoreColor = Color.parseColor("#3478f6");

    private boolean mNegativeTextBold = false;
    private boolean mPositiveTextBold = true;
    private boolean mIgnoreTextBold = false;

    /**
     * Kept across onCreateView calls so the same view tree, and the listeners bound to it, is
     * reused instead of rebuilt.
     */
    private View mRootView;

    private OnAlertClickListener mPositiveListener;
    private OnAlertClickListener mNegativeListener;
    private OnAlertClickListener mIgnoreListener;
    /**
     * Shared by both close buttons; when null, doInitial keeps the margin areas that hold them
     * hidden.
     */
    private OnAlertClickListener mCloseListener;

    /**
     * Both animators assume the view they get is the root built by createView: its child 1 is the
     * centre row, and that row's child 1 is the column holding the card. The circular reveal runs
     * on that column over 150 ms, and the end callback runs only when the animator ends.
     */
    public AlertAndroid() {
        setAlertInAnimatorExecutor(new OnAlertAnimatorExecutor() {
            @Override
            public void executeAnimator(View view, Runnable endCallback) {
                View item = ((ViewGroup)((ViewGroup) view).getChildAt(1)).getChildAt(1);
                Animator animator = AnimatorCreator.createLollipopCircularRevealInAnim(item);
                // The end callback is passed to the animator listener instead of being run here,
                // so the caller's next step waits until the reveal has finished.
                LambdaAnimator.with(animator).setDuration(150).addEndListener(new LambdaAnimator.Listener() {
                    @Override
                    public void listen(Animator animation) {
                        endCallback.run();
                    }
                }).start();
            }
        });
        setAlertOutAnimatorExecutor(new OnAlertAnimatorExecutor() {
            @Override
            public void executeAnimator(View view, Runnable endCallback) {
                View item = ((ViewGroup)((ViewGroup) view).getChildAt(1)).getChildAt(1);
                // Same lookup as the entrance animator, but it plays the reveal in reverse before
                // running the end callback.
                Animator animator = AnimatorCreator.createLollipopCircularRevealOutAnim(item);
                LambdaAnimator.with(animator).setDuration(150).addEndListener(new LambdaAnimator.Listener() {
                    @Override
                    public void listen(Animator animation) {
                        endCallback.run();
                    }
                }).start();
            }
        });
    }

    /**
     * Builds the pressed-state background used on API 21 and later. All four state entries map to
     * the same translucent black, so the ripple colour never changes with state. The rounded-rect
     * ShapeDrawable is passed as the mask, so its black fill only limits the ripple to a 2.5 dp
     * rounded area and is never drawn itself. Content is null, so nothing shows when idle.
     */
    Drawable createRippleDrawable() {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_activated},
                new int[]{}
        };
        int color = Color.parseColor("#25000000");
        int[] colors = new int[]{
                color,
                color,
                color,
                color
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        float radius = dp(2.5f);
        RoundRectShape roundRectShape = new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setShape(roundRectShape);
        shapeDrawable.getPaint().setColor(Color.parseColor("#000000"));
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);

        return new RippleDrawable(colorStateList, null, shapeDrawable);
    }

    @Override
    public View createView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.argb((int)(255*mAlpha),0,0,0));
        layout.setPadding(dp(16),dp(16),dp(16),dp(16));
        // A tap on the dim area outside the card cancels and dismisses only when
        // mCanceledOnTouchOutside is set. Turning clickability off first stops a second tap from
        // cancelling again while the dismiss is still running.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCanceledOnTouchOutside){
                    v.setClickable(false);
                    onCancel(getDialog());
                    dismiss();
                }
            }
        });

        View top = new View(context);
        top.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dp(80)));
        layout.addView(top);
        mTop = top;

        // Height 0 with weight 1 gives this row all vertical space left over after the top and
        // bottom strips, so the card stays centred between them.
        LinearLayout centerLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lyCenter = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
        lyCenter.weight = 1;
        centerLayout.setGravity(Gravity.CENTER_VERTICAL);
        centerLayout.setLayoutParams(lyCenter);
        layout.addView(centerLayout);

        View centerLeft = new View(context);
        centerLeft.setLayoutParams(new LinearLayout.LayoutParams(dp(80),ViewGroup.LayoutParams.MATCH_PARENT));
        centerLayout.addView(centerLeft);
        mLeft = centerLeft;

        LinearLayout midLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lyMid = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
        lyMid.weight = 1;
        midLayout.setGravity(Gravity.CENTER);
        midLayout.setLayoutParams(lyMid);
        centerLayout.addView(midLayout);

        // The card's width comes from getAdjustWidth. Making the card clickable means taps inside
        // it are consumed there and never reach the root's outside-tap listener.
        Internal.InternalView dialogLayout = new Internal.InternalView(context);
        dialogLayout.setAdjustWidth(getAdjustWidth());
        dialogLayout.setClickable(true);
        LinearLayout.LayoutParams lyDl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        LambdaGradientDrawable.create().setCornerRadius(dp(2.5f)).setColor(Color.WHITE).into(dialogLayout);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        dialogLayout.setLayoutParams(lyDl);
        midLayout.addView(dialogLayout);
        dialogLayout.setPadding(0,dp(24),0,dp(10));

        TextView dlTitle = new TextView(context);
        LinearLayout.LayoutParams lyDlTitle = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        dlTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        dlTitle.setTextColor(Color.parseColor("#000000"));
        dlTitle.setText("温馨提示");
        dlTitle.setTypeface(Typeface.DEFAULT_BOLD);
        dlTitle.setLayoutParams(lyDlTitle);
        dialogLayout.addView(dlTitle);
        dlTitle.setPadding(dp(16),0,dp(16),0);
        mTitleView = dlTitle;

        View line = new View(context);
        LinearLayout.LayoutParams lyline = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dp(1));
        line.setBackgroundColor(Color.parseColor("#cccccc"));
        lyline.topMargin = dp(6);
        line.setLayoutParams(lyline);
        dialogLayout.addView(line);
        mTopLine = line;

        // Weight 1 with height 0 lets the body shrink to fit inside the card when the content is
        // long, while the title, dividers and action row keep their fixed sizes.
        final ScrollView scrollView = new ScrollView(context);
        LinearLayout.LayoutParams lyScrollView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
        lyScrollView.weight = 1;
        scrollView.setLayoutParams(lyScrollView);
        dialogLayout.addView(scrollView);

        LinearLayout dlContainer = new LinearLayout(context);
        FrameLayout.LayoutParams lyDlContainer = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        dlContainer.setOrientation(LinearLayout.VERTICAL);
        dlContainer.setLayoutParams(lyDlContainer);
        // The inner LinearLayout is the scroll view's single child; onScrollChanged measures it
        // with getChildAt(0) to detect the bottom.
        scrollView.addView(dlContainer);

        scrollView.setVerticalScrollBarEnabled(false);

        TextView dlContent = new TextView(context);
        LinearLayout.LayoutParams lyDlcontent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        dlContent.setTextColor(Color.parseColor("#666666"));
        lyDlcontent.topMargin = dp(6);
        dlContent.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        dlContent.setText("123456");
        dlContent.setLayoutParams(lyDlcontent);
        dlContainer.addView(dlContent);
        dlContent.setPadding(dp(16),0,dp(16),dp(6));
        mContentView = dlContent;

        line = new View(context);
        lyline = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dp(1));
        line.setBackgroundColor(Color.parseColor("#cccccc"));
        lyline.bottomMargin = dp(6);
        line.setLayoutParams(lyline);
        dialogLayout.addView(line);
        mBottomLine = line;

        // Fixed 40 dp action row: the ignore button sits at the left, and a weighted right-aligned
        // group holds the negative and then the positive button.
        LinearLayout dlAction = new LinearLayout(context);
        LinearLayout.LayoutParams lyDlAction = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40));
        dlAction.setLayoutParams(lyDlAction);
        dialogLayout.addView(dlAction);
        dlAction.setPadding(dp(16),0,dp(16),0);

        TextView ignore = new TextView(context);
        LinearLayout.LayoutParams lyignore = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        ignore.setText("忽略");
        ignore.setTextColor(Color.parseColor("#008000"));
        ignore.setGravity(Gravity.CENTER_VERTICAL);
        ignore.setLayoutParams(lyignore);
        dlAction.addView(ignore);
        ignore.setPadding(dp(8),0,dp(8),0);
        mIgnoreView = ignore;

        LinearLayout dlActionOK = new LinearLayout(context);
        LinearLayout.LayoutParams lyDlActionOK = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lyDlActionOK.weight = 1;
        dlActionOK.setGravity(Gravity.RIGHT);
        dlActionOK.setLayoutParams(lyDlActionOK);
        dlAction.addView(dlActionOK);

        TextView cancel = new TextView(context);
        LinearLayout.LayoutParams lycancel = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        cancel.setText("忽略");
        cancel.setTextColor(Color.parseColor("#008000"));
        cancel.setGravity(Gravity.CENTER_VERTICAL);
        cancel.setLayoutParams(lycancel);
        dlActionOK.addView(cancel);
        cancel.setPadding(dp(8),0,dp(8),0);
        mNegativeView = cancel;

        TextView ok = new TextView(context);
        LinearLayout.LayoutParams lyok = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        ok.setText("忽略");
        ok.setTextColor(Color.parseColor("#008000"));
        ok.setGravity(Gravity.CENTER_VERTICAL);
        ok.setLayoutParams(lyok);
        dlActionOK.addView(ok);
        ok.setPadding(dp(8),0,dp(8),0);
        mPositiveView = ok;

        LinearLayout centerRight = new LinearLayout(context);
        LinearLayout.LayoutParams lyCenterRight = new LinearLayout.LayoutParams(dp(80),ViewGroup.LayoutParams.MATCH_PARENT);
        centerRight.setGravity(Gravity.CENTER);
        centerRight.setLayoutParams(lyCenterRight);
        centerLayout.addView(centerRight);
        mRight = centerRight;

        // ImageRotate draws its own cross on top of the white oval background; doInitial's 45
        // degree rotation turns that plus sign into an X.
        ImageView rightClose = new ImageRotate(context);
        LinearLayout.LayoutParams lyRightClose = new LinearLayout.LayoutParams(dp(48),dp(48));
        LambdaGradientDrawable.create().setShape(GradientDrawable.OVAL).setColor(Color.WHITE).into(rightClose);
        rightClose.setLayoutParams(lyRightClose);
        centerRight.addView(rightClose);

        LinearLayout bottomLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lyBottom = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dp(80));
        bottomLayout.setGravity(Gravity.CENTER);
        bottomLayout.setLayoutParams(lyBottom);
        layout.addView(bottomLayout);

        mBottom = bottomLayout;

        ImageView bottomClose = new ImageRotate(context);
        LinearLayout.LayoutParams lyBottomClose = new LinearLayout.LayoutParams(dp(48),dp(48));
        LambdaGradientDrawable.create().setShape(GradientDrawable.OVAL).setColor(Color.WHITE).into(bottomClose);
        bottomClose.setLayoutParams(lyBottomClose);
        mBottomCloseView = bottomClose;
        mRightCloseView = rightClose;
        bottomLayout.addView(bottomClose);

        // Each button runs its listener, if any, and then always dismisses, so a listener cannot
        // keep the dialog open by itself.
        mNegativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mNegativeListener!=null){
                    mNegativeListener.onClick(v,AlertAndroid.this);
                }
                dismiss();
            }
        });

        mPositiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPositiveListener!=null){
                    mPositiveListener.onClick(v,AlertAndroid.this);
                }
                dismiss();
            }
        });

        mIgnoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIgnoreListener!=null){
                    mIgnoreListener.onClick(v,AlertAndroid.this);
                }
                dismiss();
            }
        });

        // Both close buttons share mCloseListener, so it fires the same way whichever of the two
        // is visible.
        mRightCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCloseListener!=null){
                    mCloseListener.onClick(v,AlertAndroid.this);
                }
                dismiss();
            }
        });

        mBottomCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCloseListener!=null){
                    mCloseListener.onClick(v,AlertAndroid.this);
                }
                dismiss();
            }
        });

        // Only one listener is kept by this ScrollView, so this call replaces any earlier one.
        // Each case shows the divider on the side where more text is hidden.
        scrollView.addOnOverScrollListener(new OverScrollListener() {
            @Override
            public void onScrolledToTop() {
                mBottomLine.setVisibility(View.VISIBLE);
                mTopLine.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onScrollInCenter() {
                mBottomLine.setVisibility(View.VISIBLE);
                mTopLine.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrolledToBottom() {
                mBottomLine.setVisibility(View.INVISIBLE);
                mTopLine.setVisibility(View.VISIBLE);
            }
        });

        // Nudge the scroll position so the divider lines get their initial state
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // When the content fits without scrolling, ScrollView clamps scrollTo(0,1) to 0,
                // no scroll change fires, and both dividers stay hidden as doInitial left them.
                // Otherwise the move back to 0 reports the top, which shows only the bottom
                // divider.
                scrollView.scrollTo(0,1);
                scrollView.scrollTo(0,0);
            }
        });

        // Registers a background for the pressed state only, built lazily by the creator: a ripple
        // on API 21 and later, a faint rounded fill before that.
        LambdaStateListDrawable.create()
                .addState(new int[]{android.R.attr.state_pressed}, new LambdaDrawable.DrawableCreator() {
                    @Override
                    public Drawable createDrawable() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            return createRippleDrawable();
                        } else {
                            return LambdaGradientDrawable.create()
                                    .setColor(0x15000000)
                                    .setCornerRadius(dp(1.5f))
                                    .get();
                        }
                    }
                }).into(mIgnoreView);

        LambdaStateListDrawable.create()
                .addState(new int[]{android.R.attr.state_pressed}, new LambdaDrawable.DrawableCreator() {
                    @Override
                    public Drawable createDrawable() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            return createRippleDrawable();
                        } else {
                            return LambdaGradientDrawable.create()
                                    .setColor(0x15000000)
                                    .setCornerRadius(dp(1.5f))
                                    .get();
                        }
                    }
                }).into(mNegativeView);

        LambdaStateListDrawable.create()
                .addState(new int[]{android.R.attr.state_pressed}, new LambdaDrawable.DrawableCreator() {
                    @Override
                    public Drawable createDrawable() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            return createRippleDrawable();
                        } else {
                            return LambdaGradientDrawable.create()
                                    .setColor(0x15000000)
                                    .setCornerRadius(dp(1.5f))
                                    .get();
                        }
                    }
                }).into(mPositiveView);
        return layout;
    }

    /**
     * Copies every stored setting onto the widgets built by createView, so it must run after
     * createView. It is called from onViewCreated, so settings changed later show up only when the
     * view is created again. Empty texts hide their views rather than showing blanks.
     */
    void doInitial() {
        if (isPortrait(getActivity())) {
            mLeft.setVisibility(View.GONE);
            mRight.setVisibility(View.GONE);
        }
        // Both dividers start hidden; the posted scroll nudge in createView then shows them if the
        // body can scroll.
        mTopLine.setVisibility(View.INVISIBLE);
        mBottomLine.setVisibility(View.INVISIBLE);

        if(TextUtils.isEmpty(mTitleText)){
            mTitleView.setVisibility(View.GONE);
        }else{
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(mTitleText);
            mTitleView.setTextColor(mTitleColor);
        }

        // Applied even when the content is hidden, so the flag is always in step with the field,
        // and before the movement method below, which it would otherwise replace.
        mContentView.setTextIsSelectable(mContentIsSelectable);
        if(TextUtils.isEmpty(mContentText)){
            mContentView.setVisibility(View.GONE);
        }else{
            mContentView.setVisibility(View.VISIBLE);
            mContentView.setTextColor(mContentColor);
            // HTML content gets LinkMovementMethod so its links can be tapped. Plain text sets the
            // method to null, which clears one left from an earlier HTML run on the reused view.
            mContentView.setMovementMethod(mContentHtml?LinkMovementMethod.getInstance():null);
            mContentView.setText(mContentHtml? fromHtml(mContentText):mContentText);
        }

        boolean positiveIsEmpty = TextUtils.isEmpty(mPositiveText);
        boolean negativeIsEmpty = TextUtils.isEmpty(mNegativeText);
        boolean ignoreIsEmpty = TextUtils.isEmpty(mIgnoreText);
        if(positiveIsEmpty){
            mPositiveView.setVisibility(View.GONE);
        }else{
            mPositiveView.setVisibility(View.VISIBLE);
            mPositiveView.setText(mPositiveText);
            mPositiveView.setTextColor(mPositiveColor);
        }

        if(negativeIsEmpty){
            mNegativeView.setVisibility(View.GONE);
        }else{
            mNegativeView.setVisibility(View.VISIBLE);
            mNegativeView.setText(mNegativeText);
            mNegativeView.setTextColor(mNegativeColor);
        }

        if(ignoreIsEmpty){
            mIgnoreView.setVisibility(View.GONE);
        }else{
            mIgnoreView.setVisibility(View.VISIBLE);
            mIgnoreView.setText(mIgnoreText);
            mIgnoreView.setTextColor(mIgnoreColor);
        }

        // Fake bold is set on each button's paint rather than its typeface, so the bold flags work
        // with whatever font the TextView already uses.
        mPositiveView.getPaint().setFakeBoldText(mPositiveTextBold);
        mNegativeView.getPaint().setFakeBoldText(mNegativeTextBold);
        mIgnoreView.getPaint().setFakeBoldText(mIgnoreTextBold);

        // All four margin areas are hidden first and reopened only for a close listener, so a
        // dialog without close buttons takes no extra space around the card.
        mLeft.setVisibility(View.GONE);
        mRight.setVisibility(View.GONE);
        mTop.setVisibility(View.GONE);
        mBottom.setVisibility(View.GONE);

        // In portrait the close buttons show above and below the card; in landscape they show in
        // the side columns.
        if (mCloseListener != null) {
            if (isPortrait(getActivity())) {
                mTop.setVisibility(View.VISIBLE);
                mBottom.setVisibility(View.VISIBLE);
            } else {
                mLeft.setVisibility(View.VISIBLE);
                mRight.setVisibility(View.VISIBLE);
            }
        }
        mRightCloseView.setRotation(45);
        mBottomCloseView.setRotation(45);
    }

    /**
     * Card width as a share of the window width: 88% in portrait, 62% in landscape. For example,
     * 1080 px in portrait gives (int)(950.4) = 950, and 1920 px in landscape gives (int)(1190.4) =
     * 1190. The value is read once in createView, so it reflects the orientation at build time.
     */
    int getAdjustWidth() {
        return (int) (getWindowWidth() * (isPortrait(getActivity()) ? 0.88f:0.62f));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(mRootView!=null){
            // An outside tap turned the reused root's clicks off while the alert closed.
            mRootView.setClickable(true);
            if(mRootView.getParent()!=null){
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        }else {
            mRootView = createView(getActivity());
        }
        return mRootView;
    }

    @Override
    public void onStart() {
        // Making the window fill the screen with a transparent background lets the root layout's
        // own translucent black background and 16 dp padding form the visible backdrop. The window
        // dim uses the same alpha.
        super.onStart();
        if(getDialog()!=null && getDialog().getWindow()!=null){
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getDialog().getWindow().setDimAmount(mAlpha);
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        doInitial();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Read only when the view is built and when the dialog starts, so it must be set before the
     * dialog is shown.
     */
    public AlertAndroid setAlpha(float alpha) {
        mAlpha = alpha;
        return this;
    }

    /**
     * Passing a non-null listener is what makes the close buttons appear; null hides them.
     */
    public AlertAndroid setCloseButton(OnAlertClickListener closeListener) {
        mCloseListener = closeListener;
        return this;
    }

    public AlertAndroid setContent(String content) {
        return setContent(content, Color.parseColor("#333333"));
    }

    public AlertAndroid setContent(String content, int color) {
        return setContent(content, color,false);
    }

    /**
     * isHtml chooses between parsing the content with fromHtml and showing it as plain text, and
     * it also turns link handling on the content view on or off.
     */
    public AlertAndroid setContent(String content, int color, boolean isHtml) {
        mContentText = content;
        mContentColor = color;
        mContentHtml = isHtml;
        return this;
    }

    public AlertAndroid setContentIsSelectable(boolean selectable) {
        mContentIsSelectable = selectable;
        return this;
    }

    public AlertAndroid setIgnoreButton(String ignoreText, OnAlertClickListener ignoreListener) {
        return setIgnoreButton(ignoreText,Color.parseColor("#3478f6"),ignoreListener);
    }

    /**
     * An empty or null label hides the ignore button even when a listener is given.
     */
    public AlertAndroid setIgnoreButton(String ignoreText, int ignoreColor, OnAlertClickListener ignoreListener) {
        mIgnoreText = ignoreText;
        mIgnoreColor = ignoreColor;
        mIgnoreListener = ignoreListener;
        return this;
    }

    public AlertAndroid setIgnoreTextBold(boolean ignoreTextBold) {
        mIgnoreTextBold = ignoreTextBold;
        return this;
    }

    public AlertAndroid setNegativeButton(String negativeText, OnAlertClickListener negativeListener) {
        return setNegativeButton(negativeText,Color.parseColor("#3478f6"),negativeListener);
    }

    /**
     * An empty or null label hides the negative button; a null listener keeps the button, which
     * then only dismisses.
     */
    public AlertAndroid setNegativeButton(String negativeText, int negativeColor, OnAlertClickListener negativeListener) {
        mNegativeText = negativeText;
        mNegativeColor = negativeColor;
        mNegativeListener = negativeListener;
        return this;
    }

    public AlertAndroid setNegativeTextBold(boolean negativeTextBold) {
        mNegativeTextBold = negativeTextBold;
        return this;
    }

    public AlertAndroid setPositiveButton(String positiveText, OnAlertClickListener positiveListener) {
        return setPositiveButton(positiveText,Color.parseColor("#3478f6"),positiveListener);
    }

    /**
     * An empty or null label hides the positive button; a null listener keeps the button, which
     * then only dismisses.
     */
    public AlertAndroid setPositiveButton(String positiveText, int positiveColor, OnAlertClickListener positiveListener) {
        mPositiveText = positiveText;
        mPositiveColor = positiveColor;
        mPositiveListener = positiveListener;
        return this;
    }

    public AlertAndroid setPositiveTextBold(boolean positiveTextBold) {
        mPositiveTextBold = positiveTextBold;
        return this;
    }

    public AlertAndroid setTitle(String title) {
        return setTitle(title,Color.parseColor("#000000"));
    }

    public AlertAndroid setTitle(String title,int color) {
        mTitleText = title;
        mTitleColor = color;
        return this;
    }

    @Override
    public Alert setOnAlertStartListener(Alert.OnAlertStartListener onAlertStartListener) {
        //Do nothing
        return this;
    }

    @Override
    public Alert setOnAlertCreateListener(Alert.OnAlertCreateListener onAlertCreateListener) {
        //Do nothing
        return this;
    }

    @Override
    public Alert setOnAlertViewCreatedListener(Alert.OnAlertViewCreatedListener onAlertViewCreatedListener) {
        //Do nothing
        return this;
    }

    @Override
    public Alert setOnAlertCreateViewListener(Alert.OnAlertCreateViewListener onAlertCreateViewListener) {
        //Do nothing
        return this;
    }

    @Override
    public Alert setOnAlertCreateDialogListener(Alert.OnAlertCreateDialogListener onAlertCreateDialogListener) {
        //Do nothing
        return this;
    }

    /**
     * Draws a plus sign over its background: a 12 dp vertical stroke centred in a 48 dp view, then
     * the same stroke again after the canvas is turned 90 degrees about its centre. The centring
     * only holds at the 48 dp size createView gives it.
     */
    class ImageRotate extends ImageView {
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
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The paint is created on the first draw and reused after that, so onDraw does not
            // allocate on every frame.
            if(mPaint == null){
                mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setColor(0xff333333);
                mPaint.setStrokeCap(Paint.Cap.ROUND);
                mPaint.setStrokeWidth(dp(2));
            }
            canvas.drawLine(dp(24), dp(18), dp(24), dp(30), mPaint);
            // The canvas rotation affects only the second stroke; together with the view's own 45
            // degree rotation, the two strokes read as an X.
            canvas.rotate(90, canvas.getWidth()/2, canvas.getHeight()/2);
            canvas.drawLine(dp(24), dp(18), dp(24), dp(30), mPaint);
        }
    }

    /**
     * Adds a single position listener to ScrollView. The two boolean fields are set at declaration
     * and not read anywhere in the shown code; the position is worked out again on every scroll
     * change.
     */
    class ScrollView extends android.widget.ScrollView{
        private boolean isScrolledToTop  = true;
        private boolean isScrolledToBottom = false;
        private OverScrollListener listener;

        public ScrollView(Context context) {
            super(context);
        }

        public ScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void addOnOverScrollListener(OverScrollListener listener){
            this.listener = listener;
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if(listener!=null){
                if (getScrollY() == 0) {
                    listener.onScrolledToTop();
                } else if (getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() == getChildAt(0).getHeight()) {
                    listener.onScrolledToBottom();
                } else {
                    listener.onScrollInCenter();
                }
            }
        }
    }

    /**
     * Callbacks from the custom ScrollView; exactly one of the three fires per scroll change.
     */
    interface OverScrollListener{
        void onScrolledToTop();
        void onScrollInCenter();
        void onScrolledToBottom();
    }
}
