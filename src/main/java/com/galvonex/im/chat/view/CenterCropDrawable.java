/*
 * Draws a background stretched over the whole bounds, then draws an optional content drawable
 * scaled to fit inside those bounds with its aspect ratio kept and centered along the axis that
 * has spare room. The fitted rectangle is computed by computeCropBounds both when the bounds
 * change and on every draw, and draw applies it to the content just before drawing. Alpha and
 * color filter are forwarded to both layers so they fade and tint together.
 */
package com.galvonex.im.chat.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * description: 在源Drawable绘制前先绘制一层摆满整个View的背景，然后把源Drawable按原比例居中显示
 */
public class CenterCropDrawable extends Drawable {

    private final Drawable backgroundDrawable;
    /**
     * Last fitted rectangle for the content; stays null until a bounds change or a draw computes
     * it for a non-null content.
     */
    private Rect cropBounds;
    private final Drawable contentDrawable;

    public CenterCropDrawable(Drawable target, int backgroundColor) {
        this(target, new ColorDrawable(backgroundColor));
    }

    public CenterCropDrawable(Drawable target, Drawable background) {
        this.contentDrawable = target;
        backgroundDrawable = background;
    }

    /**
     * 计算目标图片居中显示的区域
     */
    private void computeCropBounds(Rect bounds) {
        if (contentDrawable == null) {
            return;
        }
        int intrinsicWidth = contentDrawable.getIntrinsicWidth();
        int intrinsicHeight = contentDrawable.getIntrinsicHeight();
        // When the content has no positive intrinsic size, as with a plain color, it is given the
        // full bounds instead.
        if (intrinsicWidth > 0 && intrinsicHeight > 0) {
            float displayViewRatio = (float) bounds.width() / (float) bounds
                    .height();
            float intrinsicRatio = (float) intrinsicWidth
                    / intrinsicHeight;
            // Bounds wider than the content's ratio keep the full height and center horizontally:
            // bounds 1000x500 with content 200x200 give 2.0 > 1.0, outWidth 500 and left 250, so
            // the content spans 250..750.
            if (displayViewRatio > intrinsicRatio) {
                int outWidth = (int) (bounds.height() * intrinsicRatio);
                int left = bounds.left + (bounds.width() - outWidth) / 2;
                cropBounds = new Rect(left, bounds.top, left + outWidth, bounds
                        .bottom);
            } else {
                // Otherwise the full width is kept and the content is centered vertically: bounds
                // 500x1000 with content 400x200 (ratio 2.0) give outHeight 250 and top 375.
                int outHeight = (int) (bounds.width() / intrinsicRatio);
                int top = bounds.top + (bounds.height() - outHeight) / 2;
                cropBounds = new Rect(bounds.left, top,
                        bounds.right, top + outHeight);
            }
        } else {
            cropBounds = bounds;
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect rect = getBounds();
        backgroundDrawable.setBounds(rect);
        backgroundDrawable.draw(canvas);
        if (contentDrawable != null) {
            // Recomputed on each draw so the content rectangle always follows the current bounds.
            computeCropBounds(rect);
            contentDrawable.setBounds(cropBounds);
            contentDrawable.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // Reports the content's size so layouts can size this drawable like its content; -1 means
        // no intrinsic size when there is no content.
        return contentDrawable != null ? contentDrawable.getIntrinsicHeight() : -1;
    }

    @Override
    public int getIntrinsicWidth() {
        return contentDrawable != null ? contentDrawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getOpacity() {
        // Always reports translucent, whatever the actual opacity of the two layers.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);
        backgroundDrawable.setBounds(bounds);
        computeCropBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        backgroundDrawable.setAlpha(alpha);
        if (contentDrawable != null) {
            contentDrawable.setAlpha(alpha);
        }
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        backgroundDrawable.setColorFilter(colorFilter);
        if (contentDrawable != null) {
            contentDrawable.setColorFilter(colorFilter);
        }
        invalidateSelf();
    }
}
