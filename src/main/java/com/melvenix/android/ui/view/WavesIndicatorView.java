/*
 * Hosts a WavesIndicator in a view that is 45 dp square by default, painted with a filled,
 * anti-aliased Paint. The colour of that Paint comes from the AVLoadingIndicatorView attributes.
 * The animations start at the first layout, and onDraw hands the canvas to the indicator. Changing
 * the wave count or the duration replaces the indicator, and after the first layout the new one
 * starts at once. Hiding or showing the view ends or restarts the animations, and detaching the
 * view cancels them.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.wang.avi.R;
import com.wang.avi.indicator.BaseIndicatorController;

public class WavesIndicatorView extends View {


    /**
     * The Indicator.
     */
    BaseIndicatorController indicator;

    /**
     * The Paint.
     */
    Paint paint;

    /**
     * The Color.
     */
    int color;

    /**
     * False until the first onLayout; before that no animation is started or cancelled.
     */
    private boolean laidOut;

    private int waveCount = 3;
    private long duration = 1000;

    /**
     * Instantiates a new waves indicator view.
     *
     * @param context the context
     */
    public WavesIndicatorView(Context context) {
        super(context);
        init(null, 0);
    }

    /**
     * Instantiates a new waves indicator view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public WavesIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    /**
     * Instantiates a new waves indicator view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public WavesIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Once laid out, the old indicator's animators are cancelled before it is replaced, so they
     * stop updating the arrays and stop requesting redraws.
     */
    private void createIndicator() {
        if (laidOut && indicator != null)
            indicator.setAnimationStatus(BaseIndicatorController.AnimStatus.CANCEL);
        indicator = new WavesIndicator(waveCount, duration);
        indicator.setTarget(this);
        if (laidOut) startAnim();
    }

    private int dpToPx(int dp) {
        // The result is truncated: 45 dp at density 1.5 gives 67 px, not 67.5.
        return (int) (getContext().getResources().getDisplayMetrics().density * dp);
    }


    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.AVLoadingIndicatorView);
        // The colour defaults to white when the attribute is absent, and the TypedArray must be
        // recycled after it is read.
        color = a.getColor(1, Color.WHITE);
        a.recycle();

        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);


        createIndicator();
    }

    /**
     * EXACTLY uses the parent's size and AT_MOST caps the desired size, so 90 px under AT_MOST 60
     * gives 60. UNSPECIFIED keeps the desired size.
     */
    private int measureDimension(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) result = specSize;
        else if (specMode == MeasureSpec.AT_MOST) result = Math.min(size, specSize);
        return result;
    }

    void startAnim() {
        indicator.initAnimation();
    }

    void drawIndicator(Canvas canvas) {
        indicator.draw(canvas, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //cancel all animations
        indicator.setAnimationStatus(BaseIndicatorController.AnimStatus.CANCEL);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicator(canvas);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Only the first layout starts the animations; later layout passes do not restart them.
        if (!laidOut) {
            laidOut = true;
            startAnim();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = dpToPx(45);
        int height = dpToPx(45);


        setMeasuredDimension(measureDimension(width, widthMeasureSpec),
                measureDimension(height, heightMeasureSpec));

    }


    public void setDuration(long duration) {
        this.duration = duration;
        // As in the WavesIndicator constructor, a duration of zero or less becomes 300 ms.
        if (duration <= 0) this.duration = 300;
        createIndicator();
    }

    public void setWaveCount(int waveCount) {
        this.waveCount = waveCount;
        // Values above 3 are stored as given, and the WavesIndicator constructor caps them.
        if (waveCount <= 0) this.waveCount = 1;
        createIndicator();
    }

    public void setWaveCountAndDuration(int waveCount, long duration) {
        this.setWaveCount(waveCount);
        this.setDuration(duration);
        // The indicator built last reflects both values.
        createIndicator();
    }


    /**
     * Sets indicator color.
     *
     * @param id the id like {@code android.R.color.black}
     */
    public void setIndicatorColor(int id) {
        // Resources.getColor throws NotFoundException for an unknown id. The new colour shows on
        // the next redraw.
        color = getResources().getColor(id);
        if (paint != null)
            paint.setColor(color);
    }


    @Override
    public void setVisibility(int visibility) {
        // Calls that repeat the current visibility are ignored, so they do not restart the
        // animations.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);

            if (visibility == GONE || visibility == INVISIBLE) {
                indicator.setAnimationStatus(BaseIndicatorController.AnimStatus.END);
            } else {
                indicator.setAnimationStatus(BaseIndicatorController.AnimStatus.START);
            }
        }
    }


}
