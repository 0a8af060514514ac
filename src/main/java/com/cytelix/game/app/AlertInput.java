/*
 * Shows a rounded-card dialog on top of Alert with an optional title, optional content text, a
 * single-line text field and up to two buttons. The chained setters only store settings in fields.
 * createView builds the whole view tree in code with placeholder texts. doInitial, called from
 * onViewCreated, then copies the stored settings onto those views. The constructor installs 150 ms
 * enter and exit animations on the card and a factory that makes an InputDialog. Each button click
 * calls its listener and then dismisses.
 */
package com.cytelix.game.app;

import android.animation.Animator;
import android.app.Dialog;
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cytelix.game.animation.AnimatorCreator;
import com.cytelix.game.animation.LambdaAnimator;
import com.cytelix.game.compat.HtmlCompat;
import com.cytelix.game.compat.ResourcesCompat;
import com.cytelix.game.drawable.LambdaGradientDrawable;

/**
 * Builds its own view through createView (the Internal.IViewCreator method), and onCreateView
 * caches the result. Settings made after the view exists only show once doInitial runs again for a
 * newly created view.
 */
public class AlertInput extends Alert implements  Internal.IViewCreator {
    /**
     * Cached root; onCreateView returns this same tree on later calls instead of building a new
     * one.
     */
    private View mRootView;
    private TextView mTitleView;
    private TextView mContentView;
    private TextView mPositiveView;
    private TextView mNegativeView;
    /**
     * Vertical divider between the two buttons; doInitial hides it whenever either button is
     * hidden.
     */
    private View mLine;
    /**
     * Either the creator-supplied field or the default one; null until createView has run.
     */
    private EditText mEditText;

    /**
     * Optional factory for the text field; when it is null or returns null, createView builds the
     * default field.
     */
    private EditTextCreator mEditTextCreator;
    private String mTitleText;
    private int mTitleColor;
    private String mContentText;
    private int mContentColor;
    private boolean mContentHtml;
    private boolean mContentIsSelectable;
    private String mPositiveText;
    private int mPositiveColor;
    private OnAlertClickListener mPositiveListener;
    private String mNegativeText;
    private int mNegativeColor;
    private OnAlertClickListener mNegativeListener;
    /**
     * Passed to the dialog window's setDimAmount in onStart; defaults to 0.5.
     */
    private float mAlpha;
    /**
     * Only applied to the default field, because setHint is called inside the branch that builds
     * it.
     */
    private String mHint;
    /**
     * When true, the keyboard is requested for mEditText only after the enter animation has
     * finished.
     */
    private boolean mShowSoftInputManager;
    private boolean mPositiveTextBold;
    private boolean mNegativeTextBold;


