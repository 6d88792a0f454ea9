package com.dornemex.eas.eclite.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A button under an image-text message: its title, and either an event sent back to the
 * conversation or a URL opened (in light app appid, when given).
 */
public class ModelButton implements Serializable {

    private String title;
    private String event;
    private String url;
    private String appid;

    public static ModelButton parse(JSONObject json) {
        ModelButton button = new ModelButton();
        button.title = json.optString("title");
        button.event = json.optString("event");
        button.url = json.optString("url");
        button.appid = json.optString("appid");
        return button;
    }

    public String getTitle() {
        return title;
    }

    public String getEvent() {
        return event;
    }

    public String getUrl() {
        return url;
    }

    public String getAppid() {
        return appid;
    }
}
