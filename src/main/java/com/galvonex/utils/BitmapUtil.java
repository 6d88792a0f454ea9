/*
 * Converts bitmaps to PNG or JPEG bytes and to Base64 text, decodes bytes back, and shrinks Base64
 * images by decoding them, scaling them to a fixed square and re-encoding them as JPEG through
 * toJpegBase64. The compress methods choose by the length of the Base64 text: short input is
 * returned as is, input over an upper limit and any failure give "", and only the band in between
 * is re-encoded.
 */
package com.galvonex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.DensityUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 描述: 图片类工具
 */
public class BitmapUtil {
    /**
     * 将bitmap转换成png格式的byte数组
     *
     * @param bitmap
     * @return
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is passed, though PNG is lossless and ignores it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 格式：JPEG
     *
     * @param bitmap
     * @return
     */
    public static String toJpegBase64(Bitmap bitmap) {
        return toBase64(bitmap, Bitmap.CompressFormat.JPEG);
    }

    /**
     * @param bit    bitmap
     * @param format 压缩格式
     * @return
     */
    public static String toBase64(Bitmap bit, Bitmap.CompressFormat format) {
        // A null bitmap or an IOException gives null.
        String res = null;
        if (bit != null) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                bit.compress(format, 100, baos);
                // Closing a ByteArrayOutputStream leaves its buffer intact, so toByteArray still
                // works after close, and the second flush and close in finally do no harm.
                baos.flush();
                baos.close();
                byte[] bitBytes = baos.toByteArray();
                // Base64.DEFAULT wraps the output with line breaks.
                res = Base64.encodeToString(bitBytes, Base64.DEFAULT);
            } catch (IOException e) {
                // ignore exception
            } finally {
                if (baos != null) {
                    try {
                        baos.flush();
                        baos.close();
                    } catch (IOException e) {
                        // ignore close exception
                    }
                }
            }
        }
        return res;
    }

    /**
     * 将bitmap转换成jpg格式的byte数组
     *
     * @param bitmap
     * @return
     */
    public static byte[] toJpegBytes(Bitmap bitmap) {
        // As in toBase64, a null bitmap or an IOException gives null.
        byte[] bytes = null;
        ByteArrayOutputStream out = null;
        if (bitmap != null) {
            try {
                out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                bytes = out.toByteArray();
            } catch (IOException e) {
                // ignore exception
            } finally {
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        // ignore close exception
                    }
                }
            }
        }
        return bytes;
    }

    public static Bitmap decodeBitmap(byte[] decode) {
        Bitmap bitmap = null;
        // An empty array gives null without decoding; BitmapFactory also returns null for data it
        // cannot decode.
        if (decode.length != 0) {
            bitmap = BitmapFactory.decodeByteArray(decode, 0,
                    decode.length);
        }
        return bitmap;
    }

    /**
     * 1.1 如果图片小于36kb，不压缩 1.2 如果图片不大于1M，不小于36kb，对图片200x200 进行压缩 1.3 如果图片大于1M
     * 返回空
     *
     * @param base64
     *            单个图片的base64编码字符串
     * @return
     */
    public static String compressBase64Image(final String base64) {
        if (TextUtils.isEmpty(base64)) return "";
        // Sizes are measured on the Base64 text, not on the decoded image: text under 36 × 1024 =
        // 36,864 bytes is returned unchanged, and text over 1,048,576 bytes gives "".
        byte[] decode = base64.getBytes();
        int len = decode.length;
        if (len < 36 * 1024) {
            return base64;
        } else if (len > (1024 * 1024)) {
            return "";
        }

        try {
            decode = com.dornemex.eas.eclite.ui.utils.Base64
                    .decodeToBytes(base64);
            Bitmap bitmap0 = BitmapFactory.decodeByteArray(decode,
                    0, decode.length);
            Bitmap bitmap = null;
            if (bitmap0 != null) {
                // createScaledBitmap stretches to exactly 200 × 200, so a non-square source loses
                // its aspect ratio.
                bitmap = Bitmap.createScaledBitmap(bitmap0, 200,
                        200, true);
            }

            String newBase64 = "";
            if (bitmap != null) {
                newBase64 = toJpegBase64(bitmap);
            }

            return newBase64;
        } catch (Exception e) {
            return "";
        }
    }

    public static String compressBase64ImageDp(final String base64, int dp) {
        if (TextUtils.isEmpty(base64)) return "";
        byte[] decode = base64.getBytes();
        int len = decode.length;
        // Same bands as compressBase64Image, but with an upper limit of 2048 × 1024 = 2,097,152
        // bytes.
        if (len < 36 * 1024) {
            return base64;
        } else if (len > 2048 * 1024) {
            return "";
        }

        try {
            decode = com.dornemex.eas.eclite.ui.utils.Base64
                    .decodeToBytes(base64);
            Bitmap bitmap0 = BitmapFactory.decodeByteArray(decode,
                    0, decode.length);
            Bitmap bitmap = null;
            if (bitmap0 != null) {
                // The target side is dp converted to pixels with DensityUtil.dip2px, so the output
                // size follows screen density.
                dp = DensityUtil.dip2px(MelvenixApplication.getContext(), dp);
                bitmap = Bitmap.createScaledBitmap(bitmap0, dp,
                        dp, true);
            }

            String newBase64 = "";
            if (bitmap != null) {
                newBase64 = toJpegBase64(bitmap);
            }

            return newBase64;
        } catch (Exception e) {
            return "";
        }
    }

    public static byte[] base64ToJpegBytes(final String base64) {
        Bitmap bitmap = null;
        byte[] decode = null;
        try {
            decode = com.dornemex.eas.eclite.ui.utils.Base64
                    .decodeToBytes(base64);
            // If the image cannot be decoded or scaled, the raw decoded bytes are returned instead
            // of JPEG; if decoding the Base64 itself throws, decode is still null and null is
            // returned.
            Bitmap bitmap0=BitmapFactory.decodeByteArray(decode, 0, decode.length);
            if (bitmap0!=null){
                bitmap= Bitmap.createScaledBitmap(bitmap0,200,200,true);
            }

            if(bitmap != null){
                return toJpegBytes(bitmap);
            }
        } catch (Exception e) {
            // 解码或缩放失败时返回已解码的数据
        }

        return decode;
    }
}
