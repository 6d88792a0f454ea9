/*
 * Draws a label over an image when the view is flagged as a long image. init() sets up the text
 * and background paints once in every constructor. onLayout caches the view's size, and onDraw
 * passes that size and both paints to TTImageUtils.drawLongImageLabel. Calling setLongImage
 * redraws the view so the label appears or disappears.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.utils.TTImageUtils;

public class TextImageView extends AppCompatImageView {

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**text background*/
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Copied from getWidth/getHeight in onLayout, so they stay 0 until the first layout pass and
     * then feed the label drawing.
     */
    private int viewWidth, viewHeight;

    private String label;
    /**true if it's a long picture, false other wise*/
    private boolean longImage = false;

    public TextImageView(@NonNull Context context) {
        super(context);

        init();
    }

    public TextImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public TextImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel for positive values, e.g. 10dp at
     * density 1.5 gives 15.5, which becomes 15.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Uses scaledDensity, so the result follows the user's font scale as well as screen density,
     * e.g. 12sp at 2.75 gives 33.5, which becomes 33.
     */
    public static int sp2px(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * Shared by all three constructors, so the paints are configured the same way however the view
     * is created.
     */
    private void init() {
        textPaint.setColor(getContext().getResources().getColor(R.color.background_common_2));
        textPaint.setTextSize(sp2px(getContext(), 12));

        label = FlutterMultiLangModel.getFormattedText("long_image", null);
        bgPaint.setColor(getContext().getResources().getColor(R.color.long_image_bg));
        bgPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The label is drawn after super.onDraw, so it sits on top of the image.
        if (longImage) {
            canvas.save();
            TTImageUtils.INSTANCE.drawLongImageLabel(canvas, viewWidth, viewHeight, textPaint, bgPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewHeight = getHeight();
        viewWidth = getWidth();
    }

    public void setLongImage(boolean longImage) {
        this.longImage = longImage;
        // The label only changes in onDraw, so the view must be redrawn for the new flag to show.
        invalidate();
    }
}
