package io.adaptivecards.renderer.inputhandler;

import io.adaptivecards.objectmodel.BaseInputElement;

/**
 * Stand-in for the card library's BaseInputHandler (io.adaptivecards.renderer.inputhandler): reads the
 * current value of one rendered input.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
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
