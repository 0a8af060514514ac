/*
 * Reads and copies files bundled in the APK's assets. read returns an asset's whole content as
 * text. release copies an asset into the private app directory named apklibs, which getDir also
 * returns. release writes to a temporary .tmp file and renames it only after a copy with no
 * IOException, so a file at the final name is treated as complete and is returned at once on later
 * calls. Both methods report errors by printing the stack trace rather than throwing.
 */
package com.cytelix.game.compat;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AssetsCompat {

    private static final String TEMP_FILE_EXT = ".tmp";

    /**
     * 获取存放APK资源的目录。
     *
     * @param context 上下文环境。
     * @return 存放APK资源的目录。
     */
    public static String getDir(Context context) {
        return context.getDir("apklibs", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * 读取assets文件夹中的内容。
     *
     * @param context 上下文环境。
     * @param name    名称。
     * @return 内容。
     */
    public static String read(Context context, String name) {

        // Returned unchanged when opening or reading fails, so callers get an empty string rather
        // than null for a missing asset.
        String result = "";

        // 用于从asset中读取内容。
        InputStream is = null;

        try {
            is = context.getAssets().open(name);
            if (is != null) {
                byte[] buf = new byte[1024]; // 用于读取的缓冲。
                int len = 0; // 读取到的大小。
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while (true) {
                    len = is.read(buf);
                    if (len == -1) {
                        break;
                    }
                    bos.write(buf, 0, len);
                }
                is.close();
                bos.close();
                // The bytes are decoded with the platform default charset.
                result = new String(bos.toByteArray());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    public static File release(Context context, String path, String name) {
        // This is the same directory as getDir. An existing file here short-circuits the copy, so
        // a changed asset is not copied again while the old file remains.
        String filePath = context.getDir("apklibs", Context.MODE_PRIVATE).getAbsolutePath();
        File library = new File(filePath, name); // 需要的库文件。
        if (library.exists() && library.isFile()) { // 已经释放好了。
            return library;
        }
        File tmpLibrary = new File(filePath, name + TEMP_FILE_EXT); // 临时文件。
        if (tmpLibrary.exists() && tmpLibrary.isFile()) { // 删除残留的临时文件。
            tmpLibrary.delete();
        }

        // 用于从asset中读取内容。
        InputStream is = null;
        // 用于向文件系统写入内容。
        OutputStream os = null;
        try {
            is = context.getAssets().open(path + name); // 需要释放的库文件。
            os = new FileOutputStream(tmpLibrary.getAbsolutePath());
            byte[] buffer = new byte[1024]; // 用于读取的缓冲。
            int length = 0; // 读取到的大小。
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Null signals failure to the caller and skips the rename below. Any partial temp file
            // is left in place, and the next call deletes it.
            library = null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (library != null && tmpLibrary.exists() && tmpLibrary.isFile()) { // 存在释放到临时文件，需要将临时文件重命名为目标文件。
            tmpLibrary.renameTo(library);
        }
        return library;
    }
}
