/*
 * Detects the soft keyboard opening and closing by adding an invisible view, one pixel wide and
 * full height, to the activity's window and watching its height change. When the keyboard opens
 * the window shrinks, so onSizeChanged sees a smaller height; when it closes the height grows
 * back. A change counts only if it is at least 100dp, and only in portrait, since landscape
 * changes are ignored. Listeners receive the view's new height, not the keyboard's height. The
 * view stays attached to the window manager until unbind removes it.
 */
package com.cytelix.game.compat;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardCompat extends View {

    private WindowManager.LayoutParams params;
    private WindowManager manager;
    /**
     * onSizeChanged calls showListener without a null check, so it is required; hideListener may
     * be null, and then closing events also go to showListener.
     */
    private KeyboardListener hideListener,showListener;
    /**
     * Set from the first qualifying height change and kept after that; later changes don't update
     * it.
     */
    private int realKeyBoardHeight = 0; // 真实的键盘高度
    /**
     * Threshold in pixels, filled by setSoftKeyboardHeight; e.g. at density 3.0 it is (int)(300 +
     * 0.5) = 300.
     */
    private int softKeyboardHeight = 0; // 判定键盘弹出/收起的最小高度差

    /**
     * Single-listener form: both opening and closing events reach showListener with the new
     * height.
     */
    public static KeyBoardCompat bind(Activity activity, KeyboardListener showListener) {
        return new KeyBoardCompat(activity, showListener,null);
    }

    @Deprecated
    public static KeyBoardCompat bind(Activity activity, KeyboardListener showListener, KeyboardListener hideListener) {
        return new KeyBoardCompat(activity, showListener,hideListener);
    }

    /**
     * Constructing the object attaches the view to the activity's window right away, so a separate
     * call is needed only to detach it.
     */
    public KeyBoardCompat(Activity context, KeyboardListener showListener, KeyboardListener hideListener) {
        super(context);
        this.showListener = showListener;
        this.hideListener = hideListener;
        createView(context);
    }

    private void createView(Activity context) {
        manager = context.getWindowManager();
        params = new WindowManager.LayoutParams();

        //参数设置
        params.format = PixelFormat.RGBA_8888; // 图片格式
        params.gravity = Gravity.LEFT | Gravity.TOP; //调整悬浮窗口至左上角
        //设置悬浮窗口长宽数据
        params.width = 1;
        // MATCH_PARENT height makes the view follow the window as it is resized for the keyboard,
        // while a width of 1 keeps it practically invisible.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        //设置坐标
        params.x = 0;
        params.y = 0;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | //悬浮窗不抢焦点
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |   //悬浮窗不接收触摸
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        //进行初始化
        manager.addView(this, params);
        // Any change below this threshold is ignored, so it has to be set before the first resize
        // is reported.
        setSoftKeyboardHeight(getContext());
    }

    /**
     * Looks up the platform dimen "status_bar_height" by name; returns 0 below KitKat or when the
     * resource is not found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    /**
     * Hides the keyboard using the window token of the activity's content view; any exception,
     * such as from a missing view, is printed and swallowed.
     */
    public static final void hideInput(Activity activity){
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.findViewById(android.R.id.content).getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the default display's width and height; a square display counts as portrait.
     */
    private boolean isLand() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        if (width > height) {//横屏
            return true;
        }
        return false;
    }

    /**
     * Converts 100dp to pixels, rounding to nearest by adding 0.5 before truncating.
     */
    private void setSoftKeyboardHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 高度差值达到100dp才视为键盘弹出或收起
        softKeyboardHeight = (int) (dm.density * 100 + 0.5f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isLand()) return;
        // oldh of 0 means the first layout after the view was attached, not a resize.
        if (oldh == 0) return;
        // 高度变大：键盘收起
        if (h > oldh && (Math.abs(h - oldh - getStatusBarHeight()) > 1)) {
            //过滤掉无效键盘收起
            if ((h - oldh >= softKeyboardHeight)) {
                // 获取键盘高度
                if (realKeyBoardHeight == 0) {
                    realKeyBoardHeight = h - oldh;
                }
                if (hideListener != null) {
                    hideListener.onHeightChanged(h);
                }else{
                    // No hide listener: closing is reported through showListener too, and callers
                    // tell the two apart by the height they receive.
                    showListener.onHeightChanged(h);
                }
            }
        } else if (h < oldh) {
            // 高度变小：键盘弹出，过滤掉无效键盘弹出
            if ((oldh - h >= softKeyboardHeight)) {
                // 获取键盘高度
                if (realKeyBoardHeight == 0) {
                    realKeyBoardHeight = oldh - h;
                }
                // showListener gets the reduced height of the view, e.g. 1200 after a drop from
                // 1900.
                showListener.onHeightChanged(h);
            }
        }
    }

    /**
     * Removes the view synchronously and clears the manager; a second call fails on the null
     * manager, and that exception is printed and swallowed.
     */
    public void unbind(){
        try{
            manager.removeViewImmediate(this);
            manager =null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public interface KeyboardListener{
        public void onHeightChanged(int height);
    }
}
