package com.galvonex.im.chat.entity.systemMsg;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One keyword of a system message ("keywords" of its param) that is highlighted in its text: the
 * word, its id, its colour ("#rrggbb", empty for the default) and the link a tap reports.
 */
public class SysKeywordEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String keyword;
    public String color;
    public String link;

    public SysKeywordEntity(JSONObject json) {
        id = json.optString("id");
        keyword = json.optString("keyword");
        color = json.optString("color");
        link = json.optString("link");
    }
}
