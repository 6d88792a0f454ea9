package io.adaptivecards.renderer.inputhandler;

import android.widget.EditText;

import io.adaptivecards.objectmodel.BaseInputElement;

/**
 * Stand-in for the card library's TextInputHandler (io.adaptivecards.renderer.inputhandler): the value
 * of a text field is its text.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class TextInputHandler extends BaseInputHandler {

    protected final EditText editText;

    public TextInputHandler(BaseInputElement element, EditText editText) {
        super(element);
        this.editText = editText;
    }

    @Override
    public String getInput() {
        return editText.getText().toString();
    }
}