    public AlertInput() {
        mAlpha = 0.5f;
        mTitleColor = Color.parseColor("#000000");
        mContentColor = Color.parseColor("#333333");
        mContentHtml = false;
        mContentIsSelectable = true;

        mPositiveText = "确定";
        mPositiveColor = Color.parseColor("#3478f6");
        mNegativeText = "取消";
        mNegativeColor = Color.parseColor("#3478f6");

        mShowSoftInputManager = true;

        mPositiveTextBold = true;
        mNegativeTextBold = false;

        mHint = "";

        // Child 0 of the root is the rounded card. A circular reveal is used where supported, and
        // the creator callback supplies an alpha fade otherwise. The end listener runs the
        // superclass runnable first, then optionally shows the keyboard, so it appears only once
        // the card is fully shown.
        setAlertInAnimatorExecutor(new OnAlertAnimatorExecutor() {
            @Override
            public void executeAnimator(final View view, final Runnable runnable) {
                final ViewGroup viewGroup = (ViewGroup) view;
                LambdaAnimator.with(
                        AnimatorCreator.createLollipopCircularRevealInAnim(viewGroup.getChildAt(0),
                        new AnimatorCreator.UnderLollipopAnimatorCreator() {
                   @Override
                   public Animator create() {
                       return AnimatorCreator.createAlphaInAnim(viewGroup.getChildAt(0));
                   }
                })).setDuration(150).addEndListener(
                        new LambdaAnimator.Listener() {
                    @Override
                    public void listen(Animator animator) {
                       runnable.run();

                       // mEditText is read when the animation ends, so it holds whatever
                       // createView stored by then.
                       if (mShowSoftInputManager) {
                           showSoftInputDialog(mEditText);
                       }
                     }
              }).start();
            }
        });
        // Mirror of the enter animation using the reveal-out or alpha-out variant; there is no
        // keyboard handling on exit.
        setAlertOutAnimatorExecutor(new OnAlertAnimatorExecutor() {
            @Override
            public void executeAnimator(final View view, final Runnable runnable) {
                final ViewGroup viewGroup = (ViewGroup) view;
                LambdaAnimator.with(
                        AnimatorCreator.createLollipopCircularRevealOutAnim(viewGroup.getChildAt(0),
                                new AnimatorCreator.UnderLollipopAnimatorCreator() {
                    @Override
                    public Animator create() {
                        return AnimatorCreator.createAlphaOutAnim(viewGroup.getChildAt(0));
                    }
                })).setDuration(150).addEndListener(
                   new LambdaAnimator.Listener() {
                       @Override
                       public void listen(Animator animator) {
                           runnable.run();
                       }
              }).start();
            }
        });

        // Goes through super because this class's own setOnAlertCreateDialogListener override
        // ignores its argument. The InputDialog factory therefore cannot be replaced by callers.
        super.setOnAlertCreateDialogListener(new OnAlertCreateDialogListener() {
            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState, Alert alert) {
                return new InputDialog(alert.getActivity());
            }
        });
    }

    /**
     * Resets the color to black, so calling this after setTitle(text, color) drops the earlier
     * color.
     */
    public AlertInput setTitle(String title) {
        return setTitle(title, Color.parseColor("#000000"));
    }
    public AlertInput setTitle(String text, int color) {
        mTitleText = text;
        mTitleColor = color;
        return this;
    }

    /**
     * Also resets the color to the default grey and turns HTML off, overriding any earlier
     * three-argument call.
     */
    public AlertInput setContent(String content) {
        return setContent(content, Color.parseColor("#333333"));
    }
    public AlertInput setContent(String content, int color) {
        return setContent(content, color, false);
    }
    public AlertInput setContent(String content, int color, boolean html) {
        mContentText = content;
        mContentColor = color;
        mContentHtml = html;
        return this;
    }

    public AlertInput setContentIsSelectable(boolean selectable) {
        mContentIsSelectable = selectable;
        return this;
    }

    /**
     * A null listener means the click only dismisses the dialog.
     */
    public AlertInput setPositiveButton(String text, int color) {
        return setPositiveButton(text, color, null);
    }
    public AlertInput setPositiveButton(String text, OnAlertClickListener listener) {
        return setPositiveButton(text, Color.parseColor("#3478f6"), listener);
    }
    /**
     * A null or empty text hides this button in doInitial. For example, setPositiveButton(null,
     * color, l) leaves only the negative button, and the divider is hidden.
     */
    public AlertInput setPositiveButton(String text, int color, OnAlertClickListener listener) {
        mPositiveText = text;
        mPositiveColor = color;
        mPositiveListener = listener;
        return this;
    }

    public AlertInput setNegativeButton(String text, int color) {
        return setNegativeButton(text, color, null);
    }
    public AlertInput setNegativeButton(String text, OnAlertClickListener listener) {
        return setNegativeButton(text, Color.parseColor("#3478f6"), listener);
    }

    public AlertInput setNegativeButton(String text, int color, OnAlertClickListener listener) {
        mNegativeText = text;
        mNegativeColor = color;
        mNegativeListener = listener;
        return this;
    }

    /**
     * Dim level for the area behind the dialog, read in onStart; setDimAmount expects a value from
     * 0 to 1.
     */
    public AlertInput setAlpha(float alpha) {
        this.mAlpha = alpha;
        return this;
    }

    public AlertInput setHint(String hint) {
        this.mHint = hint;
        return this;
    }

    public AlertInput setShowSoftInputManager(boolean showSoftInputManager) {
        this.mShowSoftInputManager = showSoftInputManager;
        return this;
    }

    /**
     * Fake bold text
     */
    public AlertInput setPositiveTextBold(boolean positiveTextBold) {
        // Applied through the button's paint in doInitial rather than through a bold typeface.
        this.mPositiveTextBold = positiveTextBold;
        return this;
    }

    /**
     * Fake bold text
     */
    public AlertInput setNegativeTextBold(boolean negativeTextBold) {
        this.mNegativeTextBold = negativeTextBold;
        return this;
    }

    /**
     * The creator receives the content column but createView does not add a creator-made field to
     * it. The creator must attach the field itself for it to appear.
     */
    public AlertInput setEditTextCreator(EditTextCreator editTextCreator) {
        this.mEditTextCreator = editTextCreator;
        return this;
    }

    /**
     * Only a pressed state is registered, so the button has no background at rest and shows the
     * tinted rounded shape while pressed. The radii array holds 8 values: x,y pairs for top-left,
     * top-right, bottom-right and bottom-left.
     */
    private Drawable createDrawable(int color, float[] radii) {
        GradientDrawable gradientShapeDrawable = new GradientDrawable();
        gradientShapeDrawable.setColor(color);
        gradientShapeDrawable.setCornerRadii(radii);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, gradientShapeDrawable);
        return stateListDrawable;
    }

    @SuppressWarnings("deprecation")
    private void setBackground(View view, Drawable background) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    @Override
    public View createView(Context context) {
        // The root keeps the card as its first child, which both animators fetch with
        // getChildAt(0); it adds 28dp above and below.
        final LinearLayout linearLayoutRoot = new LinearLayout(context);
        linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
        linearLayoutRoot.setGravity(Gravity.CENTER);
        linearLayoutRoot.setPadding(0, ResourcesCompat.dp(28), 0, ResourcesCompat.dp(28));

        final LinearLayout linearLayoutContainer = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutContainerParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutContainer.setOrientation(LinearLayout.VERTICAL);
        // Light-grey fill with 12dp rounded corners; the button press shapes use the same 12dp
        // radius so they match this outline.
        LambdaGradientDrawable.create()
                .setColor(Color.parseColor("#f1f2f3"))
                .setCornerRadius(ResourcesCompat.dp(12))
                .into(linearLayoutContainer);
        linearLayoutContainer.setLayoutParams(linearLayoutContainerParams);
        linearLayoutRoot.addView(linearLayoutContainer);
        // 18dp top padding only; the button row sits flush with the card's bottom edge.
        linearLayoutContainer.setPadding(0, ResourcesCompat.dp(18), 0, 0);

        TextView textViewTitle = new TextView(context);
        LinearLayout.LayoutParams textViewTitleParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewTitle.setTextColor(Color.parseColor("#000000"));
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textViewTitle.setTypeface(Typeface.DEFAULT_BOLD);
        textViewTitle.setGravity(Gravity.CENTER);
        // Placeholder only; doInitial either replaces it with mTitleText or hides the view.
        textViewTitle.setText("提示");
        textViewTitle.setLayoutParams(textViewTitleParams);
        linearLayoutContainer.addView(textViewTitle);
        textViewTitle.setPadding(ResourcesCompat.dp(16), ResourcesCompat.dp(6), ResourcesCompat.dp(16), 0);

        // Height 0 with weight 1 makes the scroll area take the space left after title, divider
        // and buttons, so long content scrolls instead of pushing the buttons off.
        ScrollView scrollViewContent = new ScrollView(context);
        LinearLayout.LayoutParams scrollViewContentParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        0);
        scrollViewContentParams.weight = 1;
        scrollViewContent.setLayoutParams(scrollViewContentParams);
        linearLayoutContainer.addView(scrollViewContent);

        LinearLayout contentContainer = new LinearLayout(context);
        // FrameLayout params because the parent is a ScrollView, which is a FrameLayout subclass.
        FrameLayout.LayoutParams contentContainerParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setLayoutParams(contentContainerParams);
        scrollViewContent.addView(contentContainer);

        TextView textViewContent = new TextView(context);
        LinearLayout.LayoutParams textViewContentParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewContent.setGravity(Gravity.CENTER);
        // Placeholder shown as a single line; doInitial replaces or hides it.
        textViewContent.setText("请输入密码");
        textViewContent.setSingleLine(true);
        textViewContent.setMaxLines(1);
        textViewContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textViewContent.setTextColor(Color.parseColor("#333333"));
        textViewContent.setLayoutParams(textViewContentParams);
        contentContainer.addView(textViewContent);
        textViewContent.setPadding(ResourcesCompat.dp(16), ResourcesCompat.dp(6), ResourcesCompat.dp(16), 0);

        // A creator may return null to fall back to the default field built below.
        EditText editText = null;
        if (mEditTextCreator != null) {
            editText = mEditTextCreator.createEditText(context, contentContainer);
        }
        if (editText == null) {
            editText = new EditText(context);
            LinearLayout.LayoutParams editTextParams =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            ResourcesCompat.dp(32));
            // White fill with a light-grey stroke of width 1, 32dp high with 16dp side margins.
            LambdaGradientDrawable.create()
                    .setColor(Color.WHITE)
                    .setStroke(1, Color.parseColor("#c0c0c0"))
                    .into(editText);
            editTextParams.leftMargin = ResourcesCompat.dp(16);
            editTextParams.rightMargin = ResourcesCompat.dp(16);
            editText.setMinHeight(ResourcesCompat.dp(32));
            editTextParams.topMargin = ResourcesCompat.dp(16);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            editText.setGravity(Gravity.CENTER_VERTICAL);
            editText.setTextColor(Color.parseColor("#555555"));
            editText.setText("");
            editText.setSingleLine(true);
            editText.setLayoutParams(editTextParams);
            contentContainer.addView(editText);

            editText.setPadding(ResourcesCompat.dp(6), 0, ResourcesCompat.dp(6), 0);
            // The Done action on the keyboard; no editor action listener is set here.
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editText.setHint(mHint);
        }

        // Horizontal hairline of 0.5dp separating the content from the button row, 24dp below the
        // content.
        View view = new View(context);
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ResourcesCompat.dp(0.5f));
        viewParams.topMargin = ResourcesCompat.dp(24);
        view.setBackgroundColor(Color.parseColor("#dddddd"));
        view.setLayoutParams(viewParams);
        linearLayoutContainer.addView(view);

        // Fixed 40dp row; the negative button, divider and positive button sit in that order from
        // left to right.
        LinearLayout linearLayoutBtn = new LinearLayout(context);
        linearLayoutBtn.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        ResourcesCompat.dp(40)));
        linearLayoutContainer.addView(linearLayoutBtn);

        TextView textViewNegative = new TextView(context);
        LinearLayout.LayoutParams textViewCancelParams =
                new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        textViewNegative.setTextColor(Color.parseColor("#3478f6"));
        textViewNegative.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textViewNegative.setText("取消");
        textViewNegative.setGravity(Gravity.CENTER);
        // Both buttons have width 0 and weight 1, so they split the row equally around the 0.5dp
        // divider. When one is GONE, the other takes the full width.
        textViewCancelParams.weight = 1;
        textViewNegative.setLayoutParams(textViewCancelParams);
        linearLayoutBtn.addView(textViewNegative);

        View buttonLine = new View(context);
        LinearLayout.LayoutParams buttonLineParams = new LinearLayout.LayoutParams(
                ResourcesCompat.dp(0.5f),
                LinearLayout.LayoutParams.MATCH_PARENT);
        buttonLine.setBackgroundColor(Color.parseColor("#dddddd"));
        buttonLine.setLayoutParams(buttonLineParams);
        linearLayoutBtn.addView(buttonLine);

        TextView textViewPositive = new TextView(context);
        LinearLayout.LayoutParams textViewOkParams =
                new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        textViewPositive.setTextColor(Color.parseColor("#3478f6"));
        textViewPositive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textViewPositive.setText("确定");
        textViewPositive.setGravity(Gravity.CENTER);
        textViewOkParams.weight = 1;
        textViewPositive.setLayoutParams(textViewOkParams);
        linearLayoutBtn.addView(textViewPositive);

        // Stored so doInitial can apply settings to these views later.
        mTitleView = textViewTitle;
        mContentView = textViewContent;
        mPositiveView = textViewPositive;
        mNegativeView = textViewNegative;

        mNegativeView.setClickable(true);
        mPositiveView.setClickable(true);
        // The listener runs while the dialog is still shown. dismiss follows unconditionally, so a
        // listener cannot keep the dialog open.
        mNegativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(v, AlertInput.this);
                }
                dismiss();
            }
        });
        mPositiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(v, AlertInput.this);
                }
                dismiss();
            }
        });

        mLine = buttonLine;
        mEditText = editText;
        return linearLayoutRoot;
    }

    /**
     * Requires createView to have run, since it uses the stored view references. An empty or null
     * title hides the title view entirely, which removes its padding as well.
     */
    void doInitial() {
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
            // LinkMovementMethod makes links in HTML content clickable; plain text gets no
            // movement method.
            mContentView.setMovementMethod(
                    mContentHtml ? LinkMovementMethod.getInstance() : null);
            mContentView.setText(
                    mContentHtml ? HtmlCompat.fromHtml(mContentText) : mContentText);
        }
        // Applied even when the content view is hidden.
        mContentView.setTextIsSelectable(mContentIsSelectable);

        boolean isEmptyPos = TextUtils.isEmpty(mPositiveText);
        boolean isEmptyNeg = TextUtils.isEmpty(mNegativeText);

        if (isEmptyPos) {
            mPositiveView.setVisibility(View.GONE);
        } else {
            mPositiveView.setVisibility(View.VISIBLE);
            mPositiveView.setText(mPositiveText);
            mPositiveView.setTextColor(mPositiveColor);
        }

        if (isEmptyNeg) {
            mNegativeView.setVisibility(View.GONE);
        } else {
            mNegativeView.setVisibility(View.VISIBLE);
            mNegativeView.setText(mNegativeText);
            mNegativeView.setTextColor(mNegativeColor);
        }

        // With one button, the visible one fills the row and gets a shape rounded at both bottom
        // corners, indices 4 to 7. With two, the left negative button rounds only bottom-left
        // (indices 6,7) and the right positive button only bottom-right (indices 4,5). That way
        // the pressed shape follows the card's curve. If both buttons are empty, the 40dp row
        // still shows, but it is blank.
        if (isEmptyPos || isEmptyNeg) {
            mLine.setVisibility(View.GONE);

            setBackground(mNegativeView,
                    createDrawable(0x15000000, new float[] {
                            0, 0, 0, 0,
                            ResourcesCompat.dp(12), ResourcesCompat.dp(12), ResourcesCompat.dp(12), ResourcesCompat.dp(12)
                    }));

            setBackground(mPositiveView,
                    createDrawable(0x15000000, new float[] {
                            0, 0, 0, 0,
                            ResourcesCompat.dp(12), ResourcesCompat.dp(12), ResourcesCompat.dp(12), ResourcesCompat.dp(12)
                    }));
        } else {
            mLine.setVisibility(View.VISIBLE);

            setBackground(mNegativeView,
                    createDrawable(0x15000000, new float[] {
                            0, 0, 0, 0,
                            0, 0, ResourcesCompat.dp(12), ResourcesCompat.dp(12)
                    }));

            setBackground(mPositiveView,
                    createDrawable(0x15000000, new float[] {
                            0, 0, 0, 0,
                            ResourcesCompat.dp(12), ResourcesCompat.dp(12), 0, 0
                    }));
        }

        // Fake bold thickens the drawn glyphs through the paint; it is set on every doInitial so
        // that false also clears it.
        mPositiveView.getPaint().setFakeBoldText(mPositiveTextBold);
        mNegativeView.getPaint().setFakeBoldText(mNegativeTextBold);
    }

    /**
     * Portrait uses 72% of window width, for example 1080 becomes 777 after truncating 777.6.
     * Otherwise it uses 78% of window height, for example 1080 becomes 842 from 842.4.
     */
    int getAdjustWidth() {
        if (ResourcesCompat.isPortrait(getActivity())) {
            return (int) (ResourcesCompat.getWindowWidth() * 0.72f);
        }
        return (int) (ResourcesCompat.getWindowHeight() * 0.78f);
    }

    /**
     * Null before createView, and possibly a creator-supplied field rather than the default one.
     */
    public EditText getEditText() {
        return mEditText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame on the Theme_Dialog style, so only the card drawn by createView is visible.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Dialog);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused root may still be attached to the previous container, and a view cannot have
        // two parents. It is detached before being returned.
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
        // Guarded because the dialog or its window may be null here. Wrap-content sizing plus a
        // transparent window background leave only the rounded card and its padding visible over
        // the dimmed screen.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setDimAmount(mAlpha);
            getDialog().getWindow().setLayout(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Settings are applied before the superclass's onViewCreated handling runs, so that
        // handling sees configured views.
        doInitial();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * this method do nothing
     */
    @Override
    public Alert setOnAlertViewCreatedListener(OnAlertViewCreatedListener listener) { return this; }

    /**
     * this method do nothing
     */
    @Override
    public Alert setOnAlertCreateViewListener(OnAlertCreateViewListener listener) { return this; }

    /**
     * this method do nothing
     */
    @Override
    public Alert setOnAlertCreateDialogListener(OnAlertCreateDialogListener listener) { return this; }

    /**
     * this method do nothing
     */
    @Override
    public Alert setOnAlertCreateListener(OnAlertCreateListener listener) { return this; }

    /**
     * this method do nothing
     */
    @Override
    public Alert setOnAlertStartListener(OnAlertStartListener listener) { return this; }

    /**
     * The second argument is the content column the field belongs in; returning null selects the
     * default field.
     */
    public interface EditTextCreator {
        EditText createEditText(Context context, LinearLayout linearLayout);
    }

}
