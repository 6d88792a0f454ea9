package com.galvonex.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;

/**
 * Draws the placeholder shown instead of an image the user may not view (an image message that
 * is not from the system or a bot, in chats, replies, merged and forwarded messages): a grey
 * 184dp square with the "image_no_permission" text in the middle. Callers size their view to
 * 184x184 before setting it.
 */
public final class LayoutToBitmapUtils {

    private static final int SIZE_DP = 184;
    private static final int PADDING_DP = 16;
    private static final int TEXT_SP = 13;
    private static final int BACKGROUND = Color.parseColor("#F2F3F5");
    private static final int TEXT_COLOR = Color.parseColor("#8A8F99");

    private static Bitmap cached;
    private static float cachedDensity;
    private static String cachedText;

    private LayoutToBitmapUtils() {
    }

    /**
     * The no-permission placeholder for the context's screen density. The bitmap is shared
     * between calls while the density and the text stay the same, so callers must not recycle or
     * draw on it.
     */
    public static synchronized Bitmap createNoPermissionBitmap(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        String text = FlutterMultiLangModel.getFormattedText("image_no_permission", null);
        if (text == null) {
            text = "";
        }
        if (cached != null && !cached.isRecycled() && cachedDensity == metrics.density
                && TextUtils.equals(cachedText, text)) {
            return cached;
        }
        int size = Math.round(SIZE_DP * metrics.density);
        int padding = Math.round(PADDING_DP * metrics.density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(BACKGROUND);
        canvas.drawRect(new Rect(0, 0, size, size), background);

        if (!text.isEmpty()) {
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(TEXT_COLOR);
            textPaint.setTextSize(TEXT_SP * metrics.scaledDensity);
            int width = size - 2 * padding;
            StaticLayout layout = new StaticLayout(text, textPaint, width,
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(padding, (size - layout.getHeight()) / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
        cached = bitmap;
        cachedDensity = metrics.density;
        cachedText = text;
        return bitmap;
    }
}
