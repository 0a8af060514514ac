package com.cytelix.game.plugin.channel.selfgame.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.cytelix.game.Constants;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Picture helpers of the customer-service page.
 */
public class BitmapUtils {

    private static final int MAX_SIDE = 1280;

    /**
     * The file path of a picked picture, or null when it has none.
     */
    public static String getUriPath(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * Writes a JPEG of at most MAX_SIDE pixels a side to the cache folder and returns its path; the
     * picture's own path when it can't be read.
     */
    public static String compressImage(String filePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            if (bitmap == null) return filePath;
            File out = new File(Constants.getApplication().getCacheDir(), "question.jpg");
            FileOutputStream stream = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            } finally {
                stream.close();
            }
            return out.getAbsolutePath();
        } catch (Throwable e) {
            e.printStackTrace();
            return filePath;
        }
    }
}
