/*
 * Draws five stars in one Path each and colours the ones up to the stored rating; the widget
 * measures 40 dp per star. On finger lift, the touch x is mapped to a star index, stored, redrawn
 * and passed to the listener. Disabling the view stops taps from changing the rating.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars in a row; a tap on a star selects it and those before it, and the listener gets the
 * 0-based index of the tapped star (-1 for none).
 */
public class CustomRatingStar extends View {

    public interface iSelectListener {
        void onSelect(int rating);
    }

    private static final int STAR_COUNT = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    /**
     * -1 means no star is selected, so every star is drawn in normalColor until the first tap.
     */
    private int rating = -1;
    private int normalColor = Color.parseColor("#FFDDDDDD");
    private int selectedColor = Color.parseColor("#FFFFB400");
    private iSelectListener listener;

    public CustomRatingStar(Context context) {
        super(context);
    }

    public CustomRatingStar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatingStarListener(iSelectListener listener) {
        this.listener = listener;
    }

    public int getRating() {
        return rating;
    }

    /**
     * Each star gets an equal share of the width inside the padding; touch mapping and drawing
     * both use it, so hits match what is drawn.
     */
    private float starWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (40 * density);
        // resolveSize lets an exact or smaller parent size win over the 40 dp per star wanted
        // here.
        setMeasuredDimension(resolveSize(size * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float x = event.getX() - getPaddingLeft();
            // With 200 px and no padding, each star is 40 px: x = 95 gives 2 (the third star), x
            // past the right edge is held at 4, and a touch in the left padding gives -1, clearing
            // the rating.
            int index = x < 0 ? -1 : Math.min(STAR_COUNT - 1, (int) (x / starWidth()));
            rating = index;
            invalidate();
            if (listener != null) {
                listener.onSelect(index);
            }
            performClick();
        }
        // Returning true for every event, including ACTION_DOWN, is what makes the view receive
        // the later ACTION_UP.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = starWidth();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // 0.45 of the smaller cell side leaves a gap between stars. For an 80 px cell the outer
        // radius is 36 px and the inner one 14.4 px.
        float outer = Math.min(w, h) * 0.45f;
        float inner = outer * 0.4f;
        float cy = getPaddingTop() + h / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = getPaddingLeft() + w * i + w / 2f;
            star.rewind();
            for (int p = 0; p < 10; p++) {
                // Ten points 36 degrees apart, starting straight up at -90 degrees, alternate
                // outer tips and inner corners.
                double angle = Math.PI / 5 * p - Math.PI / 2;
                float r = p % 2 == 0 ? outer : inner;
                float px = cx + (float) (r * Math.cos(angle));
                float py = cy + (float) (r * Math.sin(angle));
                if (p == 0) {
                    star.moveTo(px, py);
                } else {
                    star.lineTo(px, py);
                }
            }
            star.close();
            // Stars up to and including the tapped index are highlighted.
            paint.setColor(i <= rating ? selectedColor : normalColor);
            canvas.drawPath(star, paint);
        }
    }
}
