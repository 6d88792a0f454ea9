/*
 * A text view that skips TextView's own text drawing and paints a custom shape instead: a straight
 * vertical side on one end and a half-circle bulge on the other, joined by quadratic curves,
 * filled and optionally stroked. onDraw derives the shape's box from the curve paddings and the
 * view size and builds the outline with buildButtonPath. It then draws the title along the middle
 * or bottom curve and the optional subtitle along a top curve. drawTextAlongPath centres and
 * ellipsizes each text. Subclasses set the direction, paddings and protected offset hooks in their
 * constructors.
 */
package com.galvonex.voiceassistant.wigdet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

public class VoiceCurveButton extends AppCompatTextView {

    private int fillColor = Color.parseColor("#666666");
    private String subTitle = "";
    private int subTitleColor = Color.parseColor("#A3FFFFFF");
    /**
     * 0 means no stroke: onDraw skips the stroke pass while strokeColor is 0.
     */
    private int strokeColor = 0;
    private boolean useBottomCurveForTitle = false;
    private Direction direction = Direction.RIGHT_BULGE;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint subTitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Direction of the curved button.
     */
    public enum Direction {
        LEFT_BULGE,
        RIGHT_BULGE
    }

    /**
     * Field initializers run after the superclass constructor, so getResources() inside dpToPx
     * already works here. setCurvePadding overwrites these defaults.
     */
    private float paddingTopPx = dpToPx(30);
    private float paddingLeftPx = dpToPx(0);
    private float paddingRightPx = dpToPx(12);
    private float paddingBottomPx = dpToPx(0);

    private float subTitleTextSize = spToPx(14);
    private float strokeWidth = dpToPx(1);

    public VoiceCurveButton(Context context) {
        this(context, null);
    }

