package io.adaptivecards.renderer;

import io.adaptivecards.objectmodel.BaseCardElement;

/**
 * Stand-in for the card library's Util (io.adaptivecards.renderer): casts an element to the kind a
 * renderer handles.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public final class Util {

    private Util() {
    }

    public static <T extends BaseCardElement> T castTo(BaseCardElement element, Class<T> type) {
        return type.cast(element);
    }
}
