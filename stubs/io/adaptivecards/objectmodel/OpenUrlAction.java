package io.adaptivecards.objectmodel;

import org.json.JSONObject;

/**
 * Stand-in for the card library's OpenUrlAction (io.adaptivecards.objectmodel): a button that opens an
 * address ("url").
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class OpenUrlAction extends BaseActionElement {

    private final String url;

    OpenUrlAction(JSONObject json) {
        super(ActionType.OpenUrl, json);
        url = json.optString("url", "");
    }

    public static OpenUrlAction dynamic_cast(BaseActionElement element) {
        return (OpenUrlAction) element;
    }

    public String GetUrl() {
        return url;
    }
}
