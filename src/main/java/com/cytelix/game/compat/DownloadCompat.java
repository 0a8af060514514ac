/*
 * Fetches a URL with one shared OkHttp client and streams the body into a ".tmp" file beside the
 * target, then renames it into place. The blocking method and the threaded method both run the
 * same private routine. Only the threaded one reports progress, and it moves every listener call
 * onto the main thread through UiThreadCompat.
 */
package com.cytelix.game.compat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a file, either blocking or on its own thread with progress reported on
 * the main thread.
 */
public final class DownloadCompat {

    public interface DownloadListener {
        void onStart(long fileSize);

        void onProgressChanged(long fileSize, long current);

        void onCompleted(long fileSize);

        void onError(Throwable throwable);
    }

    /**
     * A single process-wide instance, so all downloads share one OkHttpClient.
     */
    private static final DownloadCompat MANAGER = new DownloadCompat();
    private final OkHttpClient mClient = new OkHttpClient();

    public static DownloadCompat downloadManager() {
        return MANAGER;
    }

    /**
     * Blocks until the file is written; throws on an HTTP error or an I/O failure.
     */
    public void download(File file, String url) throws IOException {
        download(file, url, null, false);
    }

    /**
     * Returns at once while the work runs on a new thread named "download". Any exception,
     * including an HTTP error status, reaches the listener's onError on the main thread instead of
     * the caller.
     */
    public void download(final File file, final String url, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(file, url, listener, true);
                } catch (final Throwable e) {
                    UiThreadCompat.runNow(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }, "download").start();
    }

    private void download(File file, String url, final DownloadListener listener, boolean report) throws IOException {
        Response response = mClient.newCall(new Request.Builder().url(url).build()).execute();
        try {
            // Any status outside 200..299 becomes an IOException carrying the code, for example
            // "HTTP 404".
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            ResponseBody body = response.body();
            long length = body.contentLength();
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            // The target keeps its old content until the whole body has arrived, so a failed
            // download leaves no partial file under the final name.
            File temp = new File(file.getAbsolutePath() + ".tmp");
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                long current = 0;
                int read;
                long lastReport = 0;
                if (report) post(listener, 0, length, 0);
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    // When the length is unknown (-1), size follows current, so current == size
                    // holds on every chunk and each chunk is reported.
                    long size = length > 0 ? length : current;
                    // Progress is reported about once per 64 KiB. With full 8 KiB reads of a 200
                    // KiB file, reports go out at 64, 128 and 192 KiB, and at 200 KiB because
                    // current equals size.
                    if (report && (current - lastReport >= 64 * 1024 || current == size)) {
                        lastReport = current;
                        post(listener, 1, size, current);
                    }
                }
                // Holds the bytes actually written, so onCompleted gets the real size even without
                // a length header.
                length = current;
            } finally {
                out.close();
                in.close();
            }
            // The old file is removed first so the rename has a free target, and a failed rename
            // becomes an IOException.
            if (file.exists()) file.delete();
            if (!temp.renameTo(file)) throw new IOException("rename failed: " + file);
            if (report) post(listener, 2, length, length);
        } finally {
            response.close();
        }
    }

    /**
     * Maps the step code to a callback: 0 is start, 1 is progress, and any other value is
     * completed.
     */
    private static void post(final DownloadListener listener, final int what, final long size, final long current) {
        UiThreadCompat.runNow(new Runnable() {
            @Override
            public void run() {
                if (what == 0) listener.onStart(size);
                else if (what == 1) listener.onProgressChanged(size, current);
                else listener.onCompleted(size);
            }
        });
    }
}
