/*
 * Subclasses set a creator, a layout and the back options, then call showAlert; onCreate, which
 * Dialog runs once on first show, builds the view, so the creator must be set before that.
 */
package com.cytelix.game.plugin.channel.selfgame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * A full-screen, transparent, untitled dialog whose view a subclass builds through its
 * ContentViewCreator; the view draws its own card.
 */
public class Alert extends Dialog {

    public interface ContentViewCreator {
        View createView(Context context, DialogInterface dialog);
    }

    /**
     * Whether a tap on the content's background cancels the dialog; the subclasses read it.
     */
    protected boolean mBackPressedOnTouchOutside;
    /**
     * Both sides default to WRAP_CONTENT, so the window fits the created view unless setLayout is
     * called.
     */
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private ContentViewCreator mCreator;

    public Alert(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public void setLayout(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setContentViewCreator(ContentViewCreator creator) {
        mCreator = creator;
    }

    public Alert setBackPressable(boolean backPressable) {
        // Dialog's cancelable flag, which the back key obeys.
        setCancelable(backPressable);
        return this;
    }

    public Alert setBackPressedOnTouchOutside(boolean cancel) {
        mBackPressedOnTouchOutside = cancel;
        return this;
    }

    public Alert showAlert() {
        show();
        return this;
    }

    public void dismissAlert() {
        // Checked first, so calling it on a dialog that is not showing does nothing.
        if (isShowing()) dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No creator leaves the dialog empty.
        if (mCreator != null) setContentView(mCreator.createView(getContext(), this));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The size from setLayout is applied only here, so a setLayout after the dialog is created
        // has no effect on the window.
        getWindow().setLayout(mWidth, mHeight);
    }
}
