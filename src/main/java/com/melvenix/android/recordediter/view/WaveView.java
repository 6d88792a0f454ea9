/*
 * Draws recorded samples as thin vertical bars, scaled so that the largest sample seen so far
 * (once it exceeds 1) reaches maxBarHeight. addSample appends a value and redraws, and onDraw
 * normally shows only the newest samples that fit the width. After setHasOver(true), drags in
 * onTouchEvent change scrollOffset, and onDraw turns it into a start index and a pixel shift. When
 * onDraw has to clamp that index it sets atEdge, which the next drag reads.
 */
package com.melvenix.android.recordediter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class WaveView extends View {
    private int lineColor = Color.BLACK;
    private int lineWidth = 1;
    private int barColor = Color.GREEN;
    private int barWidth = 10;
    private int barGap = 30;
    private Integer style;
    private int maxBarHeight = 35;
    private int maxSample = 100;

    //缩放比例，在取值较大或较小时需要进行放大或缩小，避免因显示上的原因对功能造成限制
    private float scale = 0;
    private int peak = 1;

    Paint baselinePaint, barPaint;

    private List<Integer> samples;
    private int visibleCount;

    //录音是否已结束
    private boolean hasOver;


    //是否已滚动到边界
    private boolean atEdge = false;
    private int scrollOffset;
    private int lastTouchX;

    public WaveView(Context context) {
        super(context);
        initAttributes(null);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.WaveView);
        style = array.getInt(R.styleable.WaveView_style, 0);
        lineColor = array.getColor(R.styleable.WaveView_line_color, Color.BLACK);
        lineWidth = array.getDimensionPixelSize(R.styleable.WaveView_line_width, 1);
        barColor = array.getColor(R.styleable.WaveView_bar_color, Color.GREEN);
        barWidth = array.getDimensionPixelSize(R.styleable.WaveView_bar_width, 10);
        barGap = array.getDimensionPixelSize(R.styleable.WaveView_bar_gap, 30);
        maxBarHeight = array.getDimensionPixelSize(R.styleable.WaveView_max_bar_height, 35);
        array.recycle();

        // The paints and spacing below use these fixed sizes rather than the ones read above,
        // which makes each bar slot 4 + 7 = 11 pixels wide.
        lineWidth = 1;
        barGap = 7;
        barWidth = 4;

        baselinePaint = new Paint();
        baselinePaint.setStrokeWidth(lineWidth);
        baselinePaint.setColor(lineColor);

        barPaint = new Paint();
        barPaint.setStrokeWidth(barWidth);
        barPaint.setAntiAlias(false);
        LinearGradient mLinearGradientShader = new LinearGradient(0, 0, 0, maxBarHeight, Color.parseColor("#4EB5FB"), Color.parseColor("#3C4DFF"), Shader.TileMode.MIRROR);
        barPaint.setShader(mLinearGradientShader);
    }

    public void addSample(int sample) {
        if (sample > peak) {
            peak = sample;
            // Example: with maxSample 100, a new peak of 200 gives scale 0.5. onDraw's height
            // formula then reduces to sample / peak * maxBarHeight, so 200 draws at 35 pixels and
            // 100 draws at 17 after the int cast.
            scale = (float) maxSample / sample;
        }
        if (samples == null) {
            samples = new ArrayList<>();
        }
        samples.add(sample);
        invalidate();
    }

    public void clearSamples() {
        // Only the list is reset; peak and scale keep their values for later samples.
        samples = new ArrayList<>();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerY = getHeight() / 2;

        if (visibleCount == 0) {
            // Computed once, for example 550 / 11 = 50 slots. A width of 0 leaves it at 0, so the
            // division is tried again on the next draw.
            visibleCount = getWidth() / (barGap + barWidth);
        }

        //base draw
        if (style == 0) {
            canvas.drawLine(0, centerY, getWidth(), centerY, baselinePaint);
        }

        if (samples != null) {
            int beginIndex = 0;
            int offset = 0;
            if (hasOver && scrollOffset != 0) {
                // Example: 80 samples, 50 slots and scrollOffset -25 give a base index of 30. In
                // Java -25 / 11 = -2 and -25 % 11 = -3, so drawing starts at sample 28, shifted 3
                // pixels to the right.
                int oriBeginIndex = samples.size() > visibleCount ? samples.size() - visibleCount : 0;
                beginIndex = (scrollOffset) / (barWidth + barGap);
                offset = (scrollOffset) % (barWidth + barGap);
                beginIndex = oriBeginIndex + beginIndex;
                // This chain is the only place atEdge changes. Out-of-range indexes are pinned to
                // the first or last sample, and the pixel shift is dropped.
                if (beginIndex < 0) {
                    beginIndex = 0;
                    offset = 0;
                    atEdge = true;
                } else if (beginIndex < samples.size()) {
                    atEdge = false;
                } else {
                    beginIndex = samples.size() - 1;
                    offset = 0;
                    atEdge = true;
                }
            } else if (samples.size() > visibleCount) {
                beginIndex = samples.size() - visibleCount;
            }

            int height = maxBarHeight;
            for (int i = beginIndex; i < samples.size(); i++) {
                int sample = samples.get(i);
                int end = (int) ((float) sample * scale / maxSample * height);
                int start = 0;
                int px = 0;
                if (style == 0) {
                    // Adding half the stroke width keeps the bar's left edge at the start of its
                    // slot, so the fourth visible bar sits at 3 * 11 + 2 = 35.
                    px = (i - beginIndex) * (barGap + barWidth) + barWidth / 2 - offset;
                    // On a 100 pixel tall view, a 35 pixel bar runs from 32 to 67.
                    start = (getHeight() - end) / 2;
                    end = end + (getHeight() - end) / 2;
                } else if (style == 1) {
                    px = (i - beginIndex) * (barGap + barWidth) + barWidth / 2 - offset;
                    start = getHeight() - end;
                    end = getHeight();
                } else {
                    end = 0;
                }
                canvas.drawLine(px, start, px, end, barPaint);
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) event.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getRawX();
                // at the edge, only scrolling back towards the start position is allowed
                if (atEdge && !((scrollOffset > 0 && (lastTouchX - moveX) < 0) || (scrollOffset < 0 && (lastTouchX - moveX) > 0))) {
                    return true;
                }
                // Drag distance is damped to 70%, and the compound assignment truncates to int. A
                // 5 pixel leftward drag from offset 10 gives 13.5, which is stored as 13.
                scrollOffset += (lastTouchX - moveX) * 0.7;
                lastTouchX = moveX;
                invalidate();
                return true;
        }
        // All other actions are reported as handled too, so the view keeps receiving the rest of
        // the gesture.
        return true;
    }

    public void setHasOver(boolean hasOver) {
        this.hasOver = hasOver;
    }

}
