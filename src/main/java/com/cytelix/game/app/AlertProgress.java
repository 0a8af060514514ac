/*
 * Shows a full-screen modal progress dialog: a dimmed backdrop around a white rounded card holding
 * a bold title, optional plain or HTML content, a horizontal progress bar, and a row with the
 * percentage on the left and free text on the right. Setters store values in fields, and doInitial
 * copies them into the views each time the view is created. setProgress and setInformation also
 * write straight to the views, so updates show while the dialog is open. The view tree is built
 * once and reused across showings. Entry and exit run 150 ms circular-reveal animations before
 * handing control back through the supplied runnable.
 */
package com.cytelix.game.app;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytelix.game.animation.AnimatorCreator;
import com.cytelix.game.animation.LambdaAnimator;
import com.cytelix.game.compat.HtmlCompat;
import com.cytelix.game.compat.ResourcesCompat;
import com.cytelix.game.drawable.LambdaGradientDrawable;

public class AlertProgress extends Alert implements Internal.IViewCreator {
    /**
     * Dim strength from 0 to 1. It sets the window dim in onStart and, scaled by 255, the backdrop
     * colour in createView, so 0.5 gives alpha 127.
     */
    private float mAlpha = 0.5f;
    private View mRootView;
    private int mContentColor = Color.parseColor("#333333");
    private int mTitleColor = Color.parseColor("#000000");
    private String mTitleText;

    private TextView mTitleView;
    private TextView mContentView;
    private ProgressBar mProgressBar;
    private TextView mLeftText;
    private TextView mRightText;
    private String mContentText;

    /**
     * When true, content is parsed as HTML and its links become clickable through
     * LinkMovementMethod.
     */
    private boolean mContentHtml = false;
    private boolean mContentIsSelectable = false;
    /**
     * Progress as a percentage, normally 0 to 100 to match the bar's default maximum. The bar
     * receives the truncated integer, while the label shows two decimals.
     */
    private float mProgress = 0;
    /**
     * Text for the right-hand label of the number row. It is written to the view in doInitial and
     * in setInformation.
     */
    private String mInformation;

    public AlertProgress() {
        // Entry animation: reveals the root's first child over 150 ms and runs the runnable when
        // it ends, so the caller can continue showing the alert.
        setAlertInAnimatorExecutor(new OnAlertAnimatorExecutor() {

            @Override
            public void executeAnimator(final View root, final Runnable runnable) {

                View contentView = ((ViewGroup) root).getChildAt(0);
                LambdaAnimator.with(AnimatorCreator.createLollipopCircularRevealInAnim(contentView)).setDuration(150).addEndListener(new LambdaAnimator.Listener() {
                    @Override
                    public void listen(Animator animator) {
                        runnable.run();
                    }
                }).start();
            }

        });

        // Exit animation reverses the reveal; the runnable runs only after it finishes.
        setAlertOutAnimatorExecutor(new OnAlertAnimatorExecutor() {
            @Override
            public void executeAnimator(final View root, final Runnable runnable) {

                View contentView = ((ViewGroup) root).getChildAt(0);
                LambdaAnimator.with(AnimatorCreator.createLollipopCircularRevealOutAnim(contentView)).setDuration(150).addEndListener(new LambdaAnimator.Listener() {
                    @Override
                    public void listen(Animator animator) {
                        runnable.run();
                    }
                }).start();
            }
        });
    }

    /**
     * Returns a small solid shape with a 1 dp corner radius, used by setColors as a layer of the
     * bar's progress drawable.
     */
    private Drawable createDrawable(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(ResourcesCompat.dp(1));
        return shape;
    }

