package com.galvonex.face.util.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;

import com.galvonex.common.util.YZJUtils;
import com.galvonex.logsdk.YZJLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns a picture of the face camera into the JPEG file that is uploaded.
 */
public class FaceCaptureUtils {

    private static final String TAG = "yzj_face";

    /**
     * Stands the picture upright, mirrors it if asked, draws the watermark (if any) at its foot and
     * writes it to the app's cache. Runs on a worker thread.
     *
     * @param cameraRotation degrees to turn the picture by
     * @param forEnroll      whether the photo is for enrolment (else for recognition); names the file
     * @param mirror         whether to flip the picture left to right
     * @param waterMark      text to draw on the picture, or null
     * @return the file's path, or "" when the picture could not be read or written
     */
    public static String processPhotoBytes(byte[] data, int cameraRotation, boolean forEnroll, boolean mirror, String waterMark) {
        if (data == null || data.length == 0) {
            return "";
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return "";
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(cameraRotation);
        if (mirror) {
            matrix.postScale(-1, 1);
        }
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (!TextUtils.isEmpty(waterMark)) {
            upright = drawWaterMark(upright, waterMark);
        }
        File dir = new File(YZJUtils.getApplication().getCacheDir(), "face");
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        File file = new File(dir, (forEnroll ? "enroll_" : "recognize_") + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            upright.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            YZJLog.error(TAG, "save face photo failed: " + e.getMessage());
            return "";
        }
    }

    private static Bitmap drawWaterMark(Bitmap source, String waterMark) {
        Bitmap result = source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        paint.setTextSize(result.getWidth() / 24f);
        float margin = paint.getTextSize();
        canvas.drawText(waterMark, margin, result.getHeight() - margin, paint);
        return result;
    }
}
