package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * A group's invitation link and the title and text of the card that shares it, from the "data"
 * object (or the top level when there is none).
 */
public class CreateQRCodeResponse extends Response {

    public String url;
    public String title;
    public String content;

    @Override
    protected void decodeBody(JSONObject res) throws Exception {
        JSONObject data = res.optJSONObject("data");
        if (data == null) {
            data = res;
        }
        url = data.optString("url");
        title = data.optString("title");
        content = data.optString("content");
    }
}
