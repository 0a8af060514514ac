/*
 * Creates images and handles screenshots. createScreenShot copies the window's drawing cache into
 * a bitmap. Its overload shows that bitmap in a fullscreen dialog that shrinks it toward the
 * top-right corner. When the dialog closes, it saves the bitmap to the device album through
 * saveToAlbum and reports the outcome to a callback. createBitmap draws lines of text centered on
 * a white portrait-sized bitmap, using textCenter for the vertical layout.
 */
package com.cytelix.game.compat;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cytelix.game.Constants;
import com.cytelix.game.function.Consumer;

public class BitmapCompat {

    /**
     * 创建快照。
     *
     * @param activity 活动。
     * @return 位图。
     */
    public static Bitmap createScreenShot(Activity activity) {
        try {
            View dv = activity.getWindow().getDecorView();
            dv.setDrawingCacheEnabled(true);
            dv.buildDrawingCache();
            Rect frame = new Rect();
            dv.getWindowVisibleDisplayFrame(frame);
            WindowManager wm = activity.getWindowManager();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            int widthPixels = displayMetrics.widthPixels; // 屏幕的宽度
            int heightPixels = displayMetrics.heightPixels; // 屏幕的高度
            // Crops from the top-left corner to the display size. A null cache, or a cache smaller
            // than the display, makes createBitmap throw, and the catch turns that into a null
            // result.
            Bitmap bitmap = Bitmap.createBitmap(dv.getDrawingCache(), 0, 0, widthPixels, heightPixels);
            dv.destroyDrawingCache();
            dv.setDrawingCacheEnabled(false);
            return bitmap;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void createScreenShot(Activity activity, String title, String description, Consumer<Boolean> onAction) {
        try {
            final Bitmap bitmap = createScreenShot(activity);
            // A failed capture is reported as false at once, and no dialog is shown.
            if (bitmap == null) {
                onAction.accept(false);
                return;
            }
            ScreenShotDialog dialog = new ScreenShotDialog(activity);
            // The save runs only when the dialog closes. ScreenShotDialog.show schedules that
            // itself about one second after showing (a 300 ms animation plus a 700 ms delay), so
            // the callback fires after the animation, not when this method returns.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    try {
                        BitmapCompat.saveToAlbum(title, description, bitmap);
                        onAction.accept(true);
                        ToastCompat.longShow("账号密码已经以图片形式保存到你的相册中");
                    } catch (Throwable e) {
                        e.printStackTrace();
                        onAction.accept(false);
                    }
                }
            });
            dialog.show(bitmap);
        } catch (Throwable e) {
            e.printStackTrace();
            onAction.accept(false);
        }
    }

    /**
     * The media store answers null, not an error, when it does not save the image.
     */
    public static void saveToAlbum(String title, String description, Bitmap bitmap) {
        // Turning the null result into an exception lets the dismiss handler in createScreenShot
        // report false instead of true.
        if (MediaStore.Images.Media.insertImage(Constants.getApplication().getContentResolver(), bitmap, title, description) == null) {
            throw new IllegalStateException("保存到相册失败");
        }
    }

    /**
     * 文本居中。
     */
    private static void textCenter(String[] text, Paint paint, Canvas draw, Point pCenter, Paint.Align textAlign) {

        // <!-- 设置对齐方式 -->
        paint.setTextAlign(textAlign);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        float topOffset = fontMetrics.top;
        float bottomOffset = fontMetrics.bottom; //一行文字的上下偏移值
        // This is one line's full height from font top to bottom; each earlier line is drawn this
        // far above the next.
        float oneshift = -topOffset + bottomOffset;
        // Total block height: full-height gaps between the lines plus the ascent-to-descent height
        // of the glyphs. With example metrics top -20, bottom 5, ascent -18, descent 4 and two
        // lines, oneshift is 25 and allshift is 25 + 22 = 47.
        float allshift = (text.length - 1) * oneshift + (-fontMetrics.ascent + fontMetrics.descent);
        // Offset from the center to the last line's baseline. In the example it is 47 / 2 - 5 =
        // 18.5, so the second line sits at center + 18.5 and the first at center - 6.5.
        float baseshift = allshift / 2 - bottomOffset;

        // <!-- 绘制文本于画布 -->
        for (int i = 0; i < text.length; i++) {
            // Appending "" turns a null element into the text "null" instead of failing.
            String s = text[i] + "";
            // Counts lines from the bottom, so the last element gets zero and is drawn on the base
            // baseline.
            int shift_i = text.length - i - 1;
            draw.drawText(s, pCenter.x, (float) pCenter.y + (baseshift + oneshift * -shift_i), paint);
        }
    }

    /**
     * 创建位图资源。
     *
     * @param message 要显示的文字。
     * @return 位图资源。
     */
    public static Bitmap createBitmap(String... message) {
        int width = ResourcesCompat.getWindowWidth();
        int height = ResourcesCompat.getWindowHeight();
        // Orientation is forced to portrait by swapping, e.g. a 1920 x 1080 window gives a 1080 x
        // 1920 bitmap.
        if (width > height) {
            int temp = width;
            width = height;
            height = temp;
        }
        float textSize = 18.0F;
        // RGB_565 has no alpha channel, so the white fill is fully opaque.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFFFFFFFF);
        Paint paint = new Paint();
        paint.setColor(0xFF0080FF);
        paint.setTextSize(ResourcesCompat.dp(textSize));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        // The center point is the bitmap's own center, taken after the swap above.
        textCenter(message, paint, canvas, new Point(width / 2, height / 2), Paint.Align.CENTER);
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * A fullscreen preview that animates the screenshot and then closes itself. Its dismissal
     * triggers the save in createScreenShot.
     */
    static class ScreenShotDialog extends AlertDialog {

        private ImageView imageView;

        /**
         * Creates a non-cancelable dialog with a translucent fullscreen theme.
         *
         * @param context the context in which the dialog should run
         */
        protected ScreenShotDialog(Context context) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            // With back-key and outside-touch dismissal turned off, the delayed dismiss in show is
            // what closes this dialog.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }

        /**
         * Makes the window fullscreen and transparent.
         */
        @Override
        protected void onStart() {
            super.onStart();
            if (getWindow() != null) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // No dimming, so the screen behind stays as it was while the screenshot shrinks
                // over it.
                getWindow().setDimAmount(0.0f);
                getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        /**
         * The dialog is shown before setContentView. The view and animation are built only on the
         * first call, so a second call shows the dialog again without a new animation.
         */
        public void show(Bitmap bitmap) {
            super.show();
            if (imageView == null) {
                imageView = new ImageView(getContext());
                setContentView(imageView);
                imageView.setImageBitmap(bitmap);
                // The pivot sits 16 dp in from the right and top edges of the window, so the image
                // shrinks toward the top-right corner.
                imageView.setPivotX(ResourcesCompat.getWindowWidth() - ResourcesCompat.dp(16.0f));
                imageView.setPivotY(ResourcesCompat.dp(16.0f));

                // Scales from full size to 35% over 300 ms. Both axes get the same value, which
                // keeps the aspect ratio.
                ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.35f);
                animator.setDuration(300);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        imageView.setScaleX((float) animation.getAnimatedValue());
                        imageView.setScaleY((float) animation.getAnimatedValue());
                    }

                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Leaves the shrunken image visible for 700 ms before closing, which fires
                        // the dismiss listener.
                        UiThreadCompat.runDelay(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        }, 700);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
                animator.start();
            }
        }

    }
}
