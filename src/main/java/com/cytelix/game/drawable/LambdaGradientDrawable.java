/*
 * Configures a GradientDrawable through chained setters and installs it as a view background.
 * create wraps a new drawable and with wraps an existing one; each setter forwards to that
 * drawable and returns this, and into hands it to a view. Setters whose platform method needs a
 * newer API level do nothing on older devices, so the chain continues but that property keeps its
 * earlier value.
 */
package com.cytelix.game.drawable;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

public class LambdaGradientDrawable extends LambdaDrawable {
    /**
     * The same object the superclass holds, kept here with its GradientDrawable type so the
     * gradient setters need no cast.
     */
    private GradientDrawable drawable;
    LambdaGradientDrawable(GradientDrawable drawable) {
        super(drawable);
        this.drawable = drawable;
    }

    public static LambdaGradientDrawable create() {
        return LambdaGradientDrawable.with(new GradientDrawable());
    }

    /**
     * Stores the given drawable itself, so changes made through the chain also show on any view
     * already using it.
     */
    public static LambdaGradientDrawable with(GradientDrawable drawable) {
        return new LambdaGradientDrawable(drawable);
    }

    public void into(View view) {
        // View.setBackground arrived in API 16; older devices use the deprecated
        // setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public LambdaGradientDrawable setColor(int argb) {
        drawable.setColor(argb);
        return this;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LambdaGradientDrawable setColor(ColorStateList colorStateList) {
        // Below Lollipop the color state list is dropped and the earlier color stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setColor(colorStateList);
        }
        return this;
    }

    public LambdaGradientDrawable setColors(int[] colorArr) {
        // Below Jelly Bean the colors are dropped, so no gradient is set through this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            drawable.setColors(colorArr);
        }
        return this;
    }

    /**
     * GradientDrawable expects eight values here, an x and y radius per corner, and they take over
     * from a single corner radius.
     */
    public LambdaGradientDrawable setCornerRadii(float[] radiiArr) {
        drawable.setCornerRadii(radiiArr);
        return this;
    }

    public LambdaGradientDrawable setCornerRadius(float radius) {
        drawable.setCornerRadius(radius);
        return this;
    }

    public LambdaGradientDrawable setDither(boolean dither) {
        drawable.setDither(dither);
        return this;
    }

    public LambdaGradientDrawable setGradientCenter(float x, float y) {
        drawable.setGradientCenter(x, y);
        return this;
    }

    public LambdaGradientDrawable setGradientRadius(float gradientRadius) {
        drawable.setGradientRadius(gradientRadius);
        return this;
    }

    public LambdaGradientDrawable setGradientType(int type) {
        drawable.setGradientType(type);
        return this;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public LambdaGradientDrawable setOrientation(GradientDrawable.Orientation orientation) {
        // Below Jelly Bean the orientation keeps its earlier value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            drawable.setOrientation(orientation);
        }
        return this;
    }

    public LambdaGradientDrawable setShape(int shape) {
        drawable.setShape(shape);
        return this;
    }

    public LambdaGradientDrawable setSize(int width, int height) {
        drawable.setSize(width, height);
        return this;
    }

    public LambdaGradientDrawable setStroke(int width, int color) {
        drawable.setStroke(width, color);
        return this;
    }

    public LambdaGradientDrawable setStroke(int width, int color, float dashWidth, float dashGap) {
        drawable.setStroke(width, color, dashWidth, dashGap);
        return this;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LambdaGradientDrawable setStroke(int width, ColorStateList colorStateList) {
        // Below Lollipop neither ColorStateList stroke overload sets anything, so the stroke keeps
        // its earlier width and color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setStroke(width, colorStateList);
        }
        return this;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LambdaGradientDrawable setStroke(int width, ColorStateList colorStateList, float dashWidth, float dashGap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setStroke(width, colorStateList, dashWidth, dashGap);
        }
        return this;
    }

    public LambdaGradientDrawable setUseLevel(boolean useLevel) {
        drawable.setUseLevel(useLevel);
        return this;
    }
}
