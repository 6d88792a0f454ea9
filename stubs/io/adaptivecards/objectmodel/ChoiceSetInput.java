package io.adaptivecards.objectmodel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the card library's ChoiceSetInput (io.adaptivecards.objectmodel): a pick-one field of the
 * card with its choices ("choices": title/value objects).
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class ChoiceSetInput extends BaseInputElement {

    private final ChoiceInputVector choices = new ChoiceInputVector();

    ChoiceSetInput(JSONObject json) {
        super(CardElementType.ChoiceSetInput, json);
        JSONArray array = json.optJSONArray("choices");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject choice = array.optJSONObject(i);
                if (choice != null) {
                    choices.add(new ChoiceInput(choice.optString("title", ""), choice.optString("value", "")));
                }
            }
        }
    }

    public ChoiceInputVector GetChoices() {
        return choices;
    }
}
