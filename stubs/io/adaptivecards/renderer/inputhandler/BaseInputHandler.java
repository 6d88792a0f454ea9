package io.adaptivecards.renderer.inputhandler;

import io.adaptivecards.objectmodel.BaseInputElement;

/**
 * Stand-in for the card library's BaseInputHandler (io.adaptivecards.renderer.inputhandler): reads the
 * current value of one rendered input.
 */
public abstract class BaseInputHandler {

    protected final BaseInputElement element;

    protected BaseInputHandler(BaseInputElement element) {
        this.element = element;
    }

    public String getId() {
        return element.GetId();
    }

    public abstract String getInput();
}
