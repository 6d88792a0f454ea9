/*
 * File, model and image helpers for the scanner. buildModelParam makes sure four AI model files
 * sit under the app's files/qbar directory and returns their paths in a QbarAiModelParam, or null
 * on failure. It copies the files out of the APK assets with copyFile when the version pair stored
 * in SharedPreferences is not the expected one. loadScaledBitmap reads an image from a content Uri
 * in two passes: first only its bounds, to choose a sample size, and then the pixels. It then
 * shrinks the result with compressBitmap.
 */
package com.tencent.scanlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tencent.scanlib.jni.QbarNative;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ScanUtil2 {

    /**
     * 判断是否为空
     *
     * @param str 字符串
     * @return 是否为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 拷贝文件
     *
     * @param ins 输入流
     * @param nPath 输出路径
     * @param overrideExistFile 是否覆盖已有文件
     */
    public static void copyFile(InputStream ins, String nPath, boolean overrideExistFile) {
        // Writes only when the target is missing, or when it exists and overrideExistFile is true.
        // The stream is copied in 4096-byte chunks until read returns -1. On an IOException the
        // partly written file is deleted and the error is only logged, so a caller can detect
        // failure only by checking whether the file exists, as buildModelParam does.
        final File file = new File(nPath);
        if (!file.exists() || (file.exists() && overrideExistFile)) {
            OutputStream os = null;
            try {
                os = new FileOutputStream(file);
                int bytesRead = 0;
                byte[] buffer = new byte[4096];
                while ((bytesRead = ins.read(buffer)) != -1) {
                    os.write(buffer, 0, bytesRead);
                }
                os.flush();
            } catch (IOException e) {
                LogHelper.getInstance().error("ScanUtil", "copyFile error!" + e.getLocalizedMessage());
                e.printStackTrace();
                file.delete();
            } finally {
                // Once a copy was attempted, the input stream is closed here whether it succeeded
                // or not, so a caller cannot reuse it.
                try {
                    ins.close();
                } catch (IOException ignored) {
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * copy资源文件，并在应用sp中记录拷贝过的版本号
     *
     * @param context 上下文
     */
    public static QbarNative.QbarAiModelParam buildModelParam(Context context) {
        // Returns null when any model file is missing after a copy or when any step throws; the
        // exception is logged, not rethrown.
        try {
            String modelDir = context.getFilesDir().getAbsolutePath() + File.separator + "qbar";
            File dir = new File(modelDir);
            if (!dir.exists()) {
                dir.mkdirs();

            }

            String segModelPath = modelDir + "/QBarSegV1.1.0.26.xnet";
            String superResModelPath = modelDir + "/QBarSRV1.1.0.26.xnet";
            String detectionModelPath = modelDir + "/QBarDetV1.8.0.26.xnet";
            String reverseModelPath = modelDir + "/reverse_cls_v1.0.xnet";

            SharedPreferences sharedPreferences = context.getSharedPreferences("qbar_ai_preference_file", Context.MODE_PRIVATE);
            int currentVersion = sharedPreferences.getInt("qbar_ai_model_version", 0);
            int copyVersion = sharedPreferences.getInt("qbar_ai_model_copy_version", 0);

            // Both keys default to 0, so the first run always copies. After a successful copy both
            // keys hold 106, and later calls go straight to building the parameters.
            if (currentVersion != 106 || currentVersion != copyVersion) {
                AssetManager am = context.getResources().getAssets();

                // Each asset stream is opened here and closed inside copyFile; an asset that
                // cannot be opened throws, and the catch below returns null.
                InputStream is = am.open("qbar/QBarSRV1.1.0.26.xnet");
                ScanUtil2.copyFile(is, superResModelPath, true);

                is = am.open("qbar/QBarDetV1.8.0.26.xnet");
                ScanUtil2.copyFile(is, detectionModelPath, true);

                is = am.open("qbar/QBarSegV1.1.0.26.xnet");
                ScanUtil2.copyFile(is, segModelPath, true);

                is = am.open("qbar/reverse_cls_v1.0.xnet");
                ScanUtil2.copyFile(is, reverseModelPath, true);

                // copyFile swallows its IOExceptions and deletes the partial file, so the presence
                // of all four files is the success check. A failure leaves the stored versions
                // unchanged, so the next call copies again.
                if (!new File(superResModelPath).exists() || !new File(detectionModelPath).exists()
                        || !new File(segModelPath).exists() || !new File(reverseModelPath).exists()) {
                    return null;
                }
                // The model version is saved asynchronously with apply, and the copy version is
                // saved synchronously with commit.
                sharedPreferences.edit().putInt("qbar_ai_model_version", 106).apply();
                sharedPreferences.edit().putInt("qbar_ai_model_copy_version", 106).commit();
            }

            QbarNative.QbarAiModelParam modelParam = new QbarNative.QbarAiModelParam();
            modelParam.super_resolution_model_path = superResModelPath;
            modelParam.detection_model_path = detectionModelPath;
            modelParam.seg_model_path = segModelPath;
            modelParam.reverse_cls_model_path = reverseModelPath;
            modelParam.enable_reverse_cls = true;
            modelParam.detect_model_use_fp16 = true;
            return modelParam;
        } catch (Exception e) {
            LogHelper.getInstance().error("ScanUtil", "copy qbar ai model file error! " + e.getMessage());
        }

        return null;
    }

    /**
     * 加载本地图片，按图片的宽度或高度计算采样率，并压缩
     */
    public static Bitmap loadScaledBitmap(Context context, Uri imageUri) throws IOException {
        // Returns null for a null context, and also when bounds decoding yields -1 for width or
        // height, for example for data that is not an image.
        if (context == null) {
            return null;
        }
        InputStream inputStream = context.getContentResolver().openInputStream(imageUri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 只获取bitmap的宽高信息
        options.inJustDecodeBounds = true;
        // 开启抖动
        options.inDither = true;
        // With inJustDecodeBounds set, this decode returns no bitmap and only fills outWidth and
        // outHeight. The stream is then closed and reopened for the second pass because this pass
        // has consumed it.
        BitmapFactory.decodeStream(inputStream, null, options);
        inputStream.close();

        final int outWidth = options.outWidth;
        final int outHeight = options.outHeight;

        if (outWidth == -1 || outHeight == -1) {
            return null;
        } else {
            int sampleSize = 1;

            // Landscape images are divided by width against 720 and portrait images by height
            // against 1080, truncating toward zero. For example, 1000x3000 gives 3000 / 1080 =
            // 2.77, so the sample size is 2. A square image matches neither branch and keeps 1.
            if (outWidth > outHeight && outWidth > 720) {
                sampleSize = (int) (outWidth / 720f);
            } else if (outWidth < outHeight && outHeight > 1080) {
                sampleSize = (int) (outHeight / 1080f);
            }

            // 如果给的是1，就会原样不变的变化的返回
            sampleSize = sampleSize > 1 ? sampleSize : 1;
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            // 开启抖动
            options.inDither = true;

            inputStream = context.getContentResolver().openInputStream(imageUri);
            Bitmap b = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            // The second decode's bitmap is passed on to compressBitmap, which re-encodes it.
            b = compressBitmap(b);
            return b;
        }
    }

    /**
     * 压缩图片
     *
     * @param image 位图
     * @return 压缩后的图片
     */
    private static Bitmap compressBitmap(Bitmap image) throws IOException {

        // Encodes the bitmap as JPEG at quality 100 and lowers the quality by 10 per pass until
        // the encoded size falls to 512 KB or less. It then decodes those bytes into a new bitmap;
        // for example, 700 KB at quality 100 leads to a retry at 90.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // compress image
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Because of integer division the loop stops once bytes / 1024 is 512 or less, which
        // allows up to 525,311 bytes.
        while (baos.toByteArray().length / 1024 > 512) {
            // clear outputstream
            baos.reset();
            options = options - 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }

        // The returned bitmap is a fresh decode of the JPEG bytes; the input image is left as it
        // is and is not recycled.
        ByteArrayInputStream is = new ByteArrayInputStream(baos.toByteArray());

        // decode image
        Bitmap bm = BitmapFactory.decodeStream(is, null, null);

        baos.close();
        is.close();

        return bm;
    }

}
