package io.adaptivecards.objectmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the card library's ChoiceInputVector (io.adaptivecards.objectmodel): the choices of a
 * choice set, read by index.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class ChoiceInputVector {

    private final List<ChoiceInput> choices = new ArrayList<>();

    void add(ChoiceInput choice) {
        choices.add(choice);
    }

    public long size() {
        return choices.size();
    }

    public ChoiceInput get(int index) {
        return choices.get(index);
    }
}
