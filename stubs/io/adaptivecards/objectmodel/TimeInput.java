package io.adaptivecards.objectmodel;

import org.json.JSONObject;

/**
 * Stand-in for the card library's TimeInput (io.adaptivecards.objectmodel): a time field of the card,
 * with its bounds as "HH:mm" strings (empty when none).
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class TimeInput extends BoundedInput {

    TimeInput(JSONObject json) {
        super(CardElementType.TimeInput, json);
    }
}
