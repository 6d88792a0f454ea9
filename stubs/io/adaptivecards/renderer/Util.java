package io.adaptivecards.renderer;

import io.adaptivecards.objectmodel.BaseCardElement;

/**
 * Stand-in for the card library's Util (io.adaptivecards.renderer): casts an element to the kind a
 * renderer handles.
 */
public final class Util {

    private Util() {
    }

    public static <T extends BaseCardElement> T castTo(BaseCardElement element, Class<T> type) {
        return type.cast(element);
    }
}
