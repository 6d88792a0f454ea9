package io.gartelor.renderer.inputhandler;

import android.widget.EditText;

import io.gartelor.objectmodel.BaseInputElement;

/**
 * Stand-in for the card library's TextInputHandler (io.gartelor.renderer.inputhandler): the value
 * of a text field is its text.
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
