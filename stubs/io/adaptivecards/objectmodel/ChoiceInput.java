package io.adaptivecards.objectmodel;

/**
 * Stand-in for the card library's ChoiceInput (io.adaptivecards.objectmodel): one choice of a choice
 * set: the title shown and the value submitted.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class ChoiceInput {

    private final String title;
    private final String value;

    ChoiceInput(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String GetTitle() {
        return title;
    }

    public String GetValue() {
        return value;
    }
}
