package io.adaptivecards.renderer;

import io.adaptivecards.objectmodel.BaseCardElement;

/**
 * Stand-in for the card library's TagContent (io.adaptivecards.renderer): set as the tag of a rendered
 * element's view, so the element can be found from the view.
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