    /**
     * Copies the stored settings into the views built by createView, so it must run after
     * createView. A null or empty title or content hides its view; otherwise the text and colour
     * are applied, and content is parsed as HTML when mContentHtml is set. Selectability, the
     * percentage label, the bar position and the right label are written whether or not the
     * content is shown.
     */
    private void doInitial() {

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
            // Links respond to taps only with LinkMovementMethod; passing null for plain text
            // clears any method left over from an earlier showing of the reused view.
            mContentView.setMovementMethod(mContentHtml ? LinkMovementMethod.getInstance() : null);
            mContentView.setText(mContentHtml ? HtmlCompat.fromHtml(mContentText) : mContentText);
        }
        mContentView.setTextIsSelectable(mContentIsSelectable);
        // mProgress is already a percentage, as in setProgress, so 50 shows "50.00%". The %c
        // argument inserts the literal percent sign.
        mLeftText.setText(String.format("%.2f%c", mProgress, '%'));
        // The int cast truncates, so 49.99 puts the bar at 49 while the label reads 49.99%.
        mProgressBar.setProgress((int) mProgress);
        mRightText.setText(mInformation);

    }

    /**
     * Builds the view tree once. A full-screen black backdrop at mAlpha centres a card whose width
     * comes from getAdjustWidth and which has 24 dp top and 26 dp bottom padding. The card stacks
     * the title, content, bar and number row. doInitial later hides or overwrites the texts set
     * here, and the view references are kept in fields for doInitial and the live setters.
     */
    @Override
    public View createView(Context context) {
        Resources resources = context.getResources();
        LinearLayout contentView = new LinearLayout(context);

        contentView.setOrientation(LinearLayout.VERTICAL);

        contentView.setBackgroundColor(Color.argb((int) (255f * mAlpha), 0, 0, 0));
        contentView.setGravity(Gravity.CENTER);
        // A tap on the backdrop cancels and dismisses only when mCanceledOnTouchOutside is set.
        // Clicks are turned off first so repeated taps during the exit animation do nothing.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCanceledOnTouchOutside) {
                    v.setClickable(false);
                    AlertProgress.this.onCancel(AlertProgress.this.getDialog());
                    AlertProgress.this.dismiss();
                }
            }
        });

        Internal.InternalView cardLayout = new Internal.InternalView(context);
        // A clickable card consumes its own taps, so only taps on the backdrop reach the cancel
        // listener.
        cardLayout.setClickable(true);
        cardLayout.setAdjustWidth(getAdjustWidth());

        LinearLayout.LayoutParams lp_CardLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // applyDimension converts dp to pixels for the screen density; 24 dp becomes 72 px at
        // density 3.
        int verticaltop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, resources.getDisplayMetrics());
        int verticalbottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, resources.getDisplayMetrics());
        cardLayout.setOrientation(LinearLayout.VERTICAL);
        LambdaGradientDrawable.create()
                .setCornerRadius(ResourcesCompat.dp(2.5f))
                .setColor(Color.WHITE)
                .into(cardLayout);
        cardLayout.setLayoutParams(lp_CardLayout);
        contentView.addView(cardLayout);
        cardLayout.setPadding(0, verticaltop, 0, verticalbottom);


        TextView title = new TextView(context);
        LinearLayout.LayoutParams lp_Title = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.parseColor("#000000"));
        title.setText("温馨提示");
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setLayoutParams(lp_Title);
        cardLayout.addView(title);
        title.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics()), 0);

        TextView content = new TextView(context);
        LinearLayout.LayoutParams lp_Content = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        content.setTextColor(Color.parseColor("#666666"));
        lp_Content.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, resources.getDisplayMetrics());
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        content.setText("游戏正在更新");
        content.setLayoutParams(lp_Content);
        cardLayout.addView(content);
        content.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics()), 0);


        // The horizontal style gives a flat bar, 3 dp high with 16 dp side margins; setColors
        // later replaces its drawable.
        ProgressBar progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams lp_ProgressBar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics()));
        lp_ProgressBar.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics()), 0);
        progressBar.setLayoutParams(lp_ProgressBar);
        cardLayout.addView(progressBar);

        LinearLayout numberLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lp_NumberLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_NumberLayout.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, resources.getDisplayMetrics()), 0, 0);
        numberLayout.setLayoutParams(lp_NumberLayout);
        cardLayout.addView(numberLayout);

        TextView leftText = new TextView(context);
        LinearLayout.LayoutParams lp_LeftText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        lp_LeftText.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics()), 0, 0, 0);
        leftText.setTextColor(Color.parseColor("#bbbbbb"));
        leftText.setText("50.0%");
        leftText.setLayoutParams(lp_LeftText);
        numberLayout.addView(leftText);

        // A zero-width view with weight 1 takes all the spare width in the row, which pushes the
        // right label to the far end.
        View spacer = new View(context);
        LinearLayout.LayoutParams lp_Spacer = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics()));
        lp_Spacer.weight = 1;
        spacer.setLayoutParams(lp_Spacer);
        numberLayout.addView(spacer);

        TextView rightText = new TextView(context);
        LinearLayout.LayoutParams lp_RightText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        lp_RightText.setMargins(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics()), 0);
        rightText.setTextColor(Color.parseColor("#bbbbbb"));
        rightText.setText("100M/200M");
        rightText.setLayoutParams(lp_RightText);
        numberLayout.addView(rightText);


        // Replaces the bar's drawable with the given track and fill colours.
        setColors(progressBar, 0xffebc9d5, 0xffff4081);

        this.mProgressBar = progressBar;
        this.mLeftText = leftText;
        this.mRightText = rightText;
        mTitleView = title;
        this.mContentView = content;

        return contentView;
    }

    /**
     * Card width as a share of the window: 88 percent in portrait and 62 percent in landscape, so
     * a 1080 px wide portrait window gives 950 px.
     */
    int getAdjustWidth() {
     return   (int) (ResourcesCompat.getWindowWidth() * (ResourcesCompat.isPortrait(getActivity()) ? .88f : .62f));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView != null) {
            // A view can have only one parent, so the cached root is detached from its previous
            // container before it is returned; adding it again while attached would throw.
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
     * Makes the dialog window full-screen with a transparent background so the view's own backdrop
     * shows, requests a translucent status bar, and sets the dim amount to mAlpha.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getDialog().getWindow().setDimAmount(mAlpha);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * The views are filled before the base class handles onViewCreated.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        doInitial();
        super.onViewCreated(view, savedInstanceState);

    }

    public AlertProgress setAlpha(float alpha) {
        this.mAlpha = alpha;
        return this;
    }

    /**
     * Builds a three-layer drawable for the bar. The background layer is set to level 10000, the
     * full width, so the track always shows whole. ProgressBar sets the level of the layers tagged
     * secondaryProgress and progress, and a ClipDrawable there shows a left-anchored share that
     * matches the progress. One fill instance serves both progress layers.
     */
    public void setColors(ProgressBar bar, int backgroundColor, int progressColor) {
        ClipDrawable clipDrawable = new ClipDrawable(createDrawable(backgroundColor), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        clipDrawable.setLevel(10000);
        ClipDrawable clipDrawableEnd = new ClipDrawable(createDrawable(progressColor), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        Drawable[] array = {clipDrawable, clipDrawableEnd, clipDrawableEnd};
        LayerDrawable drawable = new LayerDrawable(array);
        drawable.setId(0, android.R.id.background);

        drawable.setId(1, android.R.id.secondaryProgress);

        drawable.setId(2, android.R.id.progress);
        bar.setProgressDrawable(drawable);
    }

    /**
     * Uses the same dark grey as the mContentColor default, and plain text.
     */
    public AlertProgress setContent(String text) {
        return this.setContent(text, Color.parseColor("#333333"));
    }

    public AlertProgress setContent(String text, int color) {
        return this.setContent(text, color, false);
    }

    /**
     * Only stores the values; they reach the view through doInitial when the view is next created.
     */
    public AlertProgress setContent(String message, int color, boolean html) {
        this.mContentText = message;
        this.mContentColor = color;
        this.mContentHtml = html;
        return this;
    }

    /**
     * Applied in doInitial whether or not the content view is shown.
     */
    public AlertProgress setContentIsSelectable(boolean enable) {
        this.mContentIsSelectable = enable;
        return this;
    }

    /**
     * Stores the text and also writes it to the right label. Before createView has run, the label
     * field is null, and the resulting exception is printed; the stored value is then applied by
     * doInitial.
     */
    public AlertProgress setInformation(String message) {
        this.mInformation = message;
        try {
            mRightText.setText(message);
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        return this;
    }

    /**
     * Like the other listener setters here, returns this without keeping the listener.
     */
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

    @Override
    public Alert setOnAlertStartListener(OnAlertStartListener onAlertStartListener) {
        return this;
    }

    /**
     * Stores the value and updates the label and bar at once. Each update is wrapped on its own,
     * so a failure in one still lets the other run. For 37.5 the label reads 37.50% and the bar
     * sits at 37.
     */
    public AlertProgress setProgress(float progress) {
        this.mProgress = progress;
        try {
            mLeftText.setText(String.format("%.2f%c", mProgress, '%'));
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        try {
            this.mProgressBar.setProgress((int) this.mProgress);
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        return this;
    }

    public AlertProgress setProgress(float percent, long bytePos, long byteTotal) {
        this.setProgress(percent);
        return this;
    }

    /**
     * Without a colour argument the title is drawn in black.
     */
    public AlertProgress setTitle(String title) {
        return this.setTitle(title, Color.parseColor("#000000"));
    }

    public AlertProgress setTitle(String title, int color) {
        this.mTitleText = title;
        this.mTitleColor = color;
        return this;
    }
}
