/*
 * Draws a camera scanning overlay: a dimmed mask with a rounded hole for the scan frame, wrapped
 * hint text below it, white L-shaped corners and an animated green scan line with a glow trailing
 * above it. onMeasure computes the frame with computeFrame from the style set by setParams and the
 * fold flag, unless setScanFrame has fixed it. onDraw moves the line on each pass and schedules
 * the next redraw of the frame area, which keeps the animation running.
 */
package com.galvonex.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.melvenix.android.util.DensityUtil;

import java.util.ArrayList;

public class AutoScannerView extends View {

    private final int maskColor = Color.parseColor("#4D000000");

    private final int cornerColor = Color.parseColor("#FFFFFF");

    private final int textColor = Color.parseColor("#FFFFFF");

    /**
     * dp() reads the context's display metrics. It can run in field initializers because they
     * execute after the View super constructor has stored the context.
     */
    private final int cornerLength = dp(20);
    private final int cornerStroke = dp(2);
    private final int cornerRadius = dp(3);
    private final int cornerSize = dp(20);

    private String defaultText;

    private String ocrText;

    /**
     * Pixels from the frame top down to the scan line, advanced by 6 on each onDraw.
     */
    private int scanLineOffset = 0;

    private int frameStyle = 0;
    private boolean foldStatus = false;
    private static final int FRAME_STYLE_SQUARE = 1;

    private Paint cornerPaint;
    private TextPaint textPaint;
    private final ArrayList<String> textLines;
    /**
     * Height of one wrapped text line: descent minus ascent of the 13sp text paint.
     */
    private final int textLineHeight;

    private final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scanLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix glowMatrix = new Matrix();
    private final int scanLineWidth = dp(1);
    private int defaultWidth = dp(300);
    private int defaultHeight = defaultWidth;
    private int scanLineHeight = dp(10);
    Rect frameRect;
    /**
     * Set once setScanFrame is called; from then on onMeasure keeps the given frame.
     */
    private boolean customFrame;

