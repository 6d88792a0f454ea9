package io.adaptivecards.objectmodel;

import org.json.JSONObject;

/**
 * Stand-in for the card library's BaseInputElement (io.adaptivecards.objectmodel): an input of a card,
 * with its initial value and placeholder.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class BaseInputElement extends BaseCardElement {

    private final String value;
    private final String placeholder;

    BaseInputElement(CardElementType elementType, JSONObject json) {
        super(elementType, json);
        this.value = json.optString("value", "");
        this.placeholder = json.optString("placeholder", "");
    }

    public String GetValue() {
        return value;
    }

    public String GetPlaceholder() {
        return placeholder;
    }
}
