package io.adaptivecards.objectmodel;

import org.json.JSONObject;

/**
 * Stand-in for the card library's DateInput (io.adaptivecards.objectmodel): a date field of the card,
 * with its bounds as "yyyy-MM-dd" strings (empty when none).
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class DateInput extends BoundedInput {

    DateInput(JSONObject json) {
        super(CardElementType.DateInput, json);
    }
}
