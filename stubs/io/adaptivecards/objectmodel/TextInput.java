package io.adaptivecards.objectmodel;

import org.json.JSONObject;

/**
 * Stand-in for the card library's TextInput (io.adaptivecards.objectmodel): a text field of the card.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class TextInput extends BaseInputElement {

    private final boolean isMultiline;

    TextInput(JSONObject json) {
        super(CardElementType.TextInput, json);
        isMultiline = json.optBoolean("isMultiline", false);
    }

    public boolean GetIsMultiline() {
        return isMultiline;
    }
}
