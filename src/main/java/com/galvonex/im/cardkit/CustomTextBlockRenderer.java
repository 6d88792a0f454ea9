/*
 * Renders Adaptive Card TextBlock elements as TextViews, turning the block's text into styled,
 * clickable spans. The text first goes through CustomDateTimeParser with the app locale, then is
 * parsed as Markdown; if parsing fails, the raw text is shown instead. Every URLSpan the parser
 * produces is swapped for a CustomURLSpan, which draws links in the skin colour without underline
 * and opens them through SchemeUtil. A TouchTextView listener then handles link taps itself. One
 * renderer instance and one lazily built MarkdownParser are reused for every block.
 */
package com.galvonex.im.cardkit;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.SchemeUtil;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.markdown.MarkdownParser;
import com.galvonex.language.AppLanguageManager;

import io.adaptivecards.objectmodel.BaseCardElement;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.objectmodel.TextBlock;
import io.adaptivecards.renderer.RenderArgs;
import io.adaptivecards.renderer.RenderedAdaptiveCard;
import io.adaptivecards.renderer.TagContent;
import io.adaptivecards.renderer.Util;
import io.adaptivecards.renderer.actionhandler.ICardActionHandler;
import io.adaptivecards.renderer.readonly.RendererUtil;
import io.adaptivecards.renderer.readonly.TextBlockRenderer;

public class CustomTextBlockRenderer extends TextBlockRenderer {

    /**
     * Draws the link in a fixed colour with no underline. A click resolves the URL against
     * whatever activity the application reports as current, not against the widget's own context.
     */
    static class CustomURLSpan extends URLSpan {

        int color;

