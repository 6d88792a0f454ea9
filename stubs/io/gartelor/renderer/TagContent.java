package io.gartelor.renderer;

import io.gartelor.objectmodel.BaseCardElement;

/**
 * Stand-in for the card library's TagContent (io.gartelor.renderer): set as the tag of a rendered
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
