package com.galvonex.im.chat.entity.systemMsg;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One button of a system message ("buttons" of its param): its title, the link it reports, the
 * action it performs and the page it opens.
 */
public class SysButton implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public String link;
    public String action;
    public String gotoUrl;

    public SysButton(JSONObject json) {
        title = json.optString("title");
        link = json.optString("link");
        action = json.optString("action");
        gotoUrl = json.optString("gotoUrl");
    }
}
