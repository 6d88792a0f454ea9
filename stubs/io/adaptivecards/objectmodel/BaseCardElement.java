package io.adaptivecards.objectmodel;

import org.json.JSONObject;

/**
 * Stand-in for the card library's BaseCardElement (io.adaptivecards.objectmodel): one element of a
 * card's body, read from its JSON object.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class BaseCardElement {

    private final CardElementType elementType;
    private final String id;

    BaseCardElement(CardElementType elementType, JSONObject json) {
        this.elementType = elementType;
        this.id = json.optString("id", "");
    }

    public CardElementType GetElementType() {
        return elementType;
    }

    public String GetId() {
        return id;
    }

    /**
     * The element for a body JSON object, or null for a type this stand-in does not read.
     */
    static BaseCardElement fromJson(JSONObject json) {
        CardElementType type = CardElementType.fromJsonName(json.optString("type"));
        if (type == null) {
            return null;
        }
        switch (type) {
            case TextBlock:
                return new TextBlock(json);
            case RichTextBlock:
                return new RichTextBlock(json);
            case Image:
                return new Image(json);
            case ActionSet:
                return new ActionSet(json);
            case TextInput:
                return new TextInput(json);
            case DateInput:
                return new DateInput(json);
            case TimeInput:
                return new TimeInput(json);
            case ChoiceSetInput:
                return new ChoiceSetInput(json);
            default:
                return null;
        }
    }
}
