package io.adaptivecards.renderer.readonly;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import io.adaptivecards.objectmodel.BaseCardElement;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.objectmodel.RichTextBlock;
import io.adaptivecards.renderer.IBaseCardElementRenderer;
import io.adaptivecards.renderer.RenderArgs;
import io.adaptivecards.renderer.RenderedAdaptiveCard;
import io.adaptivecards.renderer.TagContent;
import io.adaptivecards.renderer.Util;
import io.adaptivecards.renderer.actionhandler.ICardActionHandler;

/**
 * Stand-in for the card library's RichTextBlockRenderer (io.adaptivecards.renderer.readonly): the joined
 * text of a RichTextBlock in a plain TextView.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class RichTextBlockRenderer implements IBaseCardElementRenderer {

    @Override
    public View render(RenderedAdaptiveCard renderedCard, Context context, FragmentManager fragmentManager,
                       ViewGroup viewGroup, BaseCardElement baseCardElement, ICardActionHandler cardActionHandler,
                       HostConfig hostConfig, RenderArgs renderArgs) throws Exception {
        RichTextBlock richTextBlock = Util.castTo(baseCardElement, RichTextBlock.class);
        if (richTextBlock.GetText().isEmpty()) {
            return null;
        }
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setTag(new TagContent(richTextBlock));
        // Only the block's joined text is shown, unformatted; the Adaptive Cards library's
        // renderer builds a styled span for each inline run (weight, size, colour, highlight,
        // select action).
        textView.setText(RendererUtil.handleSpecialText(richTextBlock.GetText()));
        viewGroup.addView(textView);
        return textView;
    }
}