        public CustomURLSpan(String url, int color) {
            super(url);
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            Activity activity = MelvenixApplication.myself().getCurrentActivity();
            // With no current activity the click does nothing.
            if (activity != null) {
                SchemeUtil.handleScheme(activity, getURL(), null);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    private static CustomTextBlockRenderer instance;

    /**
     * Builds the renderer on the first call and returns that same object on every later call.
     */
    public static CustomTextBlockRenderer getInstance() {
        if (instance == null) {
            instance = new CustomTextBlockRenderer();
        }
        return instance;
    }

    private MarkdownParser markdownParser;

    /**
     * Built on first use and then shared by every block this renderer draws.
     */
    private MarkdownParser getMarkdownParser() {
        if (markdownParser == null) {
            markdownParser = MarkdownParser.createDefault();
        }
        return markdownParser;
    }

    /**
     * Line breaks are normalised before tables so that table rows keep their hard breaks. Any
     * exception from normalising or parsing drops all Markdown styling and returns
     * RendererUtil.handleSpecialText applied to the untouched input.
     */
    private SpannableStringBuilder toSpannable(final String text) {
        try {
            String markdownText = MarkdownParser.normalizeTable(normalizeLineBreaks(text));
            return new SpannableStringBuilder(getMarkdownParser().parseMarkdown(markdownText));
        } catch (Exception e) {
            // 处理失败直接显示原文
            return new SpannableStringBuilder(RendererUtil.handleSpecialText(text));
        }
    }

    /**
     * Example: "a\r\nb" becomes "a\nb" and then "a  \nb". The two trailing spaces make Markdown
     * keep a single newline as a line break instead of joining the lines into one paragraph. Null
     * or empty text is returned unchanged.
     */
    private String normalizeLineBreaks(final String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // 单个换行统一转成 Markdown 硬换行。
        return text.replace("\r\n", "\n")
                .replace("\r", "\n")
                .replace("\n", "  \n");
    }

    private void setMarkdownText(final TextView tv, final Spanned spanned) {
        try {
            getMarkdownParser().setSpannedMarkdown(tv, spanned);
            // Clearing the movement method leaves link taps to the TouchTextView listener that
            // render attaches afterwards. If the parser call throws, the spans are still set as
            // plain text.
            tv.setMovementMethod(null);
        } catch (Exception e) {
            tv.setText(spanned);
        }
    }

    @Override
    public View render(
            RenderedAdaptiveCard renderedCard,
            final Context context,
            final FragmentManager fragmentManager,
            final ViewGroup viewGroup,
            final BaseCardElement baseCardElement,
            final ICardActionHandler cardActionHandler,
            final HostConfig hostConfig,
            final RenderArgs renderArgs) throws Exception {
        TextBlock textBlock = Util.castTo(baseCardElement, TextBlock.class);
        // An empty block adds nothing to the parent and yields no view.
        if (textBlock.GetText().isEmpty()) {
            return null;
        }

        TextView currentTextView = new TextView(context);
        currentTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TagContent tagContent = new TagContent(textBlock);
        currentTextView.setTag(tagContent);

        CustomDateTimeParser dateTimeParser = new CustomDateTimeParser(AppLanguageManager.getLocale());
        // Date and time expressions are expanded before Markdown parsing, so the expanded text is
        // what gets styled.
        SpannableStringBuilder spannable = toSpannable(dateTimeParser.parse(textBlock.GetTextForDateParsing()));
        //Update the URLSpan
        URLSpan[] urls = spannable.getSpans(0, spannable.length(), URLSpan.class);
        // The loop runs over a snapshot array, so the CustomURLSpan objects added inside it are
        // not visited again. Each replacement covers exactly the original start and end of the
        // span it replaces.
        for (URLSpan span : urls) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            String url = span.getURL();
            // The colour is read from the current skin for each span, so links follow the active
            // skin at render time.
            int color = SkinManager.INSTANCE.getColor(R.color.blue_common_3);
            CustomURLSpan customURLSpan = new CustomURLSpan(url, color);
            spannable.removeSpan(span);//warning: these remove the exist spans
            spannable.setSpan(customURLSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setMarkdownText(currentTextView, spannable);
        if (!textBlock.GetWrap()) {
            currentTextView.setMaxLines(1);
        }
        currentTextView.setEllipsize(TextUtils.TruncateAt.END);

        // Reads the text back from the view so that the listener holds the exact Spannable being
        // displayed. Selection changes made by the listener then show on screen.
        CharSequence charSequence = currentTextView.getText();
        if (charSequence instanceof Spannable) {
            currentTextView.setOnTouchListener(new TouchTextView((Spannable) charSequence));
        }
        currentTextView.setHorizontallyScrolling(false);

        applyTextFormat(currentTextView, hostConfig, textBlock.GetStyle(), textBlock.GetFontType(), textBlock.GetTextWeight(), renderArgs);
        applyTextSize(currentTextView, hostConfig, textBlock.GetStyle(), textBlock.GetFontType(), textBlock.GetTextSize(), renderArgs);
        applyTextColor(currentTextView, hostConfig, textBlock.GetStyle(), textBlock.GetTextColor(), textBlock.GetIsSubtle(), renderArgs.getContainerStyle(), renderArgs);
        applyHorizontalAlignment(currentTextView, textBlock.GetHorizontalAlignment(), renderArgs);

        applyAccessibilityHeading(currentTextView, textBlock.GetStyle());

        // Example: with wrap on and maxLines 3 the view is limited to 3 lines. With wrap on and 0
        // no limit is set. With wrap off it is always 1 line, matching the earlier setting.
        int maxLines = (int) textBlock.GetMaxLines();

        if (maxLines > 0 && textBlock.GetWrap()) {
            currentTextView.setMaxLines(maxLines);
        } else if (!textBlock.GetWrap()) {
            currentTextView.setMaxLines(1);
        }

        // The view is attached to the parent here as well as returned.
        viewGroup.addView(currentTextView);

        return currentTextView;
    }

    /**
     * Maps a touch point to a character offset in the laid-out text and acts on the first
     * ClickableSpan covering that offset. ACTION_DOWN selects the link's range and ACTION_UP fires
     * its onClick; in both cases the event is consumed. A down or up event off any link clears the
     * selection and returns false, as do other actions and non-TextView views, so normal handling
     * continues.
     */
    static class TouchTextView implements View.OnTouchListener {

        Spannable text;

        public TouchTextView(Spannable text) {
            this.text = text;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (!(v instanceof TextView)) {
                return false;
            }
            TextView widget = (TextView) v;

            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts view coordinates to layout coordinates. Example: x 50 with 10 px total
                // left padding and scrollX 0 gives layout x 40.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-length range returns spans that cover the offset; only the first match is
                // used.
                ClickableSpan[] link = text.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(text, text.getSpanStart(link[0]), text.getSpanEnd(link[0]));
                    }
                    return true;
                } else {
                    Selection.removeSelection(text);
                }
            }
            return false;
        }
    }
}