    public AutoScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        maskPaint.setColor(maskColor);

        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.setColor(cornerColor);
        cornerPaint.setStrokeWidth(cornerStroke);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeCap(Paint.Cap.ROUND);
        cornerPaint.setStrokeJoin(Paint.Join.ROUND);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(DensityUtil.sp2px(context, 13));
        textLineHeight = (int) (textPaint.descent() - textPaint.ascent());
        textLines = new ArrayList<>();
    }

    /**
     * 测量文本换行布局
     */
    private void layoutText(String string, int width) {
        wrapText(string, width, textLines);
    }

    /**
     * Fills res with lines that fit width. breakText returns how many characters from index fit,
     * and that slice is trimmed and added. A count of zero, e.g. when width is smaller than one
     * character, ends the loop so it cannot spin.
     */
    private void wrapText(String string, int width, ArrayList<String> res) {
        res.clear();
        float[] mw = new float[1];
        int index = 0;
        while (index < string.length()) {
            int count = textPaint.breakText(string, index, string.length(), true, width, mw);
            if (count <= 0) break;
            int next = index + count;
            res.add(string.substring(index, next).trim());
            index = next;
        }
    }

    /**
     * @param isPortrait multi模式固定宽高是否按折叠屏竖屏计算
     */
    public static Rect computeFrame(
            int frameStyle,
            int width,
            int height,
            boolean isPortrait,
            float density) {
        // An unmeasured or empty view gets an empty frame.
        if (width <= 0 || height <= 0) {
            return new Rect(0, 0, 0, 0);
        }

        // 按折叠屏方案
        if (frameStyle == FRAME_STYLE_SQUARE) {
            // Division happens before the multiply. Width 1080 gives 1080/12*4 = 360 when portrait
            // or 1080/6*4 = 720 otherwise, and the square is centred both ways.
            int scannerSize = width / (isPortrait ? 12 : 6) * 4;
            int left = (width - scannerSize) / 2;
            int top = (height - scannerSize) / 2;
            return new Rect(left, top, left + scannerSize, top + scannerSize);
        }

        // 1. 水平方向：左右各 16dp
        int marginH = Math.round(16f * density);
        // Clamped at zero for views narrower than both margins.
        int frameW = Math.max(0, width - marginH * 2);
        int left = (width - frameW) / 2;

        // 2. 垂直方向：框高 80dp，中心位于高度的三分之一处
        int frameH = Math.round(80f * density);
        // With density 3 and height 1920 the frame is 240 px high and its top is 640 - 120 = 520.
        // The checks below pull it back inside a view too short for that.
        int frameTop = height / 3 - frameH / 2;
        // 防止越界
        if (frameTop < 0) {
            frameTop = 0;
        }
        if (frameTop + frameH > height) {
            frameTop = Math.max(0, height - frameH);
        }

        return new Rect(left, frameTop, left + frameW, frameTop + frameH);
    }

    /**
     * Rounds to the nearest pixel, e.g. 20dp at density 2.75 gives (int)(55.5) = 55.
     */
    private int dp(int value) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private void drawCorners(Canvas canvas) {
        // Insets by half the stroke so the stroke's outer edge lies on the frame edge, not outside
        // it.
        float half = cornerStroke / 2f;
        float left = frameRect.left + half;
        float top = frameRect.top + half;
        float right = frameRect.right - half;
        float bottom = frameRect.bottom - half;

        float cl = cornerLength;
        // The radius is capped at half the arm length so each arc fits within its L.
        float cr = Math.min(cornerRadius, cl / 2f);

        Path path = new Path();

        // 左上L：横→角→竖
        path.moveTo(left + cl, top);
        path.lineTo(left + cr, top);
        path.arcTo(new RectF(left, top, left + cr * 2, top + cr * 2), -90, -90);
        path.lineTo(left, top + cl);
        canvas.drawPath(path, cornerPaint);
        path.reset();

        // 右上L：横→角→竖
        path.moveTo(right - cl, top);
        path.lineTo(right - cr, top);
        path.arcTo(new RectF(right - cr * 2, top, right, top + cr * 2), -90, 90);
        path.lineTo(right, top + cl);
        canvas.drawPath(path, cornerPaint);
        path.reset();

        // 左下L：竖→角→横
        path.moveTo(left, bottom - cl);
        path.lineTo(left, bottom - cr);
        path.arcTo(new RectF(left, bottom - cr * 2, left + cr * 2, bottom), 180, -90);
        path.lineTo(left + cl, bottom);
        canvas.drawPath(path, cornerPaint);
        path.reset();

        // 右下L：竖→角→横
        path.moveTo(right, bottom - cl);
        path.lineTo(right, bottom - cr);
        path.arcTo(new RectF(right - cr * 2, bottom - cr * 2, right, bottom), 0, 90);
        path.lineTo(right - cl, bottom);
        canvas.drawPath(path, cornerPaint);
    }

    private void drawScanLine(Canvas canvas) {
        float y = frameRect.top + scanLineOffset;

        // 光晕 —— 径向渐变，由中心不透明渐变到边缘透明
        float centerX = (frameRect.left + frameRect.right) / 2f;

        // The glow's horizontal radius scales with the frame width by a fixed ratio; its vertical
        // radius is 20dp.
        float ellipseWidth = (frameRect.right - frameRect.left) * 155.138f / 343;
        float ellipseHeight = dp(20);
        // The gradient is defined on a unit circle at the origin. This matrix stretches it to the
        // ellipse radii and moves its centre to the line.
        glowMatrix.setScale(ellipseWidth, ellipseHeight);
        glowMatrix.postTranslate(centerX, y);

        Shader glowShader = new RadialGradient(
                0, 0, 1f,
                0xFF2DA74E, 0x002DA74E,
                Shader.TileMode.CLAMP);
        glowShader.setLocalMatrix(glowMatrix);
        glowPaint.setShader(glowShader);
        glowPaint.setAlpha(153); // 60% 整体透明度

        int saved = canvas.save();
        // Clipping to the part of the frame above y keeps only the upper half of the glow, so it
        // trails above the line as the line moves down.
        canvas.clipRect(frameRect.left, frameRect.top, frameRect.right, (int) y);
        canvas.drawRect(centerX - ellipseWidth,
                y - ellipseHeight,
                centerX + ellipseWidth,
                y + ellipseHeight, glowPaint);
        canvas.restoreToCount(saved);

        // 中心亮条 —— 两端透明、中间不透明的线性渐变，宽 1dp
        Shader coreShader = new LinearGradient(
                frameRect.left, 0, frameRect.right, 0,
                new int[]{0x0064D983, 0xFF64D983, 0x0064D983},
                new float[]{0f, 0.495192f, 1f},
                Shader.TileMode.CLAMP);
        scanLinePaint.setShader(coreShader);
        scanLinePaint.setStrokeWidth(scanLineWidth);
        scanLinePaint.setAlpha(204); // 80 %
        canvas.drawLine(frameRect.left, y, frameRect.right, y, scanLinePaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();
        // Nothing is drawn until onMeasure or setScanFrame has produced a frame.
        if (frameRect == null) {
            return;
        }
        // 1. 遮罩（减去圆角扫描框）
        Path maskPath = new Path();
        maskPath.addRect(0, 0, width, height, Path.Direction.CW);
        Path framePath = new Path();
        framePath.addRoundRect(new RectF(frameRect),
                cornerRadius,
                cornerRadius,
                Path.Direction.CW);
        // Subtracting the rounded frame leaves a hole, so the mask dims everything except the scan
        // area.
        maskPath.op(framePath, Path.Op.DIFFERENCE);
        canvas.drawPath(maskPath, maskPaint);

        // 2. 文字（支持换行）
        final String text = !TextUtils.isEmpty(ocrText) ? ocrText : defaultText;
        if (!TextUtils.isEmpty(text)) {
            // Text wraps at the view width less 30dp on each side and starts 25dp below the frame,
            // with each line centred.
            layoutText(text, width - dp(30) * 2);
            if (textLines.size() > 0) {
                float y = frameRect.bottom + dp(25);
                for (String line : textLines) {
                    float lineWidth = textPaint.measureText(line);
                    canvas.drawText(line, (width - lineWidth) / 2, y, textPaint);
                    y += textLineHeight;
                }
            }
        }

        // 3. 四角白框
        drawCorners(canvas);

        // 4. 扫描线（循环）
        if (scanLineOffset > frameRect.bottom - frameRect.top) {
            scanLineOffset = 0;
        } else {
            scanLineOffset += 6;
        }
        drawScanLine(canvas);

        // Asks for another draw after 10 ms, limited to the frame rectangle, which keeps the loop
        // going.
        postInvalidateDelayed(10,
                frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        // A frame from setScanFrame is kept; otherwise it is recomputed on each measure.
        if (!customFrame) {
            float density = getResources().getDisplayMetrics().density;
            frameRect = computeFrame(frameStyle, width, height, foldStatus, density);
        }
    }

    /**
     * @param isLandscape multi模式固定宽高是否按折叠屏竖屏计算
     */
    public void setFoldStatus(boolean isLandscape) {
        // Takes effect only at the next onMeasure, since computeFrame is the only reader.
        foldStatus = isLandscape;
    }

    public String getOcrText() {
        return ocrText;
    }

    public void setOcrText(String ocrText) {
        this.ocrText = ocrText;
        invalidate();
    }

    public void setParams(
            int frameStyle,
            String defaultText) {
        this.frameStyle = frameStyle;
        // frameStyle is read at the next onMeasure; invalidate only redraws with the current
        // frame.
        this.defaultText = defaultText;
        invalidate();
    }

    /**
     * 外部直接指定扫描框
     */
    public void setScanFrame(Rect rect) {
        if (rect == null) {
            return;
        }
        // Copied so that later changes to the caller's Rect do not move the frame.
        this.frameRect = new Rect(rect);
        this.customFrame = true;
        invalidate();
    }
}
