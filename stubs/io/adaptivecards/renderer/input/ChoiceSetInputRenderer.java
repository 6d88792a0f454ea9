package io.adaptivecards.renderer.input;

import android.widget.EditText;

import io.adaptivecards.objectmodel.BaseInputElement;
import io.adaptivecards.objectmodel.ChoiceInputVector;
import io.adaptivecards.objectmodel.ChoiceSetInput;
import io.adaptivecards.renderer.inputhandler.BaseInputHandler;
import io.adaptivecards.renderer.inputhandler.ComboBoxInputHandler;

/**
 * Stand-in for the card library's ChoiceSetInputRenderer (io.adaptivecards.renderer.input): a choice set
 * as a field showing the title of the chosen choice; the host binds the picker to it.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class ChoiceSetInputRenderer extends TextInputRenderer {

    /**
     * The title of the choice whose value is the initial value; the value itself when no choice
     * has it.
     */
    @Override
    protected String displayValue(BaseInputElement input) {
        ChoiceInputVector choices = ((ChoiceSetInput) input).GetChoices();
        for (int i = 0; i < choices.size(); i++) {
            if (choices.get(i).GetValue().equals(input.GetValue())) {
                return choices.get(i).GetTitle();
            }
        }
        return input.GetValue();
    }

    @Override
    protected BaseInputHandler createInputHandler(BaseInputElement input, EditText editText) {
        return new ComboBoxInputHandler((ChoiceSetInput) input, editText);
    }
}
