/*
 * Resolves Android resources from an "R.<type>.<name>" string instead of a compiled R constant, by
 * looking up the identifier at runtime in the context's package and passing it to the matching
 * Resources or Activity call. Every method routes through getIdentifier, so a name with fewer than
 * three dot-separated parts throws ArrayIndexOutOfBoundsException. An unknown resource yields id
 * 0, which the Resources getters reject with Resources.NotFoundException.
 */
package com.cytelix.game.compat;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ResourceCompat {

    /**
     * The resource type comes from the string, not from this method, so the name must name the
     * layout type itself, e.g. "R.layout.main".
     */
    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name);
    }

    public static void setContentView(Activity context, String name) {
        context.setContentView(getIdentifier(context, name));
    }

    public static <T extends View> T findViewById(Activity context, String name) {
        return context.findViewById(getIdentifier(context, name));
    }

    public static <T extends View> T findViewById(View context, String name) {
        // Resolves the name against the view's own context and searches only within this view's
        // hierarchy.
        return context.findViewById(getIdentifier(context.getContext(), name));
    }

    public static CharSequence[] getTextArray(Context context, String name) {
        return context.getResources().getTextArray(getIdentifier(context, name));
    }

    public static float getDimen(Context context, String name) {
        return context.getResources().getDimension(getIdentifier(context, name));
    }

    public static String[] getStringArray(Context context, String name) {
        return context.getResources().getStringArray(getIdentifier(context, name));
    }

    public static int[] getIntegerArray(Context context, String name) {
        return context.getResources().getIntArray(getIdentifier(context, name));
    }

    public static int getInteger(Context context, String name) {
        return context.getResources().getInteger(getIdentifier(context, name));
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(getIdentifier(context, name));
    }

    public static boolean getBoolean(Context context, String name) {
        return context.getResources().getBoolean(getIdentifier(context, name));
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name);
    }

    public static String getString(Context context, String name) {
        return context.getResources().getString(getIdentifier(context, name));
    }

    public static <T extends Drawable> T getDrawable(Context context, String name) {
        // Unchecked cast: a wrong T fails with ClassCastException at the call site.
        return (T) context.getResources().getDrawable(getId(context, name));
    }

    // name has the form "R.<type>.<name>"
    public static int getIdentifier(Context context, String name) {
        // Splits on a literal dot: "R.string.app_name" gives ["R", "string", "app_name"] and looks
        // up "app_name" of type "string". The first part is not checked, and any parts after the
        // third are ignored.
        String[] parts = name.split("\\.");
        // Searches only the context's own package, so resources of other packages, including
        // android, can't be reached this way.
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
