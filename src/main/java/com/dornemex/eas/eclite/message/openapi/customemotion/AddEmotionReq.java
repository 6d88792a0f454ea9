/*
 * Builds the add-custom-emoji request: initialize sets mode 2 and the add endpoint path, getParams
 * sends no query pairs, and getJsonBody places the emoji id and file name in a JSON body.
 */
package com.dornemex.eas.eclite.message.openapi.customemotion;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

import lombok.Data;
import lombok.experimental.Accessors;

@Accessors(prefix = "m")
@Data
public class AddEmotionReq extends Request {
    private String mEmotionId;
    private String mFileName;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "msgassist/message/customemoji/add.json");
    }

    @Override
    public Pair[] getParams() {
        return new Pair[0];
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        // Both fields are read only when the body is built, so set them first; org.json drops a
        // key whose value is null.
        JSONObject json = new JSONObject();
        json.put("emojiId", mEmotionId);
        json.put("fileName", mFileName);
        return json;
    }

    @Override
    public boolean isSpecialMode() {
        return true;
    }
}
