/*
 * Draws one round color swatch that can show a selection ring. The owner sets its color with
 * setDotColor and toggles the ring with setSelect. setEnabled swaps the drawn color between that
 * color and a color taken from the skin, and clears the ring. isSelected reports this ring flag
 * rather than the View's own selected state.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;

/**
 * 可用色块
 */

public class DotColor extends View {

    private Paint paint;
    /**
     * Ring flag, kept apart from View's built-in selected state and set through setSelect.
     */
    private boolean selected = false;
    /**
     * Skin color drawn while disabled, read once at construction.
     */
    private int defaultColor;
    /**
     * Color last passed to setDotColor and restored on enable; 0 until then.
     */
    private int configuredColor;
    /**
     * Color actually drawn and reported by getDotColor: either configuredColor or defaultColor.
     */
    private int currentColor;

    public DotColor(Context context) {
        this(context, null);
    }

    public DotColor(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotColor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        defaultColor = SkinManager.INSTANCE.getColor(R.color.seprator_line_common_dark);
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int getDotColor() {
        return currentColor;
    }

    public String getDotColorString() {
        // Drops the alpha byte when toHexString yields eight digits: 0xFF3879E1 gives "ff3879e1",
        // then "#3879e1". Colors with a zero top byte keep fewer digits with no padding, so 0
        // gives "#0".
        String color16 = Integer.toHexString(currentColor);
        if (color16.length() == 8) {
            color16 = color16.substring(2);
        }
        return "#" + color16;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(currentColor);
        // Uses the width for both centre coordinates, so a square view is assumed. With width 100:
        // cX is 50, strokeWidth 2.5, and the fill radius 50 - 12.5 = 37.5; the ring is drawn at
        // radius 47.5, so its outer edge stays inside the bounds.
        float cX = getWidth() / 2f;
        float cY = cX;
        float strokeWidth = (float) (cX * 0.05);
        float radius = cX - 4 * strokeWidth - strokeWidth;
        canvas.drawCircle(cX, cY, radius, paint);
        if (selected) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawCircle(cX, cY, cX - strokeWidth, paint);
        }
    }

    public void setDotColor(int color) {
        this.configuredColor = color;
        currentColor = color;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            currentColor = configuredColor;
        } else {
            currentColor = defaultColor;
        }
        // Any enable change drops the ring; the owner must call setSelect to show it again.
        selected = false;
        super.setEnabled(enabled);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Unlike View.setSelected, this only changes the ring flag and redraws.
     */
    public void setSelect(boolean selected) {
        this.selected = selected;
        invalidate();
    }
}
