/*
 * Overlays scan results on a camera preview in two ways: as child views (a full-frame image plus a
 * clickable icon per code) and as text drawn on the canvas. Callers queue HmsScan and
 * ScanResultWithDetect results with addHmsGraphic and addTsGraphic, then call setCameraInfo.
 * setCameraInfo stores the preview size and runs layoutGraphics, which recomputes the scale
 * factors from HuaWeiCameraMultiCodeScanActivity's sw and sh and CommonHandler's last frame size,
 * then rebuilds every child view. Both graphic types read the view's shared factors and the
 * activity's sw, sh, leftM and topM statics. clearGraphics empties both lists and removes the
 * children.
 */
package com.galvonex.scan.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.hms.ml.scan.HmsScan;
import com.ocrm.im.R;
import com.tencent.scanlib.model.ScanResultWithDetect;
import com.galvonex.common.ui.widget.TraceableImageView;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.scan.HuaWeiCameraMultiCodeScanActivity;
import com.galvonex.scan.handle.CommonHandler;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ScanResultView extends FrameLayout {
    /**
     * One lock guards the camera size, the factors and both graphic lists across the add, clear,
     * layout and draw methods.
     */
    private final Object lock =  new Object();
    protected float widthScaleFactor = 1.0f;
    protected float heightScaleFactor = 1.0f;

    protected float cameraWidth;
    protected float cameraHeight;

    private final List<HmsScanGraphic> hmsGraphics = new ArrayList<HmsScanGraphic>();
    private final List<TsScanGraphic> tsGraphics = new ArrayList<TsScanGraphic>();

    public ScanResultView(Context context) {
        super(context);
    }

    public ScanResultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebuilds every child view from the queued graphics. Adding graphics alone shows no icons,
     * and this runs only from setCameraInfo, so that call must follow the adds and run on the UI
     * thread because it changes the view tree.
     */
    private void layoutGraphics() {
        synchronized (lock) {
            if (cameraWidth != 0.0f && cameraHeight != 0.0f) {
                // The float cast makes this a float division. If CommonHandler.lastFrameWidth or
                // CommonHandler.lastFrameHeight is 0, the factor becomes Infinity or NaN rather than throwing.
                widthScaleFactor = HuaWeiCameraMultiCodeScanActivity.sw / CommonHandler.lastFrameWidth;
                heightScaleFactor = HuaWeiCameraMultiCodeScanActivity.sh / CommonHandler.lastFrameHeight;
            }
            // Drops the previous icons and background so each rebuild starts empty and repeated
            // calls don't stack duplicate views.
            removeAllViews();
            // The flag is false only for the first graphic across both lists, HMS ones first, so
            // at most one full-frame background is added. If that first graphic has no bitmap, no
            // background is added even when a later graphic has one.
            boolean hasAddedView = false;

            for (HmsScanGraphic graphic : hmsGraphics) {
                graphic.addToLayout(this, (hasAddedView ? true : false));

                hasAddedView = true;
            }
            for (TsScanGraphic graphic : tsGraphics) {
                graphic.addToLayout(this, (hasAddedView ? true : false));

                hasAddedView = true;
            }
        }
    }

    /**
     * Only queues the graphic; its icon appears on the next layoutGraphics and its text on the
     * next draw.
     */
    public void addHmsGraphic(HmsScanGraphic hmsGraphic) {
        synchronized (lock) {
            hmsGraphics.add(hmsGraphic);
        }
    }

    public void addTsGraphic(TsScanGraphic tsScanGraphic) {
        synchronized (lock) {
            tsGraphics.add(tsScanGraphic);
        }
    }

    /**
     * Empties both lists, then removes the child views without requesting a layout, and schedules
     * a redraw so the canvas text also disappears.
     */
    public void clearGraphics() {
        synchronized (lock) {
            hmsGraphics.clear();
            tsGraphics.clear();
        }
        removeAllViewsInLayout();
        postInvalidate();  //界面重绘
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        synchronized (lock) {
            // Factors are recomputed here only once a nonzero preview size has been set; before
            // that they keep 1 or whatever layoutGraphics last stored.
            if (cameraWidth != 0.0f && cameraHeight != 0.0f) {
                widthScaleFactor = canvas.getWidth() / cameraWidth;
                heightScaleFactor = canvas.getHeight() / cameraHeight;
                widthScaleFactor = HuaWeiCameraMultiCodeScanActivity.sw / 1080;
                heightScaleFactor = HuaWeiCameraMultiCodeScanActivity.sh / 2340;
            }

            // HMS text is drawn before the other results, so where labels overlap, the other
            // results appear on top.
            for (HmsScanGraphic graphic : hmsGraphics) {
                graphic.drawOnCanvas(canvas);
            }
            for (TsScanGraphic graphic : tsGraphics) {
                graphic.drawOnCanvas(canvas);
            }
        }
    }

    /**
     * The lock is released before layoutGraphics, which takes it again itself.
     */
    public void setCameraInfo(int previewWidth, int previewHeight) {
        synchronized (lock) {
            cameraWidth = previewWidth;
            cameraHeight = previewHeight;
        }
        layoutGraphics();
    }

    /**
     * One HmsScan result: addToLayout builds its clickable icon (and possibly the shared
     * background), and drawOnCanvas draws its decoded text, both using the owning view's scale
     * factors.
     */
    public static class HmsScanGraphic {
        private ScanResultView view;
        private HmsScan scan = null;
        private Paint strokePaint;
        private Paint textPaint;
        private Bitmap iconBitmap;
        /**
         * May be null; a tap on the icon then does nothing.
         */
        ICLickIconListener clickListener;

        public interface ICLickIconListener {
            void onIconClick(String qrCodeData);
        }

        /**
         * With no bitmap and no listener, addToLayout adds only an icon that ignores taps.
         */
        public HmsScanGraphic(ScanResultView view, HmsScan scan) {
            this(view, scan, Color.WHITE);
        }

        public HmsScanGraphic(ScanResultView view, HmsScan scan, int strokeColor) {
            this.view = view;
            this.scan = scan;
            this.strokePaint = new Paint();
            this.strokePaint.setColor(strokeColor);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setStrokeWidth(4.0f);
            this.textPaint = new Paint();
            this.textPaint.setColor(Color.WHITE);
            this.textPaint.setTextSize(35.0f);
        }

        /**
         * sourceBitmap becomes the full-frame background, shown only when this is the first
         * graphic laid out.
         */
        public HmsScanGraphic(ScanResultView view, HmsScan scan, int strokeColor, Bitmap sourceBitmap, ICLickIconListener iconListener) {
            this.view = view;
            this.scan = scan;
            this.iconBitmap = sourceBitmap;
            this.clickListener = iconListener;

            strokePaint = new Paint();
            strokePaint.setColor(strokeColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(4.0f);
            textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(35.0f);
        }

        public void addToLayout(FrameLayout layout, boolean alreadyHaveSourceBitmap) {
            // The drawable is decoded only to get its width and height for centring; the icon view
            // loads the same resource on its own.
            Bitmap icon = BitmapFactory.decodeResource(view.getResources(), R.drawable.scan_select);

            Rect rectF = scan.getBorderRect();
            int w = icon.getWidth();
            int h = icon.getHeight();
            Rect scaledRect = new Rect();
            YZJLog.error("hh-tag", "widthScaleFactor = " + view.widthScaleFactor + ", heightScaleFactor = " + view.heightScaleFactor);
            scaledRect.left = (int)(rectF.top * view.widthScaleFactor);
            scaledRect.top = (int)(rectF.left * view.heightScaleFactor);
            scaledRect.right = (int)(rectF.bottom * view.widthScaleFactor);
            scaledRect.bottom = (int)(rectF.right * view.heightScaleFactor);
            YZJLog.error("hh-tag", "rect = " + rectF.toString());

            // The camera frame is rotated: its top/bottom map to screen x, its left/right to screen y
            RectF other = new RectF();
            float x = rectF.top;

            float t = (x / (HuaWeiCameraMultiCodeScanActivity.sw/2)) * HuaWeiCameraMultiCodeScanActivity.leftM;

            // With sw 720, widthScaleFactor 0.5, leftM 40 and a frame rect with top 200 and bottom
            // 400, left is 720 - 100 + 40 = 660 and right is 720 - 200 + 40 = 560. Here left lies
            // to the right of right, which the midpoint below does not depend on.
            other.left = HuaWeiCameraMultiCodeScanActivity.sw - scaleWidth(rectF.top) + HuaWeiCameraMultiCodeScanActivity.leftM;
            YZJLog.error("hh-tag","x = " + x + ", t = " + t + " width = " + HuaWeiCameraMultiCodeScanActivity.sw + ", left = " + other.left);
            other.top = scaleHeight(rectF.left) + HuaWeiCameraMultiCodeScanActivity.topM + 0;
            other.right = HuaWeiCameraMultiCodeScanActivity.sw - scaleWidth(rectF.bottom) + HuaWeiCameraMultiCodeScanActivity.leftM;
            other.bottom = scaleHeight(rectF.right) + HuaWeiCameraMultiCodeScanActivity.topM + 0;

            YZJLog.error("hh-tag", "other = " + other.toString());
            // Centres the icon on the box: in the example above, midX is 660 + (560 - 660) / 2 =
            // 610, and an icon 60 wide gets a left margin of 580.
            int midX = (int) (other.left + (other.right - other.left) / 2);
            int minY = (int) (other.top + (other.bottom - other.top) / 2);
            int left = midX - w / 2;
            int top = minY - h / 2;

            YZJLog.error("im-tag", "midX = " + midX + ", minY = " + minY);
            YZJLog.error("im-tag", "left = " + left + ", top = " + top);

            // The background spans sw by sh at the leftM/topM offset and stretches to fit. It is
            // added before this graphic's icon, so every icon sits above it.
            if (iconBitmap != null && !alreadyHaveSourceBitmap) {
                YZJLog.error("im-tag", "sourceBitmap: width = " + iconBitmap.getWidth() + ", height = " + iconBitmap.getHeight());
                ImageView sourceBitmapIv = new TraceableImageView(layout.getContext());
                sourceBitmapIv.setImageBitmap(iconBitmap);
                FrameLayout.LayoutParams sourceBitmapLp = new FrameLayout.LayoutParams((int)HuaWeiCameraMultiCodeScanActivity.sw, (int)HuaWeiCameraMultiCodeScanActivity.sh);
                sourceBitmapLp.setMargins((int)HuaWeiCameraMultiCodeScanActivity.leftM, (int)HuaWeiCameraMultiCodeScanActivity.topM, 0, 0);
                layout.addView(sourceBitmapIv, sourceBitmapLp);
                sourceBitmapIv.setScaleType(ImageView.ScaleType.FIT_XY);
                YZJLog.error("im-tag", "sourceBitmap: width = " + iconBitmap.getWidth() + ", height = " + iconBitmap.getHeight());
                YZJLog.error("im-tag", "layout: width = " + layout.getWidth() + ", height = " + layout.getHeight());
            }

            TraceableImageView iconIv = new TraceableImageView(layout.getContext());
            // Margins place the icon inside this FrameLayout, so left and top are relative to the
            // layout, not the screen.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            iconIv.setImageResource(R.drawable.scan_select);
            layout.addView(iconIv, layoutParams);
            // The scan is read when the icon is tapped, and its original value goes to the
            // listener.
            iconIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onIconClick(getScan(HmsScanGraphic.this).getOriginalValue());
                    }
                }
            });
        }

        static HmsScan getScan(HmsScanGraphic graphic) {
            return graphic.scan;
        }

        /**
         * Draws only text, no box. Positions use the canvas width and add no leftM or topM offset,
         * unlike addToLayout, so label and icon can sit apart by those margins.
         */
        public void drawOnCanvas(Canvas canvas) {
            if (scan == null) {
                return;
            }

            RectF rectF = new RectF(scan.getBorderRect());
            RectF other = new RectF();
            // Same mirrored mapping as addToLayout: the frame top becomes an x measured back from
            // the canvas width.
            other.left = canvas.getWidth() - scaleWidth(rectF.top);
            other.top = scaleHeight(rectF.left);
            other.right = canvas.getWidth() - scaleWidth(rectF.bottom);
            other.bottom = scaleHeight(rectF.right);
            YZJLog.error("im-tag", "rect 2 = " + rectF.toString());
            YZJLog.error("im-tag", "dest 2 = " + other.toString());

            float t1 = other.top;
            float t2 = other.left;
            YZJLog.error("im-tag", "ori = " + scan.getOriginalValue() + ", top = " + t1 + ", left = " + t2);
            YZJLog.error("im-tag", "canvas: width = " + canvas.getWidth() + ", height = " + canvas.getHeight());
            // other.left supplies the text x and other.top the baseline y.
            canvas.drawText(scan.getOriginalValue(), t2, t1, textPaint);
        }

        /**
         * Reads the view's factor at call time, so the result follows whatever layoutGraphics or
         * onDraw last stored.
         */
        public float scaleWidth(float orie) {
            return orie * view.widthScaleFactor;
        }

        public float scaleHeight(float orie) {
            return orie * view.heightScaleFactor;
        }
    }

    /**
     * Same layout and drawing as HmsScanGraphic, but for a ScanResultWithDetect whose position
     * comes from its corner points and whose text comes from getScanResult().getData().
     */
    public static class TsScanGraphic {
        private ScanResultView view;
        private ScanResultWithDetect scanResult = null;
        private Paint strokePaint;
        private Paint textPaint;
        private Bitmap iconBitmap;
        ICLickIconListener clickListener;

        public interface ICLickIconListener {
            void onIconClick(String qrCodeData);
        }

        public TsScanGraphic(ScanResultView view, ScanResultWithDetect result, int strokeColor, Bitmap sourceBitmap, ICLickIconListener iconListener) {
            this.view = view;
            this.scanResult = result;
            this.iconBitmap = sourceBitmap;
            this.clickListener = iconListener;

            strokePaint = new Paint();
            strokePaint.setColor(strokeColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(4.0f);
            textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(35.0f);
        }

        public void addToLayout(FrameLayout layout, boolean alreadyHaveSourceBitmap) {
            Bitmap icon = BitmapFactory.decodeResource(view.getResources(), R.drawable.scan_select);

            // Needs entries at indices 0 and 2 in points; with fewer, get(2) throws and no icon is
            // added.
            int posLeft = scanResult.points.get(0).x;
            int posRight = scanResult.points.get(2).x;
            int posTop = scanResult.points.get(0).y;
            int posBottom = scanResult.points.get(2).y;
            // Rect takes left, top, right, bottom, so top holds point 2's y and bottom holds point
            // 0's y. The mapping below therefore uses point 2's y for the screen left and point
            // 0's y for the screen right.
            Rect rectF = new Rect(posLeft, posBottom, posRight, posTop);
            int w = icon.getWidth();
            int h = icon.getHeight();
            Rect scaledRect = new Rect();
            YZJLog.error("hh-tag", "widthScaleFactor = " + view.widthScaleFactor + ", heightScaleFactor = " + view.heightScaleFactor);
            scaledRect.left = (int)(rectF.top * view.widthScaleFactor);
            scaledRect.top = (int)(rectF.left * view.heightScaleFactor);
            scaledRect.right = (int)(rectF.bottom * view.widthScaleFactor);
            scaledRect.bottom = (int)(rectF.right * view.heightScaleFactor);
            YZJLog.error("hh-tag", "rect = " + rectF.toString());

            // The camera frame is rotated: its top/bottom map to screen x, its left/right to screen y
            RectF other = new RectF();
            float x = rectF.top;

            float t = (x / (HuaWeiCameraMultiCodeScanActivity.sw/2)) * HuaWeiCameraMultiCodeScanActivity.leftM;

            other.left = HuaWeiCameraMultiCodeScanActivity.sw - scaleWidth(rectF.top) + HuaWeiCameraMultiCodeScanActivity.leftM;
            YZJLog.error("hh-tag","x = " + x + ", t = " + t + " width = " + HuaWeiCameraMultiCodeScanActivity.sw + ", left = " + other.left);
            other.top = scaleHeight(rectF.left) + HuaWeiCameraMultiCodeScanActivity.topM + 0;
            other.right = HuaWeiCameraMultiCodeScanActivity.sw - scaleWidth(rectF.bottom) + HuaWeiCameraMultiCodeScanActivity.leftM;
            other.bottom = scaleHeight(rectF.right) + HuaWeiCameraMultiCodeScanActivity.topM + 0;

            YZJLog.error("hh-tag", "other = " + other.toString());
            int midX = (int) (other.left + (other.right - other.left) / 2);
            int minY = (int) (other.top + (other.bottom - other.top) / 2);
            int left = midX - w / 2;
            int top = minY - h / 2;

            YZJLog.error("im-tag", "midX = " + midX + ", minY = " + minY);
            YZJLog.error("im-tag", "left = " + left + ", top = " + top);

            if (iconBitmap != null && !alreadyHaveSourceBitmap) {
                YZJLog.error("im-tag", "sourceBitmap: width = " + iconBitmap.getWidth() + ", height = " + iconBitmap.getHeight());
                ImageView sourceBitmapIv = new TraceableImageView(layout.getContext());
                sourceBitmapIv.setImageBitmap(iconBitmap);
                FrameLayout.LayoutParams sourceBitmapLp = new FrameLayout.LayoutParams((int)HuaWeiCameraMultiCodeScanActivity.sw, (int)HuaWeiCameraMultiCodeScanActivity.sh);
                sourceBitmapLp.setMargins((int)HuaWeiCameraMultiCodeScanActivity.leftM, (int)HuaWeiCameraMultiCodeScanActivity.topM, 0, 0);
                layout.addView(sourceBitmapIv, sourceBitmapLp);
                sourceBitmapIv.setScaleType(ImageView.ScaleType.FIT_XY);
                YZJLog.error("im-tag", "sourceBitmap: width = " + iconBitmap.getWidth() + ", height = " + iconBitmap.getHeight());
                YZJLog.error("im-tag", "layout: width = " + layout.getWidth() + ", height = " + layout.getHeight());
            }

            TraceableImageView iconIv = new TraceableImageView(layout.getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            iconIv.setImageResource(R.drawable.scan_select);
            layout.addView(iconIv, layoutParams);
            iconIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Reads the data from the nested scan result at tap time; with no
                        // listener, the tap is ignored.
                        clickListener.onIconClick(getScanResult2(TsScanGraphic.this).getScanResult().getData());
                    }
                }
            });
        }

        static ScanResultWithDetect getScanResult2(TsScanGraphic graphic) {
            return graphic.scanResult;
        }

        /**
         * Rebuilds the rectangle from the corner points on each draw, with the same swapped top
         * and bottom as addToLayout, then draws only the text.
         */
        public void drawOnCanvas(Canvas canvas) {
            if (scanResult == null) {
                return;
            }

            int posLeft = scanResult.points.get(0).x;
            int posRight = scanResult.points.get(2).x;
            int posTop = scanResult.points.get(0).y;
            int posBottom = scanResult.points.get(2).y;
            RectF rectF = new RectF(posLeft, posBottom, posRight, posTop);

            RectF other = new RectF();
            other.left = canvas.getWidth() - scaleWidth(rectF.top);
            other.top = scaleHeight(rectF.left);
            other.right = canvas.getWidth() - scaleWidth(rectF.bottom);
            other.bottom = scaleHeight(rectF.right);
            YZJLog.error("im-tag", "rect 2 = " + rectF.toString());
            YZJLog.error("im-tag", "dest 2 = " + other.toString());

            float t1 = other.top;
            float t2 = other.left;
            YZJLog.error("im-tag", "ori = " + scanResult.getScanResult().getData() + ", top = " + t1 + ", left = " + t2);
            YZJLog.error("im-tag", "canvas: width = " + canvas.getWidth() + ", height = " + canvas.getHeight());
            // The data string starts at other.left, with its baseline at other.top.
            canvas.drawText(scanResult.getScanResult().getData(), t2, t1, textPaint);
        }

        public float scaleWidth(float orie) {
            return orie * view.widthScaleFactor;
        }

        public float scaleHeight(float orie) {
            return orie * view.heightScaleFactor;
        }
    }
}
