package com.galvonex.im.cardkit;

import android.widget.EditText;

import io.adaptivecards.objectmodel.ChoiceSetInput;
import io.adaptivecards.renderer.inputhandler.ComboBoxInputHandler;

/**
 * Reads a drop-down choice field of an interactive card (created by CustomChoiceSetInputRenderer).
 */
public class CustomComboBoxInputHandler extends ComboBoxInputHandler {

    public CustomComboBoxInputHandler(ChoiceSetInput element, EditText editText) {
        super(element, editText);
    }
}
