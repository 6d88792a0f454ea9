package io.adaptivecards.objectmodel;

import org.json.JSONObject;

/**
 * Part of the card library stand-in (io.adaptivecards.objectmodel): an input with lower and upper bounds
 * ("min", "max"; empty when none), shared by DateInput and TimeInput.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public abstract class BoundedInput extends BaseInputElement {

    private final String min;
    private final String max;

    BoundedInput(CardElementType elementType, JSONObject json) {
        super(elementType, json);
        min = json.optString("min", "");
        max = json.optString("max", "");
    }

    public String GetMin() {
        return min;
    }

    public String GetMax() {
        return max;
    }
}
