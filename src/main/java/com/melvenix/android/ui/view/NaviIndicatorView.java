/*
 * Draws count dots of the given radius in a row with a fixed gap, all in the normal colour. One
 * more dot is then drawn over them in the selected colour at position currentIndex + offset, so a
 * fractional offset places it between two dots. setContentView feeds the pager's scroll position
 * and offset into setCurrentIndex on each scroll callback. Setters that change the size request a
 * layout as well as a redraw; colour setters only redraw.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of page dots under a pager: the selected dot is drawn in the selected colour, and while
 * the pages scroll the selection slides between dots with the scroll offset.
 */
public class NaviIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private float radius = 8f;
    /** The gap between two dots. */
    private float stroke = 16f;
    private int normalColor = Color.LTGRAY;
    private int selectedColor = Color.DKGRAY;
    private int currentIndex;
    private float offset;

    public NaviIndicatorView(Context context) {
        super(context);
    }

    public NaviIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Follows the pager: the selection moves with its scrolling.
     */
    public void setContentView(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                NaviIndicatorView.this.onPageScrolled(position, positionOffset);
            }
        });
    }

    /**
     * Space left below the dots.
     */
    public void setBottomMargin(int margin) {
        // The margin is kept as bottom padding, so onMeasure adds it to the height and onDraw
        // centres the dots above it.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), margin);
    }

    public void setCirclesCounts(int count) {
        // Negative counts become 0, which measures only the padding and draws nothing.
        this.count = Math.max(0, count);
        requestLayout();
        invalidate();
    }

    public void setCircleRadius(float radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    public void setCircleStoken(float stroke) {
        this.stroke = stroke;
        requestLayout();
        invalidate();
    }

    public void setCircleNormalColor(int color) {
        this.normalColor = color;
        invalidate();
    }

    public void setCircleSelectedColor(int color) {
        this.selectedColor = color;
        invalidate();
    }

    /** Selects dot index; offset (0..1) is how far the selection has moved on to the next dot. */
    public void setCurrentIndex(int index, float offset) {
        this.currentIndex = index;
        this.offset = offset;
        invalidate();
    }

    public void onPageScrolled(int position, float positionOffset) {
        setCurrentIndex(position, positionOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is dots plus gaps plus padding. For example, 3 dots of radius 8 with gap 16
        // give 3 * 16 + 2 * 16 = 80 px plus padding. Math.max keeps the gap term at 0 when there
        // are no dots.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * stroke) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count == 0) {
            return;
        }
        float content = count * 2 * radius + (count - 1) * stroke;
        // This is the centre of the first dot, with the row of dots centred in the whole view
        // width; horizontal padding only affects measuring.
        float left = (getWidth() - content) / 2f + radius;
        // The dots are centred vertically between the top and bottom padding.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        paint.setColor(normalColor);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * (2 * radius + stroke), cy, radius, paint);
        }
        paint.setColor(selectedColor);
        // Index 1 with offset 0.5 gives 1.5, halfway between dots 1 and 2; with radius 8 and gap
        // 16 that is 48 px right of the first centre. The min keeps the selection from sliding
        // past the last dot.
        float selected = Math.min(count - 1, currentIndex + offset);
        canvas.drawCircle(left + selected * (2 * radius + stroke), cy, radius, paint);
    }
}
