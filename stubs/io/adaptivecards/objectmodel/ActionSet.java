package io.adaptivecards.objectmodel;

import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the card library's ActionSet element (io.adaptivecards.objectmodel): a row of actions
 * inside the card's body.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class ActionSet extends BaseCardElement {

    private final List<BaseActionElement> actions;

    ActionSet(JSONObject json) {
        super(CardElementType.ActionSet, json);
        actions = BaseActionElement.listFromJson(json.optJSONArray("actions"));
    }

    public List<BaseActionElement> GetActions() {
        return actions;
    }
}
