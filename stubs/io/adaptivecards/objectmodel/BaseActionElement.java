package io.adaptivecards.objectmodel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the card library's BaseActionElement (io.adaptivecards.objectmodel): an action button of
 * the card, with its title.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class BaseActionElement {

    private final ActionType elementType;
    private final String title;

    BaseActionElement(ActionType elementType, JSONObject json) {
        this.elementType = elementType;
        this.title = json.optString("title", "");
    }

    public ActionType GetElementType() {
        return elementType;
    }

    public String GetTitle() {
        return title;
    }

    /**
     * The actions of a JSON array; actions other than submit and open-url are left out.
     */
    static List<BaseActionElement> listFromJson(JSONArray array) {
        List<BaseActionElement> actions = new ArrayList<>();
        if (array == null) {
            return actions;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            String type = json.optString("type");
            if ("Action.Submit".equals(type)) {
                actions.add(new SubmitAction(json));
            } else if ("Action.OpenUrl".equals(type)) {
                actions.add(new OpenUrlAction(json));
            }
        }
        return actions;
    }
}
