/*
 * Full-screen image viewer that either previews a local file before sending (SEND true, URL holds
 * a file path) or shows a remote image (URL holds a web address). Picasso loads the image in
 * RGB_565 through FitCenterTransformation, which scales large images down to the ImageView's
 * width. Tapping the image toggles the title bar, and the send button returns RESULT_OK; the send
 * button is hidden when only viewing.
 */
package com.cytelix.game.plugin.channel.selfgame.app;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.cytelix.game.util.BGUIHelper;

import java.io.File;

public class PictureActivity extends BaseActivity {

    public static final String URL = "url";
    public static final String SEND = "send";

    ImageView imageView;

    View mPictureSendTitle;
    View mBtnStartSendPicture;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is fixed before the layout is inflated.
        that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(BGUIHelper.layoutID("aaee_picture"));
        imageView = findViewById(BGUIHelper.ID("imageView"));
        mPictureSendTitle = findViewById(BGUIHelper.ID("pictureSendTitle"));
        mBtnStartSendPicture = findViewById(BGUIHelper.ID("btnStartSendPicture"));
        findViewById(BGUIHelper.ID("imageView")).setOnClickListener((v) -> {
            mPictureSendTitle.setVisibility(mPictureSendTitle.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
        findViewById(BGUIHelper.ID("btnStartSendPicture")).setOnClickListener((v) -> {
            setResult(Activity.RESULT_OK);
            finish();
        });
        findViewById(BGUIHelper.ID("btnCloseSendPicture")).setOnClickListener((v) -> {
            finish();
        });
        // With SEND the extra is treated as a file path; without it, the same extra is loaded as a
        // URL and sending is disabled by hiding the button.
        if (getIntent().getBooleanExtra(SEND, false)) {
            Picasso.with(that).load(new File(getIntent().getStringExtra(URL))).config(Bitmap.Config.RGB_565).noFade().transform(new FitCenterTransformation()).into(imageView);
        } else {
            Picasso.with(that).load(getIntent().getStringExtra(URL)).config(Bitmap.Config.RGB_565).noFade().transform(new FitCenterTransformation()).into(imageView);
            mBtnStartSendPicture.setVisibility(View.GONE);
        }
    }

    /**
     * Scales the image to the view's width while keeping the aspect ratio; images narrower than
     * the view are returned unchanged.
     */
    class FitCenterTransformation implements Transformation {

        @Override
        public Bitmap transform(Bitmap source) {
            // If the view has not been laid out yet its width is 0; a wider source then gives a
            // target height of 0 and the branch below returns the source unscaled.
            int targetWidth = imageView.getWidth();
            if (source.getWidth() == 0 || source.getWidth() < targetWidth) {
                //如果图片小于设置的宽度，则返回原图
                return source;
            } else {
                //如果图片大于设置的宽度，则按照设置的宽度比例来缩放
                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                int targetHeight = (int) (targetWidth * aspectRatio);
                if (targetHeight != 0 && targetWidth != 0) {
                    Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                    // The source is recycled only when a new bitmap was made, since recycling a
                    // returned source would leave nothing to draw.
                    if (result != source) {
                        // Same bitmap is returned if sizes are the same
                        source.recycle();
                    }
                    return result;
                } else {
                    return source;
                }
            }
        }

        @Override
        public String key() {
            // Picasso uses this key when caching; a fixed string means results from views of
            // different widths share one cache key.
            return "fitCenter-Transformation";
        }
    }
}
