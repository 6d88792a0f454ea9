package com.galvonex.im.cardkit;

import android.widget.EditText;

import io.adaptivecards.objectmodel.BaseInputElement;
import io.adaptivecards.objectmodel.ChoiceSetInput;
import io.adaptivecards.renderer.input.ChoiceSetInputRenderer;
import io.adaptivecards.renderer.inputhandler.BaseInputHandler;

/**
 * Choice set renderer of the interactive cards (registered for ChoiceSetInput in
 * InteractiveCardMsgHelper.registerRenderers): the field is read by a CustomComboBoxInputHandler,
 * which CardActionHandler reports as a drop-down choice.
 */
public class CustomChoiceSetInputRenderer extends ChoiceSetInputRenderer {

    private static CustomChoiceSetInputRenderer instance;

    public static CustomChoiceSetInputRenderer getInstance() {
        if (instance == null) {
            instance = new CustomChoiceSetInputRenderer();
        }
        return instance;
    }

    @Override
    protected BaseInputHandler createInputHandler(BaseInputElement input, EditText editText) {
        return new CustomComboBoxInputHandler((ChoiceSetInput) input, editText);
    }
}
