package com.galvonex.editbold;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.widget.EditText;

import com.galvonex.editbold.model.RichEditorBlock;
import com.galvonex.editbold.span.BoldCharacterStyle;
import com.galvonex.editbold.span.BoldStyleSpan;
import com.galvonex.editbold.span.CustomStrikeThroughSpan;
import com.galvonex.editbold.span.CustomUnderlineSpan;
import com.galvonex.editbold.span.ItalicStyleSpan;
import com.galvonex.utils.MarkTextStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Inline styles of the rich editor: the style names ("bold", "italic", "underline",
 * "strike_through"), the span class that carries each, and the bold styling of an EditText
 * (applied as spans; read back as ranges).
 */
public class RichEditTextUtil {

    public static final String STYLE_BOLD = "bold";
    public static final String STYLE_ITALIC = "italic";
    public static final String STYLE_UNDERLINE = "underline";
    public static final String STYLE_STRIKE_THROUGH = "strike_through";

    private EditText editText;
    /** 当前输入时生效的样式 */
    private final Set<String> activeStyles = new HashSet<>();

    /**
     * The styles live in the EditText's spans, so the context is not kept.
     */
    public RichEditTextUtil(Context context) {
    }

    public void bindEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * The span class of an inline style name, or null for a name that is no inline style.
     */
    public static Class<?> getSpanClass(String type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case STYLE_BOLD:
                return BoldStyleSpan.class;
            case STYLE_ITALIC:
                return ItalicStyleSpan.class;
            case STYLE_UNDERLINE:
                return CustomUnderlineSpan.class;
            case STYLE_STRIKE_THROUGH:
                return CustomStrikeThroughSpan.class;
            default:
                return null;
        }
    }

    /**
     * The key of a style name: the name in lower case, e.g. "Bold" gives "bold".
     */
    public static String createStyleKey(String type) {
        return type == null ? "" : type.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * A new span for a style key, or null for a key that is no inline style.
     */
    public static Object createStyleSpan(String styleKey) {
        switch (createStyleKey(styleKey)) {
            case STYLE_BOLD:
                return new BoldStyleSpan();
            case STYLE_ITALIC:
                return new ItalicStyleSpan();
            case STYLE_UNDERLINE:
                return new CustomUnderlineSpan();
            case STYLE_STRIKE_THROUGH:
                return new CustomStrikeThroughSpan();
            default:
                return null;
        }
    }

    /**
     * Turns a style on or off for what is typed next; the range is styled by applyStyleSpans.
     */
    public void setStyle(int start, int end, String type, boolean enabled) {
        if (enabled) {
            activeStyles.add(createStyleKey(type));
        } else {
            activeStyles.remove(createStyleKey(type));
        }
    }

    /**
     * Turns every style off for what is typed next (e.g. after a line break).
     */
    public void resetStyle(Context context, EditText editText) {
        activeStyles.clear();
    }

    /**
     * Makes [start, end) bold, or not bold. With start == end only the caret is affected: text
     * typed there is bold, or no longer continues a bold run.
     */
    public void applyStyleSpans(Context context, int start, int end, boolean enabled, Editable editable) {
        if (editable == null) {
            return;
        }
        int from = Math.max(0, Math.min(start, end));
        int to = Math.min(editable.length(), Math.max(start, end));
        if (from > to) {
            return;
        }
        // Bold runs that overlap or touch the range are cut at its edges; the parts outside stay
        // bold, and the part before it no longer grows with text typed at its end.
        for (Object span : boldSpans(editable, from, to)) {
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            int flags = editable.getSpanFlags(span);
            editable.removeSpan(span);
            if (spanStart < from) {
                editable.setSpan(span, spanStart, from, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (spanEnd > to) {
                editable.setSpan(createStyleSpan(STYLE_BOLD), to, spanEnd, flags);
            }
        }
        if (enabled) {
            editable.setSpan(createStyleSpan(STYLE_BOLD), from, to,
                    from == to ? Spanned.SPAN_INCLUSIVE_INCLUSIVE : Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * The bold ranges of the bound EditText, merged where they overlap or touch, each with its
     * text.
     */
    public List<MarkTextStyle> getMarkTextStyles() {
        List<MarkTextStyle> styles = new ArrayList<>();
        if (editText == null || editText.getText() == null) {
            return styles;
        }
        Editable editable = editText.getText();
        for (int[] range : boldRanges(editable)) {
            MarkTextStyle style = new MarkTextStyle();
            style.setType(MarkTextStyle.TYPE_BOLD);
            style.setStart(range[0]);
            style.setLength(range[1] - range[0]);
            style.setData(editable.subSequence(range[0], range[1]).toString());
            styles.add(style);
        }
        return styles;
    }

    /**
     * The text of the bound EditText as one block, with its bold ranges.
     */
    public List<RichEditorBlock> getBlocks() {
        List<RichEditorBlock> blocks = new ArrayList<>();
        if (editText == null || editText.getText() == null) {
            return blocks;
        }
        List<RichEditorBlock.InlineStyleEntity> entities = new ArrayList<>();
        for (int[] range : boldRanges(editText.getText())) {
            entities.add(new RichEditorBlock.InlineStyleEntity(range[0], range[1] - range[0]));
        }
        blocks.add(new RichEditorBlock(entities));
        return blocks;
    }

    private static List<Object> boldSpans(Spanned text, int from, int to) {
        List<Object> spans = new ArrayList<>();
        Collections.addAll(spans, text.getSpans(from, to, BoldStyleSpan.class));
        Collections.addAll(spans, text.getSpans(from, to, BoldCharacterStyle.class));
        return spans;
    }

    private static List<int[]> boldRanges(Spanned text) {
        List<int[]> ranges = new ArrayList<>();
        for (Object span : boldSpans(text, 0, text.length())) {
            int s = text.getSpanStart(span);
            int e = text.getSpanEnd(span);
            if (e > s) {
                ranges.add(new int[]{s, e});
            }
        }
        Collections.sort(ranges, (a, b) -> a[0] != b[0] ? Integer.compare(a[0], b[0]) : Integer.compare(a[1], b[1]));
        List<int[]> merged = new ArrayList<>();
        for (int[] range : ranges) {
            int[] last = merged.isEmpty() ? null : merged.get(merged.size() - 1);
            if (last != null && range[0] <= last[1]) {
                last[1] = Math.max(last[1], range[1]);
            } else {
                merged.add(new int[]{range[0], range[1]});
            }
        }
        return merged;
    }
}
