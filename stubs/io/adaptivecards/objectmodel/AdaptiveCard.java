package io.adaptivecards.objectmodel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the card library's AdaptiveCard (io.adaptivecards.objectmodel): a card read from its
 * JSON: the body elements ("body") and the card's actions ("actions"). Body elements of a type this
 * stand-in does not read are left out.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class AdaptiveCard {

    private final List<BaseCardElement> body = new ArrayList<>();
    private final List<BaseActionElement> actions;

    private AdaptiveCard(JSONObject json) {
        JSONArray array = json.optJSONArray("body");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                BaseCardElement element = item != null ? BaseCardElement.fromJson(item) : null;
                if (element != null) {
                    body.add(element);
                }
            }
        }
        actions = BaseActionElement.listFromJson(json.optJSONArray("actions"));
    }

    /**
     * The version names the schema the card was written for; this stand-in reads every version
     * alike.
     */
    public static ParseResult DeserializeFromString(String json, String version) throws IOException {
        try {
            return new ParseResult(new AdaptiveCard(new JSONObject(json)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public List<BaseCardElement> GetBody() {
        return body;
    }

    public List<BaseActionElement> GetActions() {
        return actions;
    }
}
