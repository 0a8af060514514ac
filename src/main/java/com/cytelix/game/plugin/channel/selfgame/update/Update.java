/*
 * Downloads url into file with resume support on a background AsyncTask. It first asks the server
 * for the content length, compares it with the bytes already in the file, then requests the rest
 * with a Range header and writes it into the file. The callbacks are set through the chainable
 * setters before download is called, and each one is posted through UiThreadCompat.runNow. onStart
 * gets true for a fresh download and false for a resume, onSucc gets false when the file was
 * already complete and true after a transfer, and onFail always gets true.
 */
package com.cytelix.game.plugin.channel.selfgame.update;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.game.compat.UiThreadCompat;
import com.cytelix.game.function.Consumer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class Update {

    private File file;
    private String url;
    private Consumer<Boolean> onSucc;
    private Consumer<Boolean> onFail;
    private Consumer<Boolean> onStart;

    public Update(File file, String url) {
        this.file = file;
        this.url  = url;
    }

    /**
     * Sends a full GET only to read the body's content length, then closes the body unread.
     * Returns 0 on a non-success status or an IOException, and OkHttp reports -1 when the server
     * sends no length.
     */
    private long getContentLength(String downloadUrl) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(downloadUrl)
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
               long contentLength = response.body().contentLength();
                response.body().close();
                return contentLength;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * All three callbacks must be set before this runs, since each is invoked without a null
     * check.
     */
    public  void download() {
        new AsyncTask<Void, Void, Void>() {
            @Override protected Void doInBackground(Void... params) {
                long contentLength = getContentLength(url);
                // A zero or unknown length ends the task with onFail, so a server that sends no
                // length cannot be downloaded.
                if (contentLength <= 0) {
                    UiThreadCompat.runNow(new Runnable() {
                        @Override public void run() {
                            onFail.accept(true);
                        }
                    });
                    return null;
                }
                //已下载字节数
                long downloadedLength = 0;
                if (file != null
                        && file.exists()
                        && file.isFile()) {
                    downloadedLength = file.length();
                }
                // A missing or empty file counts as a fresh start.
                if (downloadedLength == 0) {
                    UiThreadCompat.runNow(new Runnable() {
                        @Override public void run() {
                            onStart.accept(true);
                        }
                    });
                } else {
                    UiThreadCompat.runNow(new Runnable() {
                        @Override public void run() {
                            onStart.accept(false);
                        }
                    });
                }
                if (downloadedLength == contentLength && downloadedLength > 0) {
                    UiThreadCompat.runNow(new Runnable() {
                        @Override public void run() {
                            onSucc.accept(false);
                        }
                    });
                    // the file is already complete; a further ranged request would append extra bytes
                    return null;
                }
                OkHttpClient client = new OkHttpClient();
                // Asks for the bytes from downloadedLength to the end, for example "bytes=3000-"
                // when 3000 bytes are already on disk, or the whole file when downloadedLength is
                // 0.
                Request request = new Request.Builder()
                        .addHeader("RANGE", "bytes=" + downloadedLength + "-")
                        .url(url)
                        .build();
                RandomAccessFile randomAccessFile = null;
                InputStream is = null;
                try {
                    Response response = client.newCall(request).execute();
                    // A non-success status skips the body, goes through the finally block and ends
                    // in onFail below, the same as an IOException.
                    if (response.isSuccessful()) {
                        is = response.body().byteStream();
                        randomAccessFile = new RandomAccessFile(file, "rw");
                        //把游标指向末尾，否则会从头开始写入进行覆盖
                        // A 200 answer ignored the range and carries the whole file from its start.
                        randomAccessFile.seek(response.code() == 206 ? downloadedLength : 0);
                        byte[] buffer = new byte[1024];
                        int length = 0;
                        int total = 0;//记录本次下载的大小
                        long progress = 0;
                        while ((length = is.read(buffer)) != -1) {
                            total += length;
                            randomAccessFile.write(buffer, 0, length);
                            progress = (downloadedLength + total);

                            // Progress is a fraction of the full length: with 3000 bytes kept and
                            // 1000 read of 5000, it logs 0.8.
                            Log.e("TAG", "download" + (progress * 1.0f / contentLength));
                        }
                        response.body().close();
                        UiThreadCompat.runNow(new Runnable() {
                            @Override public void run() {
                                onSucc.accept(true);
                            }
                        });
                        return null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The stream and the file are closed on every path, success included, before
                    // the task returns.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (randomAccessFile != null) {
                            randomAccessFile.close();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                UiThreadCompat.runNow(new Runnable() {
                    @Override public void run() {
                        onFail.accept(true);
                    }
                });
                return null;
            }
            @Override protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();
    }

    /**
     * Each setter returns this so the callbacks can be chained before download.
     */
    public Update onSucc(Consumer<Boolean> onSucc) {
        this.onSucc = onSucc;
        return this;
    }

    public Update onFail(Consumer<Boolean> onFail) {
        this.onFail = onFail;
        return this;
    }

    public Update onStart(Consumer<Boolean> onStart) {
        this.onStart = onStart;
        return this;
    }
}
