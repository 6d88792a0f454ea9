/*
 * Builds a request that removes several custom emojis at once through the removeAll endpoint. The
 * ids go in the body as a JSON array, with no query pairs. Lombok adds getters, equality and
 * toString. Because there is no setter, callers fill the list through getEmotionIds.
 */
package com.dornemex.eas.eclite.message.openapi.customemotion;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Accessors(prefix = "m")
@Getter
@EqualsAndHashCode
@ToString
public class RemoveEmotionsReq extends Request {
    /**
     * Starts empty, so the body is {"emojiIds":[]} when nothing is added. Duplicate ids are sent
     * exactly as given.
     */
    protected List<String> mEmotionIds = new ArrayList<>();


    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "msgassist/message/customemoji/removeAll.json");
    }

    @Override
    public Pair[] getParams() {
        return new Pair[0];
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();

        // Copying each id in list order keeps that order in the body; for example, ids a then b
        // give ["a","b"].
        JSONArray array = new JSONArray();
        for (String emojiId : mEmotionIds) {
            array.put(emojiId);
        }

        json.put("emojiIds", array);
        return json;
    }

    @Override
    public boolean isSpecialMode() {
        return true;
    }
}
