package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Rounds the image's corners, outlines it, and puts a small tag (a corner mark with a short text,
 * such as "new") over its top-right corner.
 */
public class RoundedPercentageWithTagTransformation extends BitmapTransformation {

    private final int margin;
    private final int radius;
    private final int tagColor;
    private final int borderColor;
    private final int tagTextSize;
    private final String tag;
    private final int borderWidth;
    private final int tagOffset;
    private final int tagMinWidth;

    /**
     * @param margin      inset of the image on every side, in pixels
     * @param radius      corner radius, in pixels
     * @param tagColor    background of the tag
     * @param borderColor color of the outline and of the tag's text
     * @param tagTextSize text size of the tag, in pixels
     * @param tag         text of the tag; none is drawn when it is empty
     * @param borderWidth width of the outline, in pixels; none is drawn at 0
     * @param tagOffset   how far the tag is moved down (negative: up) from the top edge, in pixels
     * @param tagMinWidth the tag's smallest width, in pixels
     */
    public RoundedPercentageWithTagTransformation(Context context, int margin, int radius, int tagColor, int borderColor,
                                                  int tagTextSize, String tag, int borderWidth, int tagOffset, int tagMinWidth) {
        this.margin = margin;
        this.radius = radius;
        this.tagColor = tagColor;
        this.borderColor = borderColor;
        this.tagTextSize = tagTextSize;
        this.tag = tag;
        this.borderWidth = borderWidth;
        this.tagOffset = tagOffset;
        this.tagMinWidth = tagMinWidth;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap bitmap = TransformationUtil.obtain(pool, width, height);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        RectF rect = new RectF(margin, margin, width - margin, height - margin);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, radius, radius, paint);

        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            RectF inner = new RectF(rect);
            inner.inset(borderWidth / 2f, borderWidth / 2f);
            canvas.drawRoundRect(inner, radius, radius, border);
        }

        if (!TextUtils.isEmpty(tag)) {
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setTextSize(tagTextSize);
            text.setColor(borderColor);
            text.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = text.getFontMetrics();
            float textHeight = fm.descent - fm.ascent;
            float tagWidth = Math.max(tagMinWidth, text.measureText(tag) + textHeight);
            float top = Math.max(0, rect.top + tagOffset);
            RectF tagRect = new RectF(rect.right - tagWidth, top, rect.right, top + textHeight * 1.2f);
            Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
            background.setColor(tagColor);
            float r = tagRect.height() / 2;
            canvas.drawRoundRect(tagRect, r, r, background);
            canvas.drawText(tag, tagRect.centerX(), tagRect.centerY() - (fm.ascent + fm.descent) / 2, text);
        }
        return bitmap;
    }

    private String id() {
        return "transformations.RoundedPercentageWithTagTransformation(" + margin + "," + radius + "," + tagColor + ","
                + borderColor + "," + tagTextSize + "," + tag + "," + borderWidth + "," + tagOffset + "," + tagMinWidth + ")";
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(id().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RoundedPercentageWithTagTransformation
                && ((RoundedPercentageWithTagTransformation) obj).id().equals(id());
    }

    @Override
    public int hashCode() {
        return id().hashCode();
    }
}
