/*
 * Draws a full-width title bar above a table as a replacement span, with rounded top corners, the
 * title on the left and a copy button (icon plus label) on the right, and copies the table's
 * Markdown text when that button is tapped. getSize makes the line spanHeight tall, and draw
 * paints the bar and records the button's hit rectangle, so draw must run before handleTouch can
 * hit anything. A tap switches to the copied label and icon, copies tableContent, and posts a 3000
 * ms message to a SafeHandler whose listener, UIUpdate, leads back to resetCopyState.
 * toMarkdownTable is a static helper that builds the text callers can store in tableContent.
 */
package com.alnedex.im.markdown.scroll;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melvenix.android.util.ActivityUtils;
import com.ocrm.im.R;
import com.alnedex.im.markdown.MarkdownConfig;
import com.alnedex.im.markdown.utils.SafeHandler;
import com.galvonex.logsdk.YZJLog;

import io.noties.markwon.ext.tables2.TableRowSpan;
import io.noties.markwon.utils.SpanUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class TableTitleSpan extends ReplacementSpan {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path bubblePath = new Path();
    private final Rect textBounds = new Rect();
    /**
     * Corner radius of the bar's top corners, taken from the config's code padding value.
     */
    private final int cornerRadius = MarkdownConfig.INSTANCE.getCodePadding();
    private final String copyLabel;
    private final Drawable copyIcon;
    private final String copiedLabel;
    private final Drawable copiedIcon;
    private final DisplayMetrics displayMetrics;
    private final float textSize;
    private final int horizontalPadding = MarkdownConfig.INSTANCE.getTablePadding();
    private final int verticalPadding = MarkdownConfig.INSTANCE.getHeadingPadding();
    /**
     * Line height in pixels, fixed in the constructor and used by getSize, draw and the icon
     * centering.
     */
    private final int spanHeight;
    private final String title;
    private Drawable currentIcon;
    private String currentLabel;
    /**
     * Written on every draw while an icon exists and read by handleTouch; it stays empty until
     * then, so earlier touches never match.
     */
    private RectF copyButtonBounds = new RectF();
    /**
     * Set by a DOWN inside the button; only then does the following UP count as a tap.
     */
    private boolean pressed = false;
    /**
     * Time of the latest tap, compared by resetCopyState to skip timers from earlier taps.
     */
    private long copyTime;

    private final UIUpdate uiUpdate = new UIUpdate();

    private final SafeHandler handler = new SafeHandler(uiUpdate);
    public String tableContent;

    /**
     * Static bridge that lets the inner UIUpdate class reach the private resetCopyState.
     */
    static void handleDelayedReset(TableTitleSpan tableTitleSpan, View tv) {
        tableTitleSpan.resetCopyState(tv);
    }

    /**
     * Each row becomes one line of pipe-separated cells, and a separator line follows the first
     * row. Example: rows [A,B] and [1,2] with first-row cell.a values 0 and 2 give
     * "|A|B|\n|---|---:|\n|1|2|\n". Separator markers come only from the first row's cells.
     */
    public static String toMarkdownTable(List<List<TableRowSpan.Cell>> cells) {
        StringBuilder sb = new StringBuilder();
        List<List<TableRowSpan.Cell>> tableRows = cells;
        for (List<TableRowSpan.Cell> tableRow : tableRows) {
            sb.append("|");
            for (TableRowSpan.Cell cell : tableRow) {
                // Replacing newlines with spaces keeps each row on a single Markdown line.
                sb.append(cell.b.toString().replace("\n", " ").trim()).append("|");
            }
            sb.append("\n");

            // 表头行下面需要插入分割线
            if (tableRows.indexOf(tableRow) == 0) {
                sb.append("|");
                for (TableRowSpan.Cell cell : tableRow) {

                    int align = cell.a;
//                  0  1（居中对齐） 2（右对齐）
                    switch (align) {
                        case 1:
                            sb.append(":---:|");
                            break;
                        case 2:
                            sb.append("---:|");
                            break;
                        default:
                            sb.append("---|");
                            break;
                    }
                }
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Puts tableContent on the clipboard as plain text, then passes it to
     * ActivityUtils.copyToClipboard too. Any exception is ignored; the caller has already switched
     * to the copied label by then.
     */
    private void copyTableToClipboard(Context context) {
        try {
            YZJLog.error("hh-tag", "markdown table content: " + tableContent);
            // 获取剪贴板管理器
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建ClipData对象，包含要复制的文本
            ClipData clip = ClipData.newPlainText("表格内容", tableContent);
            // 将ClipData对象设置到剪贴板上
            clipboard.setPrimaryClip(clip);
            ActivityUtils.copyToClipboard(context, tableContent);
        } catch (Exception ignored) {
        }
    }

    /**
     * A null or empty title falls back to "Code", because TextUtils.isEmpty covers both.
     */
    public TableTitleSpan(@NonNull Context context, @NonNull String title) {
        if (TextUtils.isEmpty(title)) {
            title = "Code";
        }
        this.title = title;

        this.copyLabel = context.getString(R.string.longclick_menu_copy);
        this.copiedLabel = context.getString(R.string.toast_copy);
        this.currentLabel = copyLabel;
        this.displayMetrics = context.getResources().getDisplayMetrics();

        this.copyIcon = ContextCompat.getDrawable(context, R.drawable.ic_msg_copy_light);
        this.copiedIcon = ContextCompat.getDrawable(context, R.drawable.ic_msg_copied_light);
        this.currentIcon = copyIcon;

        // Only the copy icon gets 16 dp bounds here; the copied icon is sized when it is swapped
        // in, since draw positions icons by their bounds.
        if (copyIcon != null) {
            int iconSize = dpToPx(16);
            currentIcon.setBounds(0, 0, iconSize, iconSize);
        }

        textSize = spToPx(16);
        textPaint.setTextSize(textSize);
        textPaint.getTextBounds(title, 0, title.length(), textBounds);

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Height is the font's top-to-bottom extent plus 12 dp, floored at 32 dp. Example at
        // density 2: if the extent is 37.5 px, ceil(37.5 + 24) = 62, so spanHeight = max(64, 62) =
        // 64.
        int textHeight = (int) Math.ceil(metrics.bottom - metrics.top + dpToPx(12));
        spanHeight = Math.max(dpToPx(32), textHeight);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        if (fm != null) {
            int height = spanHeight;
            fm.ascent = -height;
            fm.top = -height;
            fm.descent = 0;
            fm.bottom = 0;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        // The drawn width comes from SpanUtils.width for this canvas and text, not from the value
        // getSize returned.
        float spaceWidth = SpanUtils.width(canvas, text);
        MarkdownConfig config = MarkdownConfig.INSTANCE;
        // 设置背景
        paint.setStrokeWidth(config.getDividerHeight());
        float strokeWidth = paint.getStrokeWidth();
        float halfStroke = strokeWidth / 2f;
        float strokeInset = 0f;
        // Insetting by half the stroke width keeps the border stroke inside the drawn width.
        float fillLeft = strokeInset + halfStroke;
        float fillRight = spaceWidth - strokeInset - halfStroke;

        float fillTop = top;
        // The bottom edge runs two stroke widths past spanHeight and is truncated to a whole
        // pixel.
        float fillBottom = (int) (top + spanHeight + strokeWidth * 2);

        // 创建路径，只有顶部为圆角
        bubblePath.reset();
        // 从左上角开始，顺时针绘制
        bubblePath.moveTo(fillLeft + cornerRadius, fillTop);
        bubblePath.lineTo(fillRight - cornerRadius, fillTop);
        bubblePath.quadTo(fillRight, fillTop, fillRight, fillTop + cornerRadius);
        bubblePath.lineTo(fillRight, fillBottom - halfStroke);
        bubblePath.lineTo(fillLeft, fillBottom);

        bubblePath.lineTo(fillLeft, fillTop + cornerRadius);
        bubblePath.quadTo(fillLeft, fillTop, fillLeft + cornerRadius, fillTop);
        bubblePath.close();

        // This is the caller's paint, so the size, style, color and typeface set below stay on it
        // after draw returns.
        paint.setTextSize(textSize);

        // 绘制背景
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(config.getTitleBackgroundColor());
        canvas.drawPath(bubblePath, paint);

        // 绘制边框
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(config.getDividerHeight());
        paint.setColor(config.getSeparatorColor());
        canvas.drawPath(bubblePath, paint);

        // 绘制标题文本
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(config.getHeadingTextColor());
        paint.setTypeface(android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
        float textX = horizontalPadding;
        // Centers the text vertically in the bar: the baseline sits half the sum of ascent and
        // descent above or below the bar's middle.
        float textY = top + spanHeight / 2f -
                (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(title, textX, textY, paint);

        // 绘制复制按钮
        if (currentIcon != null) {
            paint.setColor(config.getSecondaryTextColor());
            paint.setTypeface(android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL));
            float labelWidth = paint.measureText(currentLabel);
            int padding = dpToPx(4);
            int iconWidth = currentIcon.getBounds().width();
            // Button width is icon + 4 dp + label. Example: 32 px icon, 8 px gap and 60 px label
            // give 100 px, ending horizontalPadding from the right edge.
            float totalWidth = iconWidth + padding + labelWidth;

            float copyButtonX = spaceWidth - horizontalPadding - totalWidth;
            // Integer division: with spanHeight 64 and a 32 px icon, the icon starts 16 px below
            // top.
            float copyButtonY = top + (spanHeight - currentIcon.getBounds().height()) / 2;

            // 保存复制按钮的点击区域
            copyButtonBounds.set(copyButtonX, fillTop,
                    copyButtonX + totalWidth, fillBottom);

            // 绘制复制文本
            canvas.drawText(currentLabel, copyButtonX + iconWidth + padding, textY, paint);

            // 绘制图标
            canvas.save();
            canvas.translate(copyButtonX, copyButtonY);
            currentIcon.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Event coordinates are compared directly with the rectangle from draw, so the caller must
     * pass events in the same coordinate space as the canvas. Returns true only for a DOWN inside
     * the button and for a completing tap.
     */
    public boolean handleTouch(MotionEvent event, View tv, Spanned buffer) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 检查是否点击了复制按钮
                float x = event.getX();
                float y = event.getY();
                if (copyButtonBounds.contains(x, y)) {
                    pressed = true;
                    tv.invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // An UP without a matching DOWN inside the button is ignored, so a drag that
                // starts elsewhere cannot trigger a copy.
                if (pressed) {
                    pressed = false;
                    // 检查点击是否在复制按钮内
                    x = event.getX();
                    y = event.getY();
                    if (copyButtonBounds.contains(x, y)) {
                        // 点击复制按钮
                        // 更新状态
                        currentLabel = copiedLabel;
                        currentIcon = copiedIcon;
                        if (copiedIcon != null) {
                            int iconSize = dpToPx(16);
                            currentIcon.setBounds(0, 0, iconSize, iconSize);
                        }
                        tv.invalidate();
                        // 复制表格内容到剪贴板
                        copyTableToClipboard(tv.getContext());
                        // The timestamp goes both into copyTime and into the view's tag, which
                        // resetCopyState checks before reverting.
                        copyTime = System.currentTimeMillis();
                        tv.setTag(copyTime);
                        uiUpdate.bindView(tv);
                        // Each tap posts a new message, and older ones are filtered out by the
                        // copyTime check in resetCopyState.
                        handler.sendEmptyMessageDelayed(0, 3000);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                tv.invalidate();
                break;
        }
        return false;
    }

    /**
     * A null view means the weakly held view was collected before the timer fired, so nothing is
     * redrawn.
     */
    private void resetCopyState(View tv) {
        if (tv == null) {
            return;
        }
        Object tag = tv.getTag();
        // A tap also stores the copy time in the view's tag; if other code has replaced it with a
        // non-Long value, the label is never reset.
        if (tag instanceof Long) {
            // Every tap on this span's button updates its copy time, so a message left over from
            // an earlier tap sees less than 3000 ms elapsed and leaves the copied state alone;
            // only the most recent tap's timer reverts it.
            if (System.currentTimeMillis() - copyTime >= 3000) {
                currentLabel = copyLabel;
                currentIcon = copyIcon;
                if (copyIcon != null) {
                    int iconSize = dpToPx(16);
                    currentIcon.setBounds(0, 0, iconSize, iconSize);
                }
                tv.invalidate();
            }
        }
    }

    /**
     * Rounds to the nearest pixel: 16 dp at density 2.75 gives 44.0 + 0.5, truncated to 44.
     */
    private int dpToPx(float dp) {
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    /**
     * Unlike dpToPx, this applies the user's font scale and keeps the fractional result.
     */
    private float spToPx(float sp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics);
    }

    /**
     * Holds the view only weakly, so a pending reset does not keep it reachable; once it is
     * collected, get() returns null and the reset is skipped.
     */
    public class UIUpdate implements SafeHandler.UIUpdateListener {
        private WeakReference<View> viewRef;

        /**
         * Each tap replaces the bound view, so only the latest tap's view is reset.
         */
        public void bindView(View textView) {
            viewRef = new WeakReference<>(textView);
        }

        @Override
        public void onUiUpdate() {
            if (viewRef != null) {
                View textView = viewRef.get();
                TableTitleSpan.handleDelayedReset(TableTitleSpan.this, textView);
            }
        }
    }
}
