package com.galvonex.im.chat.model;

import android.app.Activity;
import android.text.SpannableString;
import android.widget.TextView;

import com.melvenix.android.ui.view.HightLightTaskClickSpan.HightLightTaskClickListener;
import com.galvonex.utils.MarkBlock;

import java.util.List;

/**
 * Everything ActivityUtils.highlightFromParam needs to put the clickable spans (mentions, links,
 * topics, hyperlinks, mark blocks, knowledge entries) on a message's text. The eleven values every
 * caller has go through the constructor; mark blocks and the entry keys are set afterwards by the
 * callers that have them.
 */
public class HighLightParam {

    public final Activity activity;
    public final TextView tv;
    public final SpannableString spannableString;
    public final HightLightTaskClickListener mentionListener;
    public final String viewCommentRegex;
    public final HightLightTaskClickListener viewCommentListener;
    public final int color;
    public final boolean isHighlightUsername;
    public final HightLightTaskClickListener highlightLinkListener;
    public final HightLightTaskClickListener highLightBugFixLinkListener;
    public final HightLightTaskClickListener highlightHyperlinkListener;

    /** The message's mark blocks (at, link, style...); null when it has none. */
    public List<MarkBlock> markBlocks;
    /**
     * Regex of the knowledge entry keys found in the message (RecMessageItem.parseParamEntries()),
     * underlined when the entry switch is on; empty or null for none.
     */
    public String paramEntries;
    /** Called with the entry key when an underlined entry is tapped. */
    public HightLightTaskClickListener entryClickListener;

    public HighLightParam(Activity activity, TextView tv, SpannableString spannableString,
                          HightLightTaskClickListener mentionListener,
                          String viewCommentRegex, HightLightTaskClickListener viewCommentListener,
                          int color, boolean isHighlightUsername,
                          HightLightTaskClickListener highlightLinkListener,
                          HightLightTaskClickListener highLightBugFixLinkListener,
                          HightLightTaskClickListener highlightHyperlinkListener) {
        this.activity = activity;
        this.tv = tv;
        this.spannableString = spannableString;
        this.mentionListener = mentionListener;
        this.viewCommentRegex = viewCommentRegex;
        this.viewCommentListener = viewCommentListener;
        this.color = color;
        this.isHighlightUsername = isHighlightUsername;
        this.highlightLinkListener = highlightLinkListener;
        this.highLightBugFixLinkListener = highLightBugFixLinkListener;
        this.highlightHyperlinkListener = highlightHyperlinkListener;
    }
}
