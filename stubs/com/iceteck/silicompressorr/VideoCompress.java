/*
 * Progress counts bytes copied over the source size, not encoding work. An empty source counts as
 * one byte, so there is no division by zero. A source that is not a file, or a failed copy, ends
 * in onFail, and a failed copy's partial destination is deleted.
 */
package com.iceteck.silicompressorr;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for SiliCompressor's VideoCompress (com.iceteck.silicompressorr): a plain stand-in with
 * no video encoder. The "compressed" video is the source copied as it is to the destination, on a
 * background thread; the listener hears of it on the main thread.
 */
public final class VideoCompress {

    public interface CompressListener {
        default void onStart() {
        }

        void onSuccess();

        void onFail();

        /**
         * 0 to 100.
         */
        default void onProgress(float percent) {
        }
    }

    private VideoCompress() {
    }

    public static void compressVideoHigh(final String srcPath, final String destPath, final CompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onStart);
        new Thread(() -> {
            final File source = new File(srcPath);
            final File dest = new File(destPath);
            boolean copied = false;
            if (source.isFile()) {
                File parent = dest.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                final long total = Math.max(1L, source.length());
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
                    byte[] buffer = new byte[64 * 1024];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        final float percent = done * 100f / total;
                        main.post(() -> listener.onProgress(percent));
                    }
                    copied = true;
                } catch (IOException e) {
                    dest.delete();
                }
            }
            final boolean success = copied;
            main.post(() -> {
                if (success) {
                    listener.onSuccess();
                } else {
                    listener.onFail();
                }
            });
        }, "VideoCompress").start();
    }
}
