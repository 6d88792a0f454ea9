package io.adaptivecards.objectmodel;

import org.json.JSONObject;

/**
 * Stand-in for the card library's Image element (io.adaptivecards.objectmodel): an image of the card,
 * given by its address ("url").
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class Image extends BaseCardElement {

    private final String url;

    Image(JSONObject json) {
        super(CardElementType.Image, json);
        url = json.optString("url", "");
    }

    public String GetUrl() {
        return url;
    }
}
