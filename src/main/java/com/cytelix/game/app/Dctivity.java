/*
 * Hosts a delegate object that receives this activity's lifecycle, input, permission and result
 * callbacks; the delegate's class name travels in the launch intent under DYNAMIC. The
 * dynamicIntent helpers either build a new intent aimed at this activity or redirect an existing
 * one, and both kinds store that name. In onCreate the class is created by reflection and
 * attached, and each override here then forwards its callback to the delegate. A delegate may also
 * supply its own AssetManager and Resources, which take the place of the activity's own whenever
 * they are non-null. Dynamic is a base delegate whose callbacks do nothing and whose helpers
 * forward to the attached activity.
 */
package com.cytelix.game.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class Dctivity extends Activity {

    /**
     * Extra key holding the delegate's fully qualified class name; every dynamicIntent overload
     * writes it and createDynamic reads it.
     */
    public static final String DYNAMIC = "dynamicActivityClassName";
    /**
     * Set once in onCreate; the callback overrides call it without a null check, so they rely on
     * onCreate having run first.
     */
    private IDynamic mDynamic;

    /**
     * Reads the class name from the activity's own launch intent, creates an instance, casts it to
     * IDynamic and attaches the activity. Any exception on the way (missing extra, unknown class,
     * no usable constructor, wrong type) is printed and gives a null result.
     */
    public static IDynamic createDynamic(Activity activity) {
        IDynamic dynamic;
        try {
            Class<?> clazz = Class.forName(activity.getIntent().getStringExtra(DYNAMIC));
            // Class.newInstance needs an accessible no-argument constructor, and the cast throws
            // ClassCastException if the class does not implement IDynamic.
            dynamic = (IDynamic) clazz.newInstance();
            // attach runs before the delegate's onCreate, so the delegate can already use its
            // activity in onCreate.
            dynamic.attach(activity);
        } catch (Exception e) {
            e.printStackTrace();
            dynamic = null;
        }
        return dynamic;
    }

    /**
     * The stored value is Class.getName, which is the form Class.forName later resolves.
     */
    public static Intent dynamicIntent(Context context, Class<? extends Dynamic> clazz) {
        Intent intent = new Intent(context, Dctivity.class);
        intent.putExtra(DYNAMIC, clazz.getName());
        return intent;
    }

    /**
     * The name is not checked here; a wrong name only shows up later as a failed createDynamic.
     */
    public static Intent dynamicIntent(Context context, String clazzName) {
        Intent intent = new Intent(context, Dctivity.class);
        intent.putExtra(DYNAMIC, clazzName);
        return intent;
    }

    /**
     * Changes the caller's intent in place: its component now points at this activity, and any
     * extras and flags it already carries stay with it.
     */
    public static void dynamicIntent(Context context, Class<? extends Dynamic> clazz, Intent intent) {
        ComponentName componentName =
                new ComponentName(context, Dctivity.class);
        intent.setComponent(componentName);
        intent.putExtra(DYNAMIC, clazz.getName());
    }

    public static void dynamicIntent(Context context, String clazzName, Intent intent) {
        ComponentName componentName =
                new ComponentName(context, Dctivity.class);
        intent.setComponent(componentName);
        intent.putExtra(DYNAMIC, clazzName);
    }

    /**
     * The delegate can serve assets from its own AssetManager. The null check covers calls made
     * before onCreate has set mDynamic, and a null from the delegate, which base Dynamic always
     * returns, falls back to the activity's own.
     */
    @Override
    public AssetManager getAssets() {
        if (this.mDynamic != null && this.mDynamic.getAssets() != null) {
            return this.mDynamic.getAssets();
        } else {
            return super.getAssets();
        }
    }

    /**
     * Same fallback as getAssets; when the delegate returns non-null, its getResources is called
     * twice for each lookup.
     */
    @Override
    public Resources getResources() {
        if (this.mDynamic != null && this.mDynamic.getResources() != null) {
            return this.mDynamic.getResources();
        } else {
            return super.getResources();
        }
    }

    /**
     * The delegate sees the result first, then the framework's default handling runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.mDynamic.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * super is not called, so the back key does only what the delegate does; base Dynamic finishes
     * the activity.
     */
    @Override
    public void onBackPressed() {
        this.mDynamic.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        this.mDynamic.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * super.onCreate runs before the delegate is built, so the delegate's onCreate works on an
     * initialized activity, for example when it calls setContentView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mDynamic = createDynamic(this);
        this.mDynamic.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        this.mDynamic.onDestroy();
        super.onDestroy();
    }

    /**
     * A true return from the delegate consumes the key; false lets Activity's default key handling
     * run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.mDynamic.onKeyDown(keyCode, event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (this.mDynamic.onKeyUp(keyCode, event)) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        this.mDynamic.onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        this.mDynamic.onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        this.mDynamic.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        this.mDynamic.onRestart();
        super.onRestart();
    }

    @Override
    public void onResume() {
        this.mDynamic.onResume();
        super.onResume();
    }

    /**
     * The delegate runs before super here, and onRestart, onResume, onPause and onStop keep the
     * same delegate-first order.
     */
    @Override
    public void onStart() {
        this.mDynamic.onStart();
        super.onStart();
    }

    @Override
    public void onStop() {
        this.mDynamic.onStop();
        super.onStop();
    }

    /**
     * Touch events the delegate does not consume fall through to Activity.onTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.mDynamic.onTouchEvent(event)) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.mDynamic.onWindowFocusChanged(hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Contract for delegates: createDynamic calls attach before onCreate; getAssets and
     * getResources may return null to keep the host's own; the boolean input callbacks return true
     * to consume an event.
     */
    public interface IDynamic {

        void attach(Activity activity);

        AssetManager getAssets();

        Resources getResources();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onBackPressed();

        void onConfigurationChanged(Configuration newConfig);

        void onCreate(Bundle savedInstanceState);

        void onDestroy();

        boolean onKeyDown(int keyCode, KeyEvent event);

        boolean onKeyUp(int keyCode, KeyEvent event);

        void onNewIntent(Intent intent);

        void onPause();

        void onRequestPermissionsResult(
                int requestCode, String[] permissions, int[] grantResults);

        void onRestart();

        void onResume();

        void onStart();

        void onStop();

        boolean onTouchEvent(MotionEvent event);

        void onWindowFocusChanged(boolean hasFocus);
    }

    /**
     * Base delegate meant to be extended: callbacks do nothing, input is never consumed, back
     * finishes the host, and the helper methods forward to the attached activity so subclass code
     * can call them as if it were the activity.
     */
    public static class Dynamic implements IDynamic {

        /**
         * Host set by attach and cleared in onDestroy; the forwarding helpers dereference it, so
         * they work only between those two calls.
         */
        protected Activity that;

        @Override
        public void attach(Activity that) {
            this.that = that;
        }

        public void finish() {
            this.that.finish();
        }

        public Activity getActivity() {
            return this.that;
        }

        /**
         * Null makes Dctivity keep its own assets; getResources below follows the same rule.
         */
        @Override
        public AssetManager getAssets() {
            return null;
        }

        public Intent getIntent() {
            return this.that.getIntent();
        }

        public String getPackageName() {
            return this.that.getPackageName();
        }

        @Override
        public Resources getResources() {
            return null;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

        }

        @Override
        public void onBackPressed() {
            this.finish();
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {

        }

        /**
         * Releases this delegate's reference to the host when the host is destroyed.
         */
        @Override
        public void onDestroy() {
            this.that = null;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public void onNewIntent(Intent intent) {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onRequestPermissionsResult(
                int requestCode, String[] permissions, int[] grantResults) {

        }

        @Override
        public void onRestart() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return false;
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {

        }

        public void overridePendingTransition(int enterAnim, int exitAnim) {
            this.that.overridePendingTransition(enterAnim, exitAnim);
        }

        /**
         * Activity.requestPermissions exists from API level 23; the answer comes back through
         * Dctivity.onRequestPermissionsResult to this delegate.
         */
        public void requestPermissions(String[] permissions, int requestCode) {
            this.that.requestPermissions(permissions, requestCode);
        }

        public void setContentView(int resId) {
            this.that.setContentView(resId);
        }

        public void setContentView(View view) {
            this.that.setContentView(view);
        }

        public void setResult(int resultCode) {
            this.that.setResult(resultCode);
        }

        public void setResult(int resultCode, Intent data) {
            this.that.setResult(resultCode, data);
        }

        public void startActivity(Intent intent) {
            this.that.startActivity(intent);
        }

        /**
         * The result comes back through Dctivity.onActivityResult to this delegate's
         * onActivityResult.
         */
        public void startActivityForResult(Intent intent, int requestCode) {
            this.that.startActivityForResult(intent, requestCode);
        }

        public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
            // API level 16 is the first level with the options overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                this.that.startActivityForResult(intent, requestCode, options);
        }
    }
}
