package io.adaptivecards.renderer.readonly;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import io.adaptivecards.objectmodel.BaseCardElement;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.objectmodel.TextBlock;
import io.adaptivecards.renderer.IBaseCardElementRenderer;
import io.adaptivecards.renderer.RenderArgs;
import io.adaptivecards.renderer.RenderedAdaptiveCard;
import io.adaptivecards.renderer.TagContent;
import io.adaptivecards.renderer.Util;
import io.adaptivecards.renderer.actionhandler.ICardActionHandler;

/**
 * Stand-in for the card library's TextBlockRenderer (io.adaptivecards.renderer.readonly): a TextBlock as
 * a plain TextView, with the weight, size, colour and alignment the block names.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class TextBlockRenderer implements IBaseCardElementRenderer {

    @Override
    public View render(RenderedAdaptiveCard renderedCard, Context context, FragmentManager fragmentManager,
                       ViewGroup viewGroup, BaseCardElement baseCardElement, ICardActionHandler cardActionHandler,
                       HostConfig hostConfig, RenderArgs renderArgs) throws Exception {
        TextBlock textBlock = Util.castTo(baseCardElement, TextBlock.class);
        if (textBlock.GetText().isEmpty()) {
            return null;
        }
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setTag(new TagContent(textBlock));
        // Apart from uniform line breaks, the text is shown as written; the Adaptive Cards
        // library's TextBlockRenderer turns Markdown and {{DATE()}} / {{TIME()}} functions in the
        // text into formatted output.
        textView.setText(RendererUtil.handleSpecialText(textBlock.GetText()));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        applyTextFormat(textView, hostConfig, textBlock.GetStyle(), textBlock.GetFontType(), textBlock.GetTextWeight(), renderArgs);
        applyTextSize(textView, hostConfig, textBlock.GetStyle(), textBlock.GetFontType(), textBlock.GetTextSize(), renderArgs);
        applyTextColor(textView, hostConfig, textBlock.GetStyle(), textBlock.GetTextColor(), textBlock.GetIsSubtle(), renderArgs.getContainerStyle(), renderArgs);
        applyHorizontalAlignment(textView, textBlock.GetHorizontalAlignment(), renderArgs);
        applyAccessibilityHeading(textView, textBlock.GetStyle());
        int maxLines = (int) textBlock.GetMaxLines();
        if (!textBlock.GetWrap()) {
            textView.setMaxLines(1);
        } else if (maxLines > 0) {
            textView.setMaxLines(maxLines);
        }
        viewGroup.addView(textView);
        return textView;
    }

    /**
     * Bold for the "bolder" weight and for the "heading" style; monospace for that font type.
     */
    protected void applyTextFormat(TextView textView, HostConfig hostConfig, String style, String fontType,
                                   String textWeight, RenderArgs renderArgs) {
        Typeface family = "monospace".equalsIgnoreCase(fontType) ? Typeface.MONOSPACE : Typeface.DEFAULT;
        boolean bold = "bolder".equalsIgnoreCase(textWeight) || "heading".equalsIgnoreCase(style);
        textView.setTypeface(Typeface.create(family, bold ? Typeface.BOLD : Typeface.NORMAL));
    }

    /**
     * The size in sp from the host config's "fontSizes" (12/14/17/21/26 sp when it has none).
     */
    protected void applyTextSize(TextView textView, HostConfig hostConfig, String style, String fontType,
                                 String textSize, RenderArgs renderArgs) {
        String size = "heading".equalsIgnoreCase(style) && "default".equalsIgnoreCase(textSize) ? "large" : textSize;
        int fallback;
        if ("small".equalsIgnoreCase(size)) {
            fallback = 12;
        } else if ("medium".equalsIgnoreCase(size)) {
            fallback = 17;
        } else if ("large".equalsIgnoreCase(size)) {
            fallback = 21;
        } else if ("extraLarge".equalsIgnoreCase(size)) {
            fallback = 26;
        } else {
            size = "default";
            fallback = 14;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, hostConfig.getFontSize(size, fallback));
    }

    /**
     * The colour the host config gives for the colour name; the view's own colour when none.
     */
    protected void applyTextColor(TextView textView, HostConfig hostConfig, String style, String textColor,
                                  boolean isSubtle, String containerStyle, RenderArgs renderArgs) {
        // containerStyle is ignored here, so every container gives the same colour for a given
        // name; the library looks the colour up in the foreground colours of the enclosing
        // container's style, so an emphasis container can give other colours.
        String color = hostConfig.getForegroundColor(textColor, isSubtle);
        if (color != null) {
            try {
                textView.setTextColor(Color.parseColor(color));
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    protected void applyHorizontalAlignment(TextView textView, String horizontalAlignment, RenderArgs renderArgs) {
        if ("center".equalsIgnoreCase(horizontalAlignment)) {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if ("right".equalsIgnoreCase(horizontalAlignment)) {
            textView.setGravity(Gravity.END);
        } else {
            textView.setGravity(Gravity.START);
        }
    }

    protected void applyAccessibilityHeading(TextView textView, String style) {
        textView.setAccessibilityHeading("heading".equalsIgnoreCase(style));
    }
}
