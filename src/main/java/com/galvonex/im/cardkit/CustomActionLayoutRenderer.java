package com.galvonex.im.cardkit;

import io.adaptivecards.renderer.action.ActionLayoutRenderer;

/**
 * Lays out the action buttons of the interactive cards (registered as the action layout renderer in InteractiveCardMsgHelper.registerRenderers).
 */
public class CustomActionLayoutRenderer extends ActionLayoutRenderer {

    private static CustomActionLayoutRenderer instance;

    public static CustomActionLayoutRenderer getInstance() {
        if (instance == null) {
            instance = new CustomActionLayoutRenderer();
        }
        return instance;
    }
}
