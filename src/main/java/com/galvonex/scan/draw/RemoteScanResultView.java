/*
 * Draws scan results as boxes and labels over a camera preview by mapping each code's border
 * rectangle from camera-frame pixels to screen pixels. setCameraInfo records the preview size
 * under the lock and schedules a redraw. onDraw then needs a nonzero preview size and an activity
 * from setActivity. When both are present, it divides HuaWeiSdkCameraMultiScanCodeActivity.sw and
 * sh by CommonHandler's last frame size to get the shared scale factors. Each HmsScanGraphic in
 * the list reads those factors through its view while onDraw still holds the lock.
 */
package com.galvonex.scan.draw;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.hms.ml.scan.HmsScan;
import com.galvonex.scan.HuaWeiSdkCameraMultiScanCodeActivity;
import com.galvonex.scan.handle.CommonHandler;

import java.util.ArrayList;
import java.util.List;

public class RemoteScanResultView extends View {
    Activity activity;
    /**
     * Guards the camera size, scale factors and graphics list between setCameraInfo, which may run
     * off the UI thread, and onDraw.
     */
    private final Object lock =  new Object();
    protected float widthScaleFactor = 1.0f;
    protected float heightScaleFactor = 1.0f;

    protected float cameraWidth;
    protected float cameraHeight;

    private final List<HmsScanGraphic> scanGraphics = new ArrayList<HmsScanGraphic>();

    public RemoteScanResultView(Context context) {
        super(context);
    }

    public RemoteScanResultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        synchronized (lock) {
            if (cameraWidth != 0.0f && cameraHeight != 0.0f
                    && activity != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                Display display = activity.getWindowManager().getDefaultDisplay();
                display.getRealMetrics(metrics);
                // A zero frame size would divide by zero, so each factor is replaced only when its
                // frame dimension is positive; otherwise it keeps its last value, starting at 1.
                if (CommonHandler.lastFrameWidth > 0) {
                    widthScaleFactor = HuaWeiSdkCameraMultiScanCodeActivity.sw / CommonHandler.lastFrameWidth;

                }
                if (CommonHandler.lastFrameHeight > 0) {
                    heightScaleFactor = HuaWeiSdkCameraMultiScanCodeActivity.sh / CommonHandler.lastFrameHeight;
                }
            }

            for (HmsScanGraphic graphic : scanGraphics) {
                graphic.draw(canvas);
            }
        }
    }

    public void setActivity(Activity val) {
        this.activity = val;
    }

    /**
     * A zero width or height stops onDraw from recomputing the factors; postInvalidate allows this
     * to be called off the UI thread.
     */
    public void setCameraInfo(int previewWidth, int previewHeight) {
        synchronized (lock) {
            cameraWidth = previewWidth;
            cameraHeight = previewHeight;
        }
        postInvalidate();
    }

    public static class HmsScanGraphic {
        private RemoteScanResultView view;
        private HmsScan scan = null;
        private Paint boxPaint;
        private Paint textPaint;

        public void draw(Canvas canvas) {
            if (scan == null) {
                return;
            }
            RectF rectF = new RectF(scan.getBorderRect());

            // The camera frame is rotated: its top/bottom map to screen x, its left/right to screen y
            RectF dest11 = new RectF();
            float x = rectF.top;

            float t = (x / (HuaWeiSdkCameraMultiScanCodeActivity.sw / 2.0f)) * HuaWeiSdkCameraMultiScanCodeActivity.leftM;

            // Frame bottom and top become the screen left and right, mirrored against sw. With sw
            // 720, widthScaleFactor 0.5, leftM 0, top 200 and bottom 400, left is 720 - 200 = 520
            // and right is 720 - 100 = 620.
            dest11.left = HuaWeiSdkCameraMultiScanCodeActivity.sw - scaleWidth(rectF.bottom) + HuaWeiSdkCameraMultiScanCodeActivity.leftM;
            Log.d("mtp-scan", "x = " + x + ", t = " + t + " width = " + HuaWeiSdkCameraMultiScanCodeActivity.sw + ", left = " + dest11.left);
            Log.d("mtp-scan", "scanResultView widthScaleFactor = " + this.view.widthScaleFactor + ", scanResultView heightScaleFactor = " + this.view.heightScaleFactor);
            dest11.top = scaleHeight(rectF.left) + HuaWeiSdkCameraMultiScanCodeActivity.topM + 0;
            dest11.right = HuaWeiSdkCameraMultiScanCodeActivity.sw - scaleWidth(rectF.top) + HuaWeiSdkCameraMultiScanCodeActivity.leftM;
            dest11.bottom = scaleHeight(rectF.right) + HuaWeiSdkCameraMultiScanCodeActivity.topM + 0;
            Log.d("mtp-scan", "\u626b\u63cf\u7ed3\u679c other left= " + dest11.left + ",other top = " + dest11.top + ",other right = " + dest11.right + ",other bottom = " + dest11.bottom);

            // Rebuilds the box around its centre with whole-pixel sizes: left 100.6 and right
            // 301.4 give midx 201.0 and miniWidth 200, so the box runs from 101 to 301.
            float midx =  (dest11.right - dest11.left) / 2 + dest11.left;
            float midy =  (dest11.bottom - dest11.top) / 2 + dest11.top;

            int miniWidth = (int)Math.abs(dest11.right - dest11.left);
            int miniHeight = (int)(dest11.bottom - dest11.top);

            int left = (int)midx - miniWidth / 2;
            int top = (int)midy - miniHeight / 2;
            int right = (int)midx + miniWidth / 2;
            int bottom = (int)midy + miniHeight / 2;

            canvas.drawRect(left, top, right, bottom, boxPaint);
            // The text starts at the box's right edge, with its baseline on the box's bottom edge.
            canvas.drawText(scan.getOriginalValue(), dest11.right, dest11.bottom, textPaint);
        }

        public float scaleWidth(float orie) {
            return orie * view.widthScaleFactor;
        }

        public float scaleHeight(float orie) {
            return orie * view.heightScaleFactor;
        }
    }
}
