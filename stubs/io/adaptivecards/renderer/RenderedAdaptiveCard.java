package io.adaptivecards.renderer;

import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import io.adaptivecards.renderer.inputhandler.BaseInputHandler;

/**
 * Stand-in for the card library's RenderedAdaptiveCard (io.adaptivecards.renderer): the view of a
 * rendered card and the input handlers of its inputs.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class RenderedAdaptiveCard {

    private View view;
    private final Vector<BaseInputHandler> handlers = new Vector<>();

    public View getView() {
        return view;
    }

    void setView(View view) {
        this.view = view;
    }

    public void registerInputHandler(BaseInputHandler handler) {
        handlers.add(handler);
    }

    /**
     * The current value of every input, by input id.
     */
    public Map<String, String> getInputs() {
        Map<String, String> inputs = new HashMap<>();
        for (BaseInputHandler handler : handlers) {
            inputs.put(handler.getId(), handler.getInput());
        }
        return inputs;
    }
}
