package com.galvonex.im.cardkit;

import io.adaptivecards.renderer.readonly.RichTextBlockRenderer;

/**
 * Rich text element renderer of the interactive cards (registered for RichTextBlock in InteractiveCardMsgHelper.registerRenderers).
 */
public class CustomRichTextBlockRenderer extends RichTextBlockRenderer {

    private static CustomRichTextBlockRenderer instance;

    public static CustomRichTextBlockRenderer getInstance() {
        if (instance == null) {
            instance = new CustomRichTextBlockRenderer();
        }
        return instance;
    }
}
