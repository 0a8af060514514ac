/*
 * Builds an Android GradientDrawable through chained setters and then sets it as a view
 * background. create starts from a new empty gradient, while with wraps an existing one, so
 * changes made through with also reach every other holder of that object. Setters whose platform
 * method needs a newer release check the SDK level and do nothing below it. They still return
 * this, so the chain continues.
 */
package com.cytelix.game.plugin.channel.selfgame.common.drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

public class LambdaGradientDrawable extends LambdaDrawable {
    /**
     * Points at the same object passed to the superclass, kept with its concrete type so
     * gradient-only methods compile without a cast.
     */
    private GradientDrawable drawable;

    LambdaGradientDrawable(GradientDrawable drawable) {
        super(drawable);
        this.drawable = drawable;
    }

    public static LambdaGradientDrawable create() {
        return with(new GradientDrawable());
    }

    public static LambdaGradientDrawable with(GradientDrawable drawable) {
        return new LambdaGradientDrawable(drawable);
    }

    public void into(View view) {
        // setBackground exists from Jelly Bean on; older devices fall back to
        // setBackgroundDrawable, which does the same job.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public LambdaGradientDrawable setColor(int argb) {
        drawable.setColor(argb);
        return this;
    }

    public LambdaGradientDrawable setColor(ColorStateList colorStateList) {
        // Below Lollipop the color state list is dropped and the drawable keeps whatever fill it
        // had before.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setColor(colorStateList);
        }
        return this;
    }

    public LambdaGradientDrawable setColors(int[] colors) {
        // Below Jelly Bean the colors array is ignored, so the previous fill stays and no gradient
        // appears.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN) {
            drawable.setColors(colors);
        }
        return this;
    }

    /**
     * Expects eight values, an x and a y radius for each corner, starting top-left and going
     * clockwise.
     */
    public LambdaGradientDrawable setCornerRadii(float[] radii) {
        drawable.setCornerRadii(radii);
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

    public LambdaGradientDrawable setGradientType(int gradient) {
        drawable.setGradientType(gradient);
        return this;
    }

    public LambdaGradientDrawable setOrientation(GradientDrawable.Orientation orientation) {
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN) {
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

    public LambdaGradientDrawable setStroke(int width, ColorStateList colorStateList) {
        // Below Lollipop no stroke is applied here at all; any earlier stroke stays, and otherwise
        // no border is drawn.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setStroke(width, colorStateList);
        }
        return this;
    }

    public LambdaGradientDrawable setStroke(int width, ColorStateList colorStateList, float dashWidth, float dashGap) {
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setStroke(width, colorStateList, dashWidth, dashGap);
        }
        return this;
    }

    public LambdaGradientDrawable setUseLevel(boolean useLevel) {
        drawable.setUseLevel(useLevel);
        return this;
    }
}
