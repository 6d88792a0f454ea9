package io.adaptivecards.objectmodel;

/**
 * Stand-in for the card library's AdaptiveCardObjectModel (io.adaptivecards.objectmodel): the JSON
 * "type" name of an element type, under which renderers are registered.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public final class AdaptiveCardObjectModel {

    private AdaptiveCardObjectModel() {
    }

    public static String CardElementTypeToString(CardElementType type) {
        return type.jsonName;
    }
}
