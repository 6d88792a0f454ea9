/*
 * Draws one circle per page, centred in the padded area, plus a selected circle on top whose x
 * position comes from the page index and scroll offset that Banner forwards. updateIndicator
 * resets the offset and hides the view below two pages, and the onPage callbacks then move the
 * selected dot. The radius and spacing setters convert dp to pixels and request a new layout,
 * because they change the measured size.
 */
package com.galvonex.ui.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图的圆点指示器：每页一个圆点，选中页的圆点用选中色，翻页时选中点随滑动偏移移动。
 * Radii and spacing are given in dp.
 */
public class IndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Read once at construction; every dp setter multiplies by it, so 3dp at density 2 is 6px.
     */
    private final float density;
    private int normalColor = Color.LTGRAY;
    private int selectedColor = Color.DKGRAY;
    private float normalRadius;
    private float selectedRadius;
    private float spacing;
    private int count;
    private int currentPosition;
    /**
     * Fraction of the way from currentPosition towards the next page, as given by the pager's
     * scroll callback.
     */
    private float offset;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        normalRadius = 3 * density;
        selectedRadius = 3 * density;
        spacing = 8 * density;
    }

    public IndicatorView setNormalColor(int color) {
        this.normalColor = color;
        invalidate();
        return this;
    }

    public IndicatorView setSelectedColor(int color) {
        this.selectedColor = color;
        invalidate();
        return this;
    }

    public IndicatorView setNormalRadius(float radiusDp) {
        this.normalRadius = radiusDp * density;
        requestLayout();
        return this;
    }

    public IndicatorView setSelectedRadius(float radiusDp) {
        this.selectedRadius = radiusDp * density;
        requestLayout();
        return this;
    }

    public IndicatorView setIndicatorSpacing(float spacingDp) {
        this.spacing = spacingDp * density;
        requestLayout();
        return this;
    }

    /**
     * Sets how many dots there are and which one is selected. Fewer than two pages show no dots.
     */
    public void updateIndicator(int count, int currentPosition) {
        this.count = Math.max(0, count);
        // Clamps the selection to a valid index: with count 4, a position of 7 becomes 3, and with
        // no pages it is 0.
        this.currentPosition = this.count == 0 ? 0 : Math.max(0, Math.min(currentPosition, this.count - 1));
        this.offset = 0f;
        setVisibility(this.count > 1 ? VISIBLE : GONE);
        requestLayout();
        invalidate();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (count == 0) {
            return;
        }
        // The modulo keeps the index inside the dot count.
        currentPosition = position % count;
        offset = positionOffset;
        invalidate();
    }

    public void onPageSelected(int position) {
        if (count == 0) {
            return;
        }
        currentPosition = position % count;
        offset = 0f;
        invalidate();
    }

    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Layout spaces the dots by the larger radius, so a bigger selected dot does not overlap its
     * neighbours.
     */
    private float maxRadius() {
        return Math.max(normalRadius, selectedRadius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float radius = maxRadius();
        // At density 2 with the defaults, radius is 6px and spacing 16px, so 4 dots need 4·12 +
        // 3·16 = 96px plus horizontal padding; resolveSize then applies the parent's limits.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 1) {
            return;
        }
        float radius = maxRadius();
        float step = 2 * radius + spacing;
        float contentWidth = count * 2 * radius + (count - 1) * spacing;
        // Centres the row in the padded width and moves to the first dot's centre, so the dots
        // stay centred if the view is wider than measured.
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2f + radius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        paint.setColor(normalColor);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * step, cy, normalRadius, paint);
        }
        // The selected dot slides towards the next one with the scroll offset; from the last page
        // it moves back to the first.
        float selectedX;
        if (currentPosition == count - 1 && offset > 0f) {
            // From the last of 4 dots at offset 0.5, x is startX + 3·step·0.5, halfway back to the
            // first dot.
            selectedX = startX + (count - 1) * step * (1f - offset);
        } else {
            // Otherwise the dot moves linearly: on page 1 at offset 0.25 it sits at startX +
            // 1.25·step.
            selectedX = startX + (currentPosition + offset) * step;
        }
        paint.setColor(selectedColor);
        canvas.drawCircle(selectedX, cy, selectedRadius, paint);
    }
}
