/*
 * A View that draws a semi-transparent black mask over its bounds and clears a clockwise pie
 * wedge, starting at twelve o'clock, in proportion to upload progress. The content below is
 * revealed as progress rises. setUploadProgressPercent clamps the value to 0..100 and redraws only
 * when it changes. onDraw draws the full mask at 0, nothing at 100, and the mask with the wedge
 * cut out in between.
 */
package com.galvonex.voiceassistant.wigdet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class StripImageUploadSweepOverlay extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int uploadProgress;

    public StripImageUploadSweepOverlay(Context context) {
        super(context);
        initPaint();
    }

    public StripImageUploadSweepOverlay(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public StripImageUploadSweepOverlay(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint.setStyle(Paint.Style.FILL);
        // 统一使用半透明黑色作为蒙层，由绘制逻辑自行计算透明扇区。
        paint.setColor(0x80000000);
    }

    public int getUploadProgressPercent() {
        return uploadProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }

        if (uploadProgress >= 100) {
            // 进度满值后不再绘制蒙层。
            return;
        }

        RectF bounds = new RectF(0, 0, width, height);
        if (uploadProgress <= 0) {
            paint.setXfermode(null);
            paint.setColor(0x80000000);
            canvas.drawRect(bounds, paint);
            return;
        }

        float cx = width / 2f;
        float cy = height / 2f;
        // Half the diagonal, so the wedge's circle reaches the corners; half the shorter side
        // would leave the corners masked. Example: a 300x400 view gives radius 250.
        float radius = (float) (Math.hypot(width, height) / 2f);
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // The offscreen layer confines the CLEAR mode to the mask just drawn. Drawn directly,
        // CLEAR would also erase what is already on the canvas beneath this view.
        int saveCount = canvas.saveLayer(bounds, null);

        paint.setXfermode(null);
        paint.setColor(0x80000000);
        canvas.drawRect(bounds, paint);

        // Example: 25% gives a 90 degree sweep, which clears the quarter from 12 to 3 o'clock. The
        // arc starts at -90 because 0 degrees points to 3 o'clock.
        float sweep = 360f * (uploadProgress / 100f);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawArc(arcRect, -90f, sweep, true, paint);
        // Reset so that later drawing starts from a plain paint.
        paint.setXfermode(null);

        canvas.restoreToCount(saveCount);
    }

    public void setUploadProgressPercent(int percent) {
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }

        if (uploadProgress != percent) {
            uploadProgress = percent;
            invalidate();
        }
    }
}
