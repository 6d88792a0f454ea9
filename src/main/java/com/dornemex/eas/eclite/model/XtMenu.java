package com.dornemex.eas.eclite.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A menu item of a public account or an app shared in a chat: its name and what it opens (a url,
 * or the app of appid).
 */
public class XtMenu implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String url;
    private String appid;

    public static XtMenu parse(JSONObject json) {
        XtMenu menu = new XtMenu();
        menu.name = json.optString("name");
        menu.url = json.optString("url");
        menu.appid = json.optString("appid");
        return menu;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getAppid() {
        return appid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
