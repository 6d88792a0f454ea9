package io.adaptivecards.renderer.inputhandler;

import android.widget.CompoundButton;

import io.adaptivecards.objectmodel.BaseInputElement;

/**
 * Stand-in for the card library's ToggleInputHandler (io.adaptivecards.renderer.inputhandler): a
 * checked/unchecked input, read as "true"/"false". This stand-in renders no toggle inputs, so no
 * card holds one.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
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
