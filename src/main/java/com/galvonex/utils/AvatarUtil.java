/*
 * Draws round avatar bitmaps, either from images or from a group name, and loads a stored avatar
 * file into an ImageView. composeGrid tiles up to four bitmaps into the quadrants of a background
 * drawable, and createAvatar paints one character of the name on a tinted round mask.
 * createTextAvatar paints a ringed disc with the name split into at most two lines. The split
 * comes from findBreakIndex, which gives each character 1 or 2 units and breaks once a line passes
 * 4 units; splitTextLines, getTruncatedText and getBreakIndex build on it. Text is centred by
 * measuring glyph bounds with Paint.getTextBounds.
 */
package com.galvonex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.galvonex.core.foundation.R;
import com.galvonex.logsdk.YZJLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import transformations.MaskTransformation;
import transformations.internal.Utils;

public class AvatarUtil {

    /**
     * Draws into orginBitmap and returns that same object; only when it is null is a new size×size
     * ARGB_8888 bitmap made.
     */
    public static Bitmap composeGrid(Bitmap[] bp, Bitmap orginBitmap, Drawable topDrawable, int size) {
        if (orginBitmap == null) {
            orginBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas comboImage = new Canvas(orginBitmap);
        topDrawable.setBounds(0, 0, size, size);
        // The top drawable is painted first because the SRC_ATOP mode set below lets each tile
        // show only where this layer already has alpha, so the tiles take its shape.
        topDrawable.draw(comboImage);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        Rect src = null;
        Rect dst = null;
        for (int i = 0; i < bp.length; i++) {
            // Quadrants for size 200: tile 0 at (0,0)-(100,100), 1 at (100,0)-(200,100), 2 at
            // (0,100)-(100,200), 3 at (100,100)-(200,200); with an odd size such as 201 the right
            // and bottom tiles are one pixel wider.
            switch (i) {
                case 0:
                    dst = new Rect(0, 0, size / 2, size / 2);
                    break;
                case 1:
                    dst = new Rect(size / 2, 0, size, size / 2);
                    break;
                case 2:
                    dst = new Rect(0, size / 2, size / 2, size);
                    break;
                case 3:
                    dst = new Rect(size / 2, size / 2, size, size);
                    break;
                default:
                    // 只绘制前四张
                    dst = null;
                    break;
            }
            // Tiles from index 4 on get no rectangle, so extra bitmaps are ignored.
            if (dst != null) {
                comboImage.drawBitmap(bp[i], src, dst, paint);
            }
        }

        return orginBitmap;
    }

    /**
     * Returns r·√2, the edge of the square inscribed in a circle of radius r; for r = 100 this is
     * about 141.42.
     */
    private static double diagonal(float r) {
        return Math.sqrt(Math.pow(r, 2) * 2);
    }

    public static Bitmap createAvatar(Context ctx, final String groupName, int bgColor, int frontColor) {
        // Uses a fixed 200-pixel canvas, the first character of the name and a text size of 110
        // pixels.
        return createSingleAvatar(false, ctx, 200, groupName, 0, bgColor, frontColor, 110);
    }

    private static Bitmap createSingleAvatar(boolean isDebug, Context ctx, int size, final String groupName, int index, int bgColor, int frontColor, int textSize) {
        try {
            Drawable bgDrawable = Utils.getMaskDrawable(ctx, R.drawable.tt_ic_round);
            Bitmap resBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resBitmap);

            // SRC_ATOP tints only the opaque pixels of the mask shape with bgColor, leaving the
            // rest transparent; clearColorFilter afterwards removes the tint from the drawable
            // object.
            bgDrawable.setColorFilter(new PorterDuffColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP));
            bgDrawable.setBounds(0, 0, size, size);
            bgDrawable.draw(canvas);
            bgDrawable.clearColorFilter();

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            paint.setTextSize(textSize);
            Rect textRect = new Rect();
            String text = groupName;
            // The index is clamped only for non-empty text; a null or empty name reaches substring
            // below, which throws, and the catch turns that into a null result.
            if (!TextUtils.isEmpty(text)) {
                if (index < 0) {
                    index = 0;
                } else if (index >= text.length()) {
                    index = text.length() - 1;
                }
            }
            text = text.substring(index, index + 1);
            paint.getTextBounds(text, 0, text.length(), textRect);
            // x and y are the top-left of the centred glyph box; for a 200-pixel bitmap and bounds
            // left 2, top −80, right 82, bottom 4 (80 × 84), x = 60 and y = 58.
            int x = (resBitmap.getWidth() - textRect.width()) / 2;
            int y = (resBitmap.getHeight() - textRect.height()) / 2;
            if (isDebug) {
                paint.setColor(Color.WHITE);
                canvas.drawRect(x, y, x + textRect.width(), y + textRect.height(), paint);
            }
            paint.setColor(frontColor);
            // drawText takes a baseline, so the measured box is shifted back: y − bottom + height
            // equals y − top, placing the glyph top at y; with the numbers above the text is drawn
            // at (58, 138).
            canvas.drawText(text, x - textRect.left, y - textRect.bottom + textRect.height(), paint);
            return resBitmap;
        } catch (Exception e) {
            YZJLog.error("BitmapUtil", "createSingleAvatar: " + Log.getStackTraceString(e));
            return null;
        }
    }

    public static Bitmap createTextAvatar(Context ctx, final String groupName, int bgColor, int frontColor) {
        // Uses a 200-pixel canvas with a 6-pixel coloured ring and 8 pixels between text lines.
        return drawTextAvatar(false, ctx, 200, 6, 8, groupName, bgColor, frontColor);
    }

    /**
     * 创建文字头像
     * @param context
     * @param size
     * @param bgMargin
     * @param textPadding
     * @param groupName
     * @param bgColor
     * @param frontColor
     * @return
     */
    private static Bitmap drawTextAvatar(boolean isDebug, Context context, int size, int bgMargin, int textPadding, final String groupName, int bgColor, int frontColor) {
        try {
            Drawable bgDrawable = Utils.getMaskDrawable(context, R.drawable.tt_ic_round);
            Bitmap resBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            float density = context.getResources().getDisplayMetrics().density;
            Canvas canvas = new Canvas(resBitmap);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            bgDrawable.setColorFilter(new PorterDuffColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP));
            bgDrawable.setBounds(0, 0, size, size);
            bgDrawable.draw(canvas);

            // The first draw fills the whole mask with bgColor, and this second one paints it
            // white inset by bgMargin on each side; for size 200 and margin 6 the white disc spans
            // 6 to 194, leaving a 6-pixel ring.
            bgDrawable.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
            bgDrawable.setBounds(bgMargin, bgMargin, size - bgMargin, size - bgMargin);
            bgDrawable.draw(canvas);
            bgDrawable.clearColorFilter();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            // 画大圆
            float radius = size / 2f;
            // 是否显示边界
            if (isDebug) {
                paint.setColor(Color.LTGRAY);
                canvas.drawCircle(radius, radius, radius, paint);
            }

            // 计算大圆内切正方形的大小
            double edge = AvatarUtil.diagonal(radius);
            // For size 200: radius 100 and edge ≈ 141.42, so the inscribed square starts at ≈
            // 29.29 on both axes; the text size passed on is edge × 0.5 × 0.85, about 60.1.
            float rectLeft = (float) (radius - edge / 2);
            // 是否显示内切正方形
            if (isDebug) {
                paint.setColor(Color.MAGENTA);
                canvas.drawRect(rectLeft, rectLeft,
                        rectLeft + (float) edge, rectLeft + (float) edge, paint);
            }

            // 绘制文字
            drawTextLines(isDebug, groupName, paint, resBitmap, canvas, (float) (edge * 0.5 * 0.85), textPadding, frontColor);
            return resBitmap;
        } catch (Exception e) {
            return null;
        }
    }

    private static void drawTextLines(boolean isDebug, final String groupName, Paint paint, Bitmap resBitmap, Canvas canvas, float textSize, int textPadding, int frontColor) {
        List<String> texts = splitTextLines(groupName);
        // A null list, from an empty name, draws no text and leaves only the ring.
        if (texts != null && texts.size() > 0) {
            paint.setTextSize(textSize);
            if (texts.size() == 1) {// 只有一行
                Rect textRect = new Rect();
                String text = texts.get(0);
                paint.getTextBounds(text, 0, text.length(), textRect);
                int y = (resBitmap.getHeight() - textRect.height()) / 2;
                int x = (resBitmap.getWidth() - textRect.width()) / 2;
                if (isDebug) {
                    paint.setColor(Color.WHITE);
                    canvas.drawRect(x, y, x + textRect.width(), y + textRect.height(), paint);
                }
                paint.setColor(frontColor);
                // In the one-line case texts.get(0) is the whole name, so drawing groupName draws
                // the same text that was measured.
                canvas.drawText(groupName, x - textRect.left, y - textRect.bottom + textRect.height(), paint);
            } else {// 两行
                Rect textRect1 = new Rect();
                String text1 = texts.get(0);
                paint.getTextBounds(text1, 0, text1.length(), textRect1);
                Rect textRect2 = new Rect();
                String text2 = texts.get(1);
                paint.getTextBounds(text2, 0, text2.length(), textRect2);
                // 测量text1 居中坐标
                int x = (resBitmap.getWidth() - textRect1.width()) / 2;
                // The block of both lines plus textPadding is centred vertically, and because the
                // bitmap is square its width serves as height; with line heights 50 and 50,
                // padding 8 and size 200, y = (200 − 108) / 2 = 46 and the second line spans 104
                // to 154.
                int y = (resBitmap.getWidth() - textRect1.height() - textRect2.height() - textPadding) / 2;
                if (isDebug) {
                    paint.setColor(Color.WHITE);
                    canvas.drawRect(x, y, x + textRect1.width(), y + textRect1.height(), paint);
                }
                paint.setColor(frontColor);
                canvas.drawText(text1, x - textRect1.left, y - textRect1.bottom + textRect1.height(), paint);
                // 测量text2 居中坐标
                x = (resBitmap.getWidth() - textRect2.width()) / 2;
                // The second line's top is the first line's top plus textPadding plus the first
                // line's height.
                y = y + textPadding + textRect1.height();
                if (isDebug) {
                    paint.setColor(Color.WHITE);
                    canvas.drawRect(x, y, x + textRect2.width(), y + textRect2.height(), paint);
                }
                paint.setColor(frontColor);
                canvas.drawText(text2, x - textRect2.left, y - textRect2.bottom + textRect2.height(), paint);
            }
        }
    }

    public static List<String> splitTextLines(final String groupName) {
        // An empty or null name gives null rather than an empty list, and both callers here check
        // for that.
        if (TextUtils.isEmpty(groupName)) {
            return null;
        }
        List<String> list = new ArrayList<>();

        // At most two lines are kept: the first ends at the first break, and the second is cut at
        // its own break with anything after it dropped. With ten 1-unit characters "ABCDEFGHIJ"
        // the lines are "ABCD" and "EFGH", and "IJ" is lost.
        int index = AvatarUtil.findBreakIndex(groupName, 4);
        if (index == -1) {
            // 只有一行
            list.add(groupName);
        } else {
            // 多行
            list.add(groupName.substring(0, index));
            // This is always true here, since findBreakIndex returns a position inside the string;
            // the earliest possible break with limit 4 is index 2, so neither line is empty.
            if (index < groupName.length()) {
                String tmp = groupName.substring(index);
                index = AvatarUtil.findBreakIndex(tmp, 4);
                if (index == -1) {
                    list.add(tmp);
                } else {
                    list.add(tmp.substring(0, index));
                }
            }
        }

        return list;
    }

    /**
     * 根据群名称获取头像显示文字
     *
     * @param groupName
     * @return 各行文字拼接后的字符串
     */
    public static String getTruncatedText(final String groupName) {
        // Null input gives null; otherwise the kept lines are joined, so "ABCDEFGHIJ" becomes
        // "ABCDEFGH".
        List<String> list = splitTextLines(groupName);
        if (list == null) return null;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i));
        }
        return builder.toString();
    }

    /**
     * 获取第二行的截断位置，无需截断时返回-1
     */
    public static int getBreakIndex(String groupName) {
        // Returns the position in groupName where the kept text ends, or −1 when the name fits in
        // two lines; for "ABCDEFGHIJ" it is 4 + 4 = 8. groupName must not be null, since
        // findBreakIndex calls length() on it.
        int result = AvatarUtil.findBreakIndex(groupName, 4);
        if (result == -1) {
            return -1;
        }
        String tmp = groupName.substring(result);
        int result1 = AvatarUtil.findBreakIndex(tmp, 4);
        if (result1 == -1) {
            return -1;
        }
        return result + result1;
    }

    /**
     * Walks the string one char at a time, adding 1 for characters that PatternUtils.matches
     * accepts under either pattern and 2 for the rest. It returns the index of the first character
     * that takes the total past maxLen, or −1 if the whole string fits. With maxLen 4 and 2-unit
     * characters the totals run 2, 4, 6, so it returns 2.
     */
    public static int findBreakIndex(String groupName, int maxLen) {
        int curLen = 0;
        String singleStr;
        for (int i = 0; i < groupName.length(); i = i + 1) {
            singleStr = groupName.substring(i, i + 1);
            // 数字、英文、空格、特殊字符计1，其他字符计2
            if (!PatternUtils.matches("^[a-zA-Z0-9_]+$", singleStr) && !PatternUtils.matches("[:*?!_/;()\\\\<>|·\"{}'-,.\\[\\] ]", singleStr)) {
                curLen = curLen + 2;
            } else {
                curLen = curLen + 1;
            }

            if (curLen > maxLen) {
                return i;
            }
        }
        return -1;
    }


    /**
     * 加载本地创建的Avatar文件
     * @param context
     * @param imageView
     * @param contentFile
     */
    @SuppressLint("CheckResult")
    public static void loadAvatar(Context context, ImageView imageView, File contentFile) {
        // DiskCacheStrategy.ALL keeps both the source data and the transformed result in Glide's
        // disk cache, and MaskTransformation cuts the image to the round drawable's shape.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new MaskTransformation(context, R.drawable.tt_ic_round));
        Glide.with(context).load(contentFile).transition(new DrawableTransitionOptions().transition(R.anim.fade_in)).apply(options).into(imageView);
    }
}
