/*
 * Draws a seek bar that can highlight a span between two progress values in a fixed blue over the
 * normal track. setFromAndToProgress stores the span as percentages. Each onDraw then reads the
 * current bounds of the progress layer and the thumb and turns the span into pixels. The span is
 * skipped when both values are equal or when it is no wider than half the thumb.
 */
package com.calnetec.view.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class ProgressSeekBar extends AppCompatSeekBar {

    private int fromProgress = 0;
    private int toProgress = 0;
    private Rect progressBounds;
    private Rect thumbBounds;

    public ProgressSeekBar(Context context) {
        super(context);
    }

    public ProgressSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads the bounds fresh on each draw, since layout can change them; earlier values are kept
     * if the layer or the thumb is missing.
     */
    private void getProgressLocation() {
        LayerDrawable progressDrawable = (LayerDrawable) getProgressDrawable();
        if (progressDrawable != null) {
            Drawable p = progressDrawable.findDrawableByLayerId(android.R.id.progress);
            if (p != null) {
                Rect bounds = p.getBounds();
                progressBounds = bounds;
            }
        }
        if (getThumb() != null) {
            thumbBounds = getThumb().getBounds();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fromProgress == toProgress) {
            Rect rect = new Rect(0, 0, 0, 0);
            Paint paint = new Paint();
            canvas.drawRect(rect, paint);
            return;
        }
        getProgressLocation();
        int progressWidth = progressBounds.width();
        int progressHeight = progressBounds.height();
        int SeekBarheight = getHeight();
        // Left edge of the track, taken as centred horizontally in the view.
        int seekBarX = (getWidth() - progressWidth) / 2;
        int directionProgress = toProgress > fromProgress ? 1 : 0;
        // Progress is treated as 0 to 100: with view width 440, track 400, from 25 and to 75, the
        // x positions are 20 + 100 = 120 and 20 + 300 = 320.
        int fromWidth = seekBarX + fromProgress * progressWidth / 100;
        int toWidth = seekBarX + toProgress * progressWidth / 100;
        int thumbWidth = thumbBounds.width();
        int move = Math.abs(toWidth - fromWidth);
        // nothing to highlight while the range is hidden under the thumb
        if (move <= thumbWidth / 2) {
            return;
        }
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#3E53F1"));
        Rect rect = new Rect();
        if (directionProgress != 0) {
            // A forward span stops half a thumb short of its end so it doesn't run under the
            // thumb; with a 40 px thumb the example above fills 120 to 300. The top and bottom
            // centre the span on the track height.
            rect.set(fromWidth, (SeekBarheight - progressHeight) / 2, toWidth - thumbWidth / 2, SeekBarheight - (SeekBarheight - progressHeight) / 2);
        } else {
            rect.set(fromWidth, (SeekBarheight - progressHeight) / 2, toWidth + thumbWidth / 2, SeekBarheight - (SeekBarheight - progressHeight) / 2);
        }
        canvas.drawRect(rect, paint);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setFromAndToProgress(int from, int to) {
        this.fromProgress = from;
        this.toProgress = to;
    }
}
