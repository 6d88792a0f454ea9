package io.adaptivecards.objectmodel;

/**
 * Stand-in for the card library's element type (io.adaptivecards.objectmodel): the kinds of card body
 * element this stand-in reads, each with the "type" name it has in the card JSON.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public enum CardElementType {
    TextBlock("TextBlock"),
    RichTextBlock("RichTextBlock"),
    Image("Image"),
    ActionSet("ActionSet"),
    TextInput("Input.Text"),
    DateInput("Input.Date"),
    TimeInput("Input.Time"),
    ChoiceSetInput("Input.ChoiceSet");

    final String jsonName;

    CardElementType(String jsonName) {
        this.jsonName = jsonName;
    }

    static CardElementType fromJsonName(String name) {
        for (CardElementType type : values()) {
            if (type.jsonName.equals(name)) {
                return type;
            }
        }
        return null;
    }
}
