/*
 * An ImageView that, once start() is called, decodes each listed asset into a bitmap in turn. It
 * then uses postDelayed to show the next one. Images and duration must be set before start(),
 * since each delay is computed from them at the moment it is posted.
 */
package com.cytelix.game.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows splash images one after another, sharing the duration between them. Images are
 * "file:///android_asset/..." addresses of the app's assets.
 */
public class SplashView extends ImageView {

    private static final String ASSET = "file:///android_asset/";
    private final List<String> mImages = new ArrayList<>();
    private long mDuration;

    public SplashView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public SplashView setImages(List<String> images) {
        mImages.clear();
        if (images != null) mImages.addAll(images);
        return this;
    }

    public SplashView setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public void start() {
        show(0);
    }

    private void show(final int index) {
        // This also guards the division below: with no images start() returns here, so the list
        // size is never zero when dividing.
        if (index >= mImages.size()) return;
        try {
            InputStream in = getContext().getAssets().open(mImages.get(index).replace(ASSET, ""));
            try {
                setImageBitmap(BitmapFactory.decodeStream(in));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // A missing or undecodable asset is only logged; the delay below is still posted, so
            // the sequence moves on.
            e.printStackTrace();
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                show(index + 1);
            }
        }, mDuration / mImages.size());
    }
}
