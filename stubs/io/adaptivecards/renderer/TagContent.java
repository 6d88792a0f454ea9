package io.adaptivecards.renderer;

import io.adaptivecards.objectmodel.BaseCardElement;

/**
 * Stand-in for the card library's TagContent (io.adaptivecards.renderer): set as the tag of a rendered
 * element's view, so the element can be found from the view.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class TagContent {

    private final BaseCardElement baseElement;

    public TagContent(BaseCardElement baseElement) {
        this.baseElement = baseElement;
    }

    public BaseCardElement GetBaseElement() {
        return baseElement;
    }
}
