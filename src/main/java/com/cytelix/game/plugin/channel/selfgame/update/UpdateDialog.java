/*
 * Shows a full-screen, non-cancelable dialog holding a Container sized from the window, with a
 * background image and a button image loaded by Picasso from drawable ids found through
 * BGUIHelper. The only way out is tapping the button, which dismisses the dialog, because back
 * press and outside taps are disabled in the constructor. onCreate builds the views, and onStart
 * makes the window transparent and full size.
 */
package com.cytelix.game.plugin.channel.selfgame.update;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.cytelix.game.plugin.channel.selfgame.App;
import com.cytelix.game.util.BGUIHelper;

@SuppressWarnings({ "deprecation"}) public class UpdateDialog extends Dialog {

    private Context mContext;
    
    public UpdateDialog(Context context) {
        super(context, android.R.style.Theme_Dialog);
        mContext = context;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before content is added, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LinearLayout contentView = new LinearLayout(mContext);
        setContentView(contentView);
        contentView.setGravity(Gravity.CENTER);
        // Container fixes its own size from the window, and the LinearLayout's center gravity
        // centers it on screen.
        Container container = new Container(mContext);
        contentView.addView(container);
        ImageView bg = new ImageView(mContext);
        container.addView(bg, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        App.app().getPluginContext();
        // The background is resized to exactly the Container's size so the image fills it without
        // scaling at draw time.
        Picasso.with(mContext).load(BGUIHelper
                .drawableID("aaee_background"))
                .resize(container.getAdjustWidth(), container.getAdjustHeight())
                .config(Bitmap.Config.ARGB_8888)
                .into(bg);
        ImageView button = new ImageView(mContext);
        // Button size and margin are fractions of the container width; for a width of 970 the
        // button is 223 by 97 px with a bottom margin of 17 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) (container.getAdjustWidth() * 0.23f),
                (int) (container.getAdjustWidth() * 0.1f)
        );
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = (int) (container.getAdjustWidth() * 0.036f / 2f);
        container.addView(button, params);
        Picasso.with(mContext).load(BGUIHelper
                .drawableID("aaee_update_button"))
                .resize((int) (container.getAdjustWidth() * 0.23f),
                        (int) (container.getAdjustWidth() * 0.1f))
                .config(Bitmap.Config.ARGB_8888)
                .into(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override protected void onStart() {
        super.onStart();
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Clearing the window background and stretching the window to the screen leaves only
            // the Container's images visible; any failure here is printed and ignored.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
