package io.adaptivecards.renderer.inputhandler;

import android.widget.EditText;

import io.adaptivecards.objectmodel.ChoiceInputVector;
import io.adaptivecards.objectmodel.ChoiceSetInput;

/**
 * Stand-in for the card library's ComboBoxInputHandler (io.adaptivecards.renderer.inputhandler): the
 * field shows a choice's title; its value is the value of the choice with that title (the text as
 * it is when no choice has it).
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class ComboBoxInputHandler extends BaseInputHandler {

    protected final EditText editText;

    public ComboBoxInputHandler(ChoiceSetInput element, EditText editText) {
        super(element);
        this.editText = editText;
    }

    @Override
    public String getInput() {
        String text = editText.getText().toString();
        ChoiceInputVector choices = ((ChoiceSetInput) element).GetChoices();
        for (int i = 0; i < choices.size(); i++) {
            if (choices.get(i).GetTitle().equals(text)) {
                return choices.get(i).GetValue();
            }
        }
        return text;
    }
}