    public VoiceCurveButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceCurveButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);

        // Only the initial size; onDraw re-reads the text size and colour on each draw.
        titlePaint.setTextSize(getTextSize());

        subTitlePaint.setColor(subTitleColor);
        subTitlePaint.setTextSize(subTitleTextSize);

        setWillNotDraw(false);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Sets the paddings (in dp) around the curved shape.
     */
    protected void setCurvePadding(float topDp, float leftDp,float bottomDp, float rightDp) {
        // Parameters come in top, left, bottom, right order, unlike Android's usual left, top,
        // right, bottom.
        paddingTopPx = dpToPx(topDp);
        paddingLeftPx = dpToPx(leftDp);
        paddingBottomPx = dpToPx(bottomDp);
        paddingRightPx = dpToPx(rightDp);
        invalidate();
    }

    private Path buildButtonPath(float left, float top, float width, float height, float radius) {
        Path path = new Path();
        // Radius of the half-circle bulge. With onDraw's radius of height/4 this is 3/8 of the
        // height, so the circle spans from top to top + height - radius.
        float ry = (height - radius) * 0.5f;

        // Traced with left 0, top 0, width 200, height 80, radius 20, so ry is 30. The path starts
        // at (0,20) and goes straight down to (0,80). A curve runs to (180,60) via control
        // (90,60). A half circle centred at (180,30) goes from its bottom through (210,30) to
        // (180,0). A curve then returns to (0,20) via (90,0).
        if (direction == Direction.RIGHT_BULGE) {
            path.moveTo(left, top + radius);
            path.lineTo(left, top + height);
            float cx = left + (width - radius) * 0.5f;
            float cy = top + height - radius;
            path.quadTo(cx, cy, left + width - radius, cy);
            float arcCx = left + width - radius;
            float arcCy = top + ry;
            // 90 degrees is the circle's bottom. A -180 sweep runs counterclockwise on screen,
            // through the rightmost point to the top, so the bulge faces right.
            path.arcTo(arcCx - ry, arcCy - ry, arcCx + ry, arcCy + ry, 90f, -180f, false);
            path.quadTo(cx, top, left, top + radius);
        } else {
            // Mirror image: the straight side is at left + width and the half circle is centred at
            // left + radius.
            path.moveTo(left + width, top + radius);
            path.lineTo(left + width, top + height);
            float cx = left + width - (width - radius) * 0.5f;
            float cy = top + height - radius;
            path.quadTo(cx, cy, left+radius, cy);
            float arcCx = left + radius;
            float arcCy = top + ry;
            // A +180 sweep from the bottom runs clockwise through the leftmost point to the top,
            // so the bulge faces left.
            path.arcTo(arcCx - ry, arcCy - ry, arcCx + ry, arcCy + ry, 90f, 180f, false);
            path.quadTo(cx, top, left + width, top + radius);
        }
        path.close();
        return path;
    }

    private Path buildEdgeCurvePath(float left, float top, float width, float height, float radius) {
        float r = radius;
        float ry = (height - r) * 0.5f;
        float cy = top + height - r;
        float cx;
        if (direction == Direction.RIGHT_BULGE) {
            // The control x sits midway between left and the bulge's outermost x (left + width - r
            // + ry). With the sample numbers from buildButtonPath it is (0 + 210) / 2 = 105.
            cx = (left + width - r + ry + left) * 0.5f;
        } else {
            // Midway between the leftmost bulge point (left - ry) and the right edge.
            cx = (left - ry + (left + width)) * 0.5f;
        }
        float ctrlX = cx;
        float ctrlY = cy;
        Path p = new Path();
        // Both directions run left to right, so text on the path is never drawn upside down.
        if (direction == Direction.RIGHT_BULGE) {
            p.moveTo(left, top + height);
            p.quadTo(ctrlX, ctrlY, left + width - r, cy);
        } else {
            p.moveTo(left, cy);
            p.quadTo(ctrlX, ctrlY, left + width, top + height);
        }
        return p;
    }

    private Path buildMiddleCurvePath(float left, float top, float width, float height, float radius) {
        float r = radius;
        float ry = (height - r) * 0.5f;
        float cx;
        if (direction == Direction.RIGHT_BULGE) {
            cx = (left + width - r + ry + left) * 0.5f;
        } else {
            cx = (left - ry + (left + width)) * 0.5f;
        }
        // Subclasses lower the whole curve with a positive value or raise it with a negative one;
        // both endpoints and the control point move by the same amount.
        float shift = getMiddleCurveShiftPx();
        float baseCenterY = top + height * 0.5f;
        float cy = baseCenterY + shift;
        float ctrlX = cx;
        float ctrlY = cy;
        Path p = new Path();
        if (direction == Direction.RIGHT_BULGE) {
            p.moveTo(left, cy);
            // Rises by r toward the bulge end. Example: top 0, height 80, r 20 and no shift give a
            // curve from (0,40) to (180,20).
            p.quadTo(ctrlX, ctrlY, left + width - r, baseCenterY - r + shift);
        } else {
            p.moveTo(left, cy);
            // For LEFT_BULGE the curve falls by r toward the right edge instead.
            p.quadTo(ctrlX, ctrlY, left + width, baseCenterY+r+ shift);
        }
        return p;
    }

    private Path buildSubTitlePath(float left, float top, float width, float height, float radius) {
        float r = radius;
        float ry = (height - r) * 0.5f;
        float cx;
        if (direction == Direction.RIGHT_BULGE) {
            cx = (left + width - r + ry + left) * 0.5f;
        } else {
            cx = (left - ry + (left + width)) * 0.5f;
        }
        // The control point lies on the top edge, so this curve follows the top of the shape
        // rather than the middle.
        float cy = top;
        float ctrlX = cx;
        float ctrlY = cy;
        Path p = new Path();
        if (direction == Direction.RIGHT_BULGE) {
            p.moveTo(left, top + r);
            p.quadTo(ctrlX, ctrlY, left + width - r, cy);
        } else {
            p.moveTo(left, cy);
            p.quadTo(ctrlX, ctrlY, left + width, top + r);
        }
        return p;
    }

    /**
     * Subclass override: vertical shift (px) applied to the middle line curve.
     */
    protected float getMiddleCurveShiftPx() {
        return 0;
    }

    /**
     * Additional vertical offset (in px) for title text along the title path.
     */
    protected float getTitlePathVerticalOffsetPx() {
        return 0;
    }

    /**
     * Draw the title along the bottom curve instead of the middle curve.
     */
    public void setUseBottomCurveForTitle(boolean use) {
        this.useBottomCurveForTitle = use;
        invalidate();
    }

    /**
     * Set the main chord direction: for RIGHT_BULGE, the vertical side is at left and bulge
     * opens to the right; for LEFT_BULGE, the vertical side is at right and bulge opens to the left.
     */
    protected void setDirection(Direction direction) {
        this.direction = direction;
        invalidate();
    }

    /** Set curved background fill color. */
    public void setFillColor(@ColorInt int color) {
        this.fillColor = color;
        fillPaint.setColor(color);
        invalidate();
    }

    /** Set stroke color of the curved background. */
    public void setStrokeColor(@ColorInt int color) {
        this.strokeColor = color;
        strokePaint.setColor(color);
        invalidate();
    }

    /** Set subtitle content text. */
    public void setSubTitle(String text) {
        // null becomes empty, so onDraw's isEmpty test skips the subtitle.
        this.subTitle = text == null ? "" : text;
        invalidate();
    }

    /** Set subtitle text color. */
    public void setSubTitleTextColor(@ColorInt int color) {
        this.subTitleColor = color;
        subTitlePaint.setColor(color);
        invalidate();
    }

    /** Set subtitle text size in sp. */
    public void setSubTitleTextSizeSp(float sp) {
        this.subTitleTextSize = spToPx(sp);
        subTitlePaint.setTextSize(subTitleTextSize);
        invalidate();
    }

    /** Draw text along a given path (centered). */
  private void drawTextAlongPath(Canvas canvas, String text, TextPaint paint, Path path, float yOffsetPx, boolean mirror) {
      PathMeasure pm = new PathMeasure(path, false);
      float pathLen = pm.getLength();
      if (pathLen <= 0) return;
      // Ellipsizing to 85% of the path length leaves at least 7.5% of the path free at each end
      // once the text is centred.
      CharSequence ellip = TextUtils.ellipsize(text, paint, pathLen * 0.85f, TextUtils.TruncateAt.END);
      float textW = paint.measureText(ellip, 0, ellip.length());
      // Centres the text: a 200px path with 100px of text starts at 50px. The max keeps the offset
      // from going negative.
      float hOffset = Math.max(0, (pathLen - textW) * 0.5f);
      // In drawTextOnPath a positive offset moves the text below the path and a negative one above
      // it; mirror flips the sign.
      float y = mirror ? -yOffsetPx : yOffsetPx;
      canvas.drawTextOnPath(ellip.toString(), path, hOffset, y, paint);
  }

    private float dpToPx(float dp) {
        // Scales by density directly, while spToPx goes through TypedValue so the user's font
        // scale applies.
        return dp * getResources().getDisplayMetrics().density;
    }

    private float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Re-read on every draw so setTextSize and setTextColor changes take effect.
        titlePaint.setTextSize(getTextSize());
        titlePaint.setColor(getCurrentTextColor());

        // The box comes from the curve paddings, not the View padding. super.onDraw is not called,
        // so getText appears only along the path.
        float left = paddingLeftPx;
        float top = paddingTopPx;
        float right = getWidth() - paddingRightPx;
        float bottom = getHeight() - paddingBottomPx;
        float width = right - left;
        float height = bottom - top;
        if (width <= 0 || height <= 0) {
            return;
        }

        // The bulge circle and every text curve derive their geometry from this value.
        float radius = height / 4f;
        Path buttonPath = buildButtonPath(left, top, width, height, radius);

        canvas.drawPath(buttonPath, fillPaint);
        if (strokeColor != 0 && strokeWidth > 0) {
            canvas.drawPath(buttonPath, strokePaint);
        }

        String text = getText() == null ? "" : getText().toString();
        // Pushes the subtitle this far below its top-edge curve, into the shape.
        float extraGapPx = dpToPx(10);

        if (!TextUtils.isEmpty(text)) {
            boolean mirrored = false;
            Path titlePath = useBottomCurveForTitle
                    ? buildEdgeCurvePath(left, top, width, height, radius)
                    : buildMiddleCurvePath(left, top, width, height, radius);
            drawTextAlongPath(canvas, text, titlePaint, titlePath, getTitlePathVerticalOffsetPx(), mirrored);
        }

        if (!TextUtils.isEmpty(subTitle)) {
            boolean mirrored = false;
            Path subPath = buildSubTitlePath(left, top, width, height, radius);
            drawTextAlongPath(canvas, subTitle, subTitlePaint, subPath, extraGapPx, mirrored);
        }
    }
}
