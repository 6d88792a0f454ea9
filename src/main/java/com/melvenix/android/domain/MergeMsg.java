package com.melvenix.android.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A merged (combined-forward) message inside a chat record: the id that fetches its records, and
 * its title and preview text, read from the record's "param" JSON.
 */
public class MergeMsg implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mergeId;
    private final String title;
    private final String content;

    public MergeMsg(JSONObject json) {
        mergeId = json.optString("mergeId");
        title = json.optString("title");
        content = json.optString("content");
    }

    public String getMergeId() {
        return mergeId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
