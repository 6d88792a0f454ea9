/*
 * Keeps the names from the "data" array, in order, for getJobTitles. A missing "data", or one that
 * is not an array, leaves the list empty.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The job titles offered for choosing one's own title (the "data" array of names).
 */
public class GetJobTitleResponse extends Response {

    private final List<String> jobTitles = new ArrayList<>();

    @Override
    protected void decodeBody(JSONObject res) throws Exception {
        JSONArray data = res.optJSONArray("data");
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.length(); i++) {
            String title = data.optString(i);
            // Empty entries are dropped, so positions in the list need not match positions in the
            // array.
            if (title != null && !title.isEmpty()) {
                jobTitles.add(title);
            }
        }
    }

    public List<String> getJobTitles() {
        // Returns the response's own list rather than a copy, so a caller's changes show in it.
        return jobTitles;
    }
}
