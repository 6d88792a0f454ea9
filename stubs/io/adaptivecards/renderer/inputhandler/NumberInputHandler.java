package io.adaptivecards.renderer.inputhandler;

import android.widget.EditText;

import io.adaptivecards.objectmodel.BaseInputElement;

/**
 * Stand-in for the card library's NumberInputHandler (io.adaptivecards.renderer.inputhandler): a number
 * field, read as its text. This stand-in renders no number inputs, so no card holds one.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class NumberInputHandler extends TextInputHandler {

    public NumberInputHandler(BaseInputElement element, EditText editText) {
        super(element, editText);
    }
}
