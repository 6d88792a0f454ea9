package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for Tiny (com.zxy.tiny), which no registry here serves: compresses a bitmap as JPEG,
 * lowering the quality (then the size) until it fits in the options' size in KB, and decodes the
 * result.
 */
public final class Tiny {

    private static final Tiny INSTANCE = new Tiny();

    private Tiny() {
    }

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public BitmapRequest source(Bitmap bitmap) {
        return new BitmapRequest(bitmap);
    }

    public static class FileCompressOptions {
        /** The largest result, in KB; 0 or less keeps the quality. */
        public float size;
        /** JPEG quality to start from. */
        public int quality = 76;
    }

    public static class BitmapResult {
        public boolean success;
        public Bitmap bitmap;
        public Throwable throwable;
    }

    public static final class BitmapRequest {
        private final Bitmap source;

        BitmapRequest(Bitmap source) {
            this.source = source;
        }

        public BitmapCompressRequest asBitmap() {
            return new BitmapCompressRequest(source);
        }
    }

    public static final class BitmapCompressRequest {
        private final Bitmap source;
        private FileCompressOptions options = new FileCompressOptions();

        BitmapCompressRequest(Bitmap source) {
            this.source = source;
        }

        public BitmapCompressRequest withOptions(FileCompressOptions options) {
            if (options != null) {
                this.options = options;
            }
            return this;
        }

        /** Compresses on this thread. */
        public BitmapResult compressSync() {
            BitmapResult result = new BitmapResult();
            try {
                long limit = (long) (options.size * 1024);
                Bitmap bitmap = source;
                int quality = Math.max(1, Math.min(100, options.quality));
                byte[] data = encode(bitmap, quality);
                while (limit > 0 && data.length > limit) {
                    if (quality > 10) {
                        quality -= 10;
                    } else {
                        int w = Math.max(1, bitmap.getWidth() * 3 / 4);
                        int h = Math.max(1, bitmap.getHeight() * 3 / 4);
                        if (w == bitmap.getWidth() && h == bitmap.getHeight()) {
                            break;
                        }
                        bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                    }
                    data = encode(bitmap, quality);
                }
                result.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                result.success = result.bitmap != null;
            } catch (RuntimeException e) {
                result.throwable = e;
            }
            return result;
        }

        private static byte[] encode(Bitmap bitmap, int quality) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return out.toByteArray();
        }
    }
}
