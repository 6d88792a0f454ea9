package io.gartelor.renderer.inputhandler;

import android.widget.CompoundButton;

import io.gartelor.objectmodel.BaseInputElement;

/**
 * Stand-in for the card library's ToggleInputHandler (io.gartelor.renderer.inputhandler): a
 * checked/unchecked input, read as "true"/"false". This stand-in renders no toggle inputs, so no
 * card holds one.
 */
public class ToggleInputHandler extends BaseInputHandler {

    private final CompoundButton button;

    public ToggleInputHandler(BaseInputElement element, CompoundButton button) {
        super(element);
        this.button = button;
    }

    @Override
    public String getInput() {
        return String.valueOf(button.isChecked());
    }
}
