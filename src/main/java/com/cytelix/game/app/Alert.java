/*
 * A DialogFragment whose lifecycle callbacks (attach, create, dialog and view creation, start,
 * cancel, dismiss) each forward to an optional listener, and the chained setters return the same
 * instance. Settings stored before showing are read later: onCreateDialog applies the cancel
 * rules, onStart adds the window flags and takes over the back key, and InputDialog reads the
 * outside-touch field on each touch. Back presses and outside touches go through dismiss, which
 * may run an out animator before finish closes the fragment. An in animator, when set, runs before
 * the view-created listener. show either adds the fragment under a tag or shows it again.
 */
package com.cytelix.game.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class Alert extends DialogFragment {

    /**
     * Executors get the content view and a completion Runnable, and they must run that Runnable
     * themselves, or finish (out) and the view-created listener (in) never run.
     */
    private OnAlertAnimatorExecutor mAlertInAnimatorExecutor;
    private OnAlertAnimatorExecutor mAlertOutAnimatorExecutor;
    private OnAlertAttachListener onAlertAttachListener;
    private OnAlertCancelListener onAlertCancelListener;
    private OnAlertCreateDialogListener onAlertCreateDialogListener;
    private OnAlertCreateListener onAlertCreateListener;
    private OnAlertCreateViewListener onAlertCreateViewListener;
    private OnAlertDismissListener onAlertDismissListener;

    private OnAlertStartListener onAlertStartListener;

    private OnAlertViewCreatedListener onAlertViewCreatedListener;

    /**
     * Passed to Dialog.setCancelable in onCreateDialog and to the fragment's setCancelable in
     * setBackPressable, so the back-key handler in onStart sees it through isCancelable.
     */
    private boolean mBackPressable = true;

    /**
     * Package-private so InputDialog can read it on every touch. It is also copied to the dialog
     * when the dialog is created.
     */
    boolean mCanceledOnTouchOutside = true;

    /**
     * Window flags OR'd into the dialog window in onStart. The default 0 adds none.
     */
    private int mFlag = 0;

    /**
     * Handles outside touches itself, so closing goes through onTouchOutside and Alert.dismiss,
     * with its out animator, instead of the dialog's own cancel.
     */
    class InputDialog extends Dialog {

        public InputDialog(Context context) {
            super(context);
        }

        public InputDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        protected InputDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        /**
         * Event coordinates are relative to the decor view, and the slop widens the box on every
         * side. With slop 16 and width 300, x = 310 counts as inside and x = 317 as outside.
         */
        private boolean isOutOfBounds(Context context, MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
            View decorView = getWindow().getDecorView();
            if (x < -slop || y < -slop || x > (decorView.getWidth() + slop) || y > (decorView.getHeight() + slop)) {
                return true;
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // An outside gesture is consumed in full, so DOWN and MOVE never reach the dialog, and
            // only the UP event triggers onTouchOutside.
            if (Alert.this.mCanceledOnTouchOutside && isOutOfBounds(getContext(), event)) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onTouchOutside();
                }
                return true;
            }
            return super.onTouchEvent(event);
        }
    }

    /**
     * Can be returned from an OnAlertCreateDialogListener so that outside touches use the handling
     * above.
     */
    public Dialog createInputDialog(Context context) {
        return new InputDialog(context);
    }

    /**
     * setStyle only affects a dialog created after the call, so call this and fullScreen before
     * show.
     */
    public void defaultScreen() {
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Dialog);
    }

    /**
     * The soft keyboard is hidden first, while the dialog still has focus. With an out animator
     * and a view to animate, finish() runs only from the animator's completion callback. Until
     * then the dialog stays open. Without a view it finishes at once.
     */
    @Override
    public void dismiss() {
        hideSoftInputDialog();
        if (this.mAlertOutAnimatorExecutor != null && getView() != null) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    Alert.this.mAlertOutAnimatorExecutor.executeAnimator(Alert.this.getView(), new Runnable() {
                        @Override
                        public void run() {
                            Alert.this.finish();
                        }
                    });
                }
            });
            return;
        }
        finish();
    }

    /**
     * Closes at once, without hiding the keyboard or running the out animator.
     */
    public void finish() {
        super.dismiss();
    }

    public void fullScreen() {
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    /**
     * Acts only when the focused view is a TextView, which includes EditText. Any Throwable is
     * printed and ignored, including a null dialog or activity.
     */
    public void hideSoftInputDialog() {
        try {
            View currentFocus = getDialog().getCurrentFocus();
            if (currentFocus instanceof TextView) {
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the activity window's FLAG_FULLSCREEN bit is clear.
     */
    public boolean isStatusBarVisible(Activity activity) {
        int flags = activity.getWindow().getAttributes().flags;
        return (WindowManager.LayoutParams.FLAG_FULLSCREEN & flags) == 0;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (this.onAlertAttachListener != null) {
            this.onAlertAttachListener.onAttach(activity, this);
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        if (this.onAlertCancelListener != null) {
            this.onAlertCancelListener.onCancel(dialogInterface, this);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (this.onAlertCreateListener != null) {
            this.onAlertCreateListener.onCreate(bundle, this);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog;
        // A listener-built dialog receives the same cancel settings below. It must not return
        // null, or the next line throws.
        if (this.onAlertCreateDialogListener != null) {
            dialog = this.onAlertCreateDialogListener.onCreateDialog(bundle, this);
        } else {
            dialog = super.onCreateDialog(bundle);
        }
        dialog.setCanceledOnTouchOutside(this.mCanceledOnTouchOutside);
        dialog.setCancelable(this.mBackPressable);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (this.onAlertCreateViewListener != null) {
            return this.onAlertCreateViewListener.onCreateView(layoutInflater, viewGroup, bundle, this);
        }
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (this.onAlertDismissListener != null) {
            this.onAlertDismissListener.onDismiss(dialogInterface, this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not showing as a dialog, and then only the start
        // listener runs.
        if (getDialog() != null) {
            getDialog().getWindow().addFlags(this.mFlag);
            // Replaces the dialog's default back handling. Non-back keys return false and pass on,
            // while back is consumed on both DOWN and UP. On UP, if cancelable, onCancel is called
            // directly before dismiss, so the cancel listener fires and the out animator runs.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode != KeyEvent.KEYCODE_BACK) {
                        return false;
                    }
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP && Alert.this.isCancelable()) {
                        Alert.this.onCancel(Alert.this.getDialog());
                        Alert.this.dismiss();
                    }
                    return true;
                }
            });
        }
        if (this.onAlertStartListener != null) {
            this.onAlertStartListener.onStart(this);
        }
    }

    /**
     * Subclasses may override this. The default path dismisses without calling onCancel.
     */
    protected void onTouchOutside() {
        dismiss();
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        // post defers the animator until after the current UI-thread callback returns, and the
        // view-created listener waits for the animator's completion Runnable.
        if (this.mAlertInAnimatorExecutor != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    Alert.this.mAlertInAnimatorExecutor.executeAnimator(view, new Runnable() {
                        @Override
                        public void run() {
                            if (Alert.this.onAlertViewCreatedListener != null) {
                                Alert.this.onAlertViewCreatedListener.onViewCreated(view, bundle, Alert.this);
                            }
                        }
                    });
                }
            });
        } else if (this.onAlertViewCreatedListener != null) {
            this.onAlertViewCreatedListener.onViewCreated(view, bundle, this);
        }
    }

    public Alert setAlertInAnimatorExecutor(OnAlertAnimatorExecutor onAlertAnimatorExecutor) {
        this.mAlertInAnimatorExecutor = onAlertAnimatorExecutor;
        return this;
    }

    public Alert setAlertOutAnimatorExecutor(OnAlertAnimatorExecutor onAlertAnimatorExecutor) {
        this.mAlertOutAnimatorExecutor = onAlertAnimatorExecutor;
        return this;
    }

    /**
     * The field is set even if setCancelable throws, because any Throwable is printed and ignored.
     */
    public Alert setBackPressable(boolean backPressable) {
        this.mBackPressable = backPressable;
        try {
            setCancelable(backPressable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * The dialog's own copy is set only in onCreateDialog, but InputDialog reads this field on
     * each touch.
     */
    public Alert setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.mCanceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    /**
     * Replaces earlier flags rather than OR-ing them. Call before the fragment starts, since they
     * are applied in onStart.
     */
    public Alert setFlag(int flag) {
        this.mFlag = flag;
        return this;
    }

    public Alert setOnAlertAttachListener(OnAlertAttachListener onAlertAttachListener) {
        this.onAlertAttachListener = onAlertAttachListener;
        return this;
    }

    public Alert setOnAlertCancelListener(OnAlertCancelListener onAlertCancelListener) {
        this.onAlertCancelListener = onAlertCancelListener;
        return this;
    }

    public Alert setOnAlertCreateDialogListener(OnAlertCreateDialogListener onAlertCreateDialogListener) {
        this.onAlertCreateDialogListener = onAlertCreateDialogListener;
        return this;
    }

    public Alert setOnAlertCreateListener(OnAlertCreateListener onAlertCreateListener) {
        this.onAlertCreateListener = onAlertCreateListener;
        return this;
    }

    public Alert setOnAlertCreateViewListener(OnAlertCreateViewListener onAlertCreateViewListener) {
        this.onAlertCreateViewListener = onAlertCreateViewListener;
        return this;
    }

    public Alert setOnAlertDismissListener(OnAlertDismissListener onAlertDismissListener) {
        this.onAlertDismissListener = onAlertDismissListener;
        return this;
    }

    public Alert setOnAlertStartListener(OnAlertStartListener onAlertStartListener) {
        this.onAlertStartListener = onAlertStartListener;
        return this;
    }

    public Alert setOnAlertViewCreatedListener(OnAlertViewCreatedListener onAlertViewCreatedListener) {
        this.onAlertViewCreatedListener = onAlertViewCreatedListener;
        return this;
    }

    public Alert show(Activity activity, String tag) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction beginTransaction;
        // Added only when this fragment is not yet added and the tag is free. In every other case
        // it gets a show transaction.
        if (!isAdded() && fragmentManager.findFragmentByTag(tag) == null) {
            beginTransaction = fragmentManager.beginTransaction();
            beginTransaction.add(this, tag);
            // commitAllowingStateLoss lets this commit even after the activity saved its state, at
            // the cost of the transaction possibly being lost on restore.
            beginTransaction.commitAllowingStateLoss();
        } else {
            beginTransaction = fragmentManager.beginTransaction();
            beginTransaction.show(this);
            beginTransaction.commitAllowingStateLoss();
        }
        return this;
    }

    /**
     * Any Throwable, such as a missing input method service, is printed and ignored.
     */
    public void showSoftInputDialog(View view) {
        try {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            // Focus and focusability are set before the request so the view can take input.
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Alert> T to(Class<T> cls) {
        return (T) this;
    }

    /**
     * Implementations animate the view and then must run the Runnable exactly when the animation
     * is done.
     */
    public interface OnAlertAnimatorExecutor {
        void executeAnimator(View view, Runnable runnable);
    }

    public interface OnAlertAttachListener {
        void onAttach(Activity activity, Alert alert);
    }

    public interface OnAlertCancelListener {
        void onCancel(DialogInterface dialogInterface, Alert alert);
    }

    public interface OnAlertCreateDialogListener {
        /**
         * The returned dialog gets the cancel settings from onCreateDialog and must not be null.
         */
        Dialog onCreateDialog(Bundle bundle, Alert alert);
    }

    public interface OnAlertCreateListener {
        void onCreate(Bundle bundle, Alert alert);
    }

    public interface OnAlertCreateViewListener {
        /**
         * If this returns null, the framework never calls onViewCreated, so neither the in
         * animator nor the view-created listener runs.
         */
        View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle, Alert alert);
    }

    public interface OnAlertDismissListener {
        void onDismiss(DialogInterface dialogInterface, Alert alert);
    }

    public interface OnAlertStartListener {
        void onStart(Alert alert);
    }

    public interface OnAlertViewCreatedListener {
        void onViewCreated(View view, Bundle bundle, Alert alert);
    }

    public interface OnAlertClickListener {
        void onClick(View view, Alert alert);
    }
}
