/*
 * EditText whose rounded background comes from a RoundViewDelegate built from the same XML
 * attributes and follows the view's size. onLayout refreshes the corners after each layout, and
 * onMeasure can force a square shape.
 */
package com.galvonex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.flyco.roundview.RoundViewDelegate;

/**
 * @Description : 自定义圆角实现
 */
public class RoundEditText extends EditText {

    private RoundViewDelegate delegate;

    public RoundEditText(Context context) {
        this(context, null);
    }

    /**
     * Both shorter constructors chain down to the three-argument one with defStyleAttr 0, so the
     * delegate is created on every construction path.
     */
    public RoundEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delegate = new RoundViewDelegate(this, context, attrs);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The half-height radius uses integer division: a height of 48 gives 24, and so does 49.
        if (delegate.isRadiusHalfHeight()) delegate.setCornerRadius(getHeight() / 2);
        else delegate.setBgSelector();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Squaring applies only once an earlier layout has given the view a positive size, so the
        // first measure uses the parent's specs. After that, a 120x80 view is measured at exactly
        // 120x120.
        if (delegate.isWidthHeightEqual() && getWidth() > 0 && getHeight() > 0) {
            int size = Math.max(getWidth(), getHeight());
            int measureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            super.onMeasure(measureSpec, measureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
