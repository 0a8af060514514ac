/*
 * Shows a full-screen, transparent confirmation dialog with a confirm button and a cancel button,
 * built from a layout that is looked up by name at runtime. show stores the caller's click
 * listener and adds the fragment through a transaction that tolerates state loss. onCreateView
 * then inflates the content once and reuses it, detaching it from any earlier parent. Confirm
 * dismisses and then forwards the click to the stored listener, while cancel only dismisses. The
 * animation view runs only between onResume and onPause.
 */
package com.cytelix.game.plugin.channel.selfgame.floater;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cytelix.game.compat.ResourceCompat;
import com.cytelix.game.plugin.channel.selfgame.widget.AnimationView;

public class AlertFloater extends DialogFragment {
    private View.OnClickListener mListener;
    private View mContentView;
    private AnimationView mAnimationView;

    /**
     * Inflation runs only while mContentView is null, so later calls reuse the same views and the
     * listeners already wired to them.
     */
    private void createView(LayoutInflater inflater) {
        Activity activity = getActivity();
        if (mContentView == null) {
            // The inflater is cloned into the activity's context, so the layout is inflated
            // against the activity's resources and theme rather than the caller's.
            mContentView = inflater.cloneInContext(activity).inflate(ResourceCompat.getLayout(activity, "R.layout.aaee_fragment_hidden_floater_message"), null);
            mAnimationView = findViewById("R.id.animationView");
            findViewById("R.id.btnSureHidden").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before calling the listener; with a null listener, confirm just
                    // closes the dialog.
                    AlertFloater.this.dismiss();
                    if (mListener != null) {
                        mListener.onClick(v);
                    }
                }
            });
            findViewById("R.id.btnCancelHidden").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertFloater.this.dismiss();
                }
            });
        }
    }
    /**
     * Resolves the id name on every call and casts the result to whatever type the caller assigns.
     * It needs mContentView to be set first, and an id name missing from the layout yields null.
     */
    private <T extends View> T findViewById(String id) {
        return mContentView.findViewById(ResourceCompat.getId(getActivity(), id));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame plus a translucent fullscreen theme, so only the inflated layout is drawn.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(inflater);
        // A view can have only one parent. When the dialog builds its view again, the cached view
        // may still sit in the old container, and returning it without removing it would fail when
        // it is added.
        if (mContentView.getParent() != null) {
            ((ViewGroup)mContentView.getParent()).removeView(mContentView);
        }

        return mContentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any error from stop is swallowed, including a null mAnimationView when the layout has no
        // such id, so pausing always completes.
        try {
            mAnimationView.stop();
        } catch (Throwable e) {}
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            mAnimationView.start();
        } catch (Throwable e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Zero dim, a MATCH_PARENT size and a transparent background make the window cover the
            // screen while showing nothing but the layout.
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getDialog().getWindow().setDimAmount(0.0f);
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Each call replaces the stored listener. commitAllowingStateLoss lets the add go through even
     * after the activity has saved its state, but the fragment is then not restored with it.
     */
    public void show(Activity activity, String tag, View.OnClickListener listener) {
        this.mListener = listener;
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

}
