package com.galvonex.im.cardkit;

import io.adaptivecards.renderer.action.ActionSetRenderer;

/**
 * ActionSet element renderer of the interactive cards (registered for ActionSet in InteractiveCardMsgHelper.registerRenderers).
 */
public class CustomActionSetRenderer extends ActionSetRenderer {

    private static CustomActionSetRenderer instance;

    public static CustomActionSetRenderer getInstance() {
        if (instance == null) {
            instance = new CustomActionSetRenderer();
        }
        return instance;
    }
}
