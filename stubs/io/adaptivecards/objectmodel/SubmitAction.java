package io.adaptivecards.objectmodel;

import org.json.JSONObject;

/**
 * Stand-in for the card library's SubmitAction (io.adaptivecards.objectmodel): a submit button and the
 * data ("data") it sends with the card's inputs.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class SubmitAction extends BaseActionElement {

    private final String dataJson;

    SubmitAction(JSONObject json) {
        super(ActionType.Submit, json);
        Object data = json.opt("data");
        dataJson = data != null ? data.toString() : "";
    }

    public static SubmitAction dynamic_cast(BaseActionElement element) {
        return (SubmitAction) element;
    }

    public String GetDataJson() {
        return dataJson;
    }
}
