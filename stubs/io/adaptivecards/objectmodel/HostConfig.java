package io.adaptivecards.objectmodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the card library's HostConfig (io.adaptivecards.objectmodel): the host's rendering
 * settings read from a host config JSON: the actions layout ("actions": "actionsOrientation",
 * "actionAlignment"), the font sizes ("fontSizes") and the text colours
 * ("containerStyles"."default"."foregroundColors").
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class HostConfig {

    private ActionsConfig actions = new ActionsConfig();
    private JSONObject fontSizes = new JSONObject();
    private JSONObject foregroundColors = new JSONObject();

    public static HostConfig DeserializeFromString(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        HostConfig config = new HostConfig();
        JSONObject actions = root.optJSONObject("actions");
        if (actions != null) {
            if ("vertical".equalsIgnoreCase(actions.optString("actionsOrientation"))) {
                config.actions.setActionsOrientation(ActionsOrientation.Vertical);
            }
            if ("stretch".equalsIgnoreCase(actions.optString("actionAlignment"))) {
                config.actions.setActionAlignment(ActionAlignment.Stretch);
            }
        }
        JSONObject fontSizes = root.optJSONObject("fontSizes");
        if (fontSizes != null) {
            config.fontSizes = fontSizes;
        }
        JSONObject styles = root.optJSONObject("containerStyles");
        JSONObject defaultStyle = styles != null ? styles.optJSONObject("default") : null;
        JSONObject colors = defaultStyle != null ? defaultStyle.optJSONObject("foregroundColors") : null;
        if (colors != null) {
            config.foregroundColors = colors;
        }
        return config;
    }

    public ActionsConfig GetActions() {
        return actions;
    }

    public void SetActions(ActionsConfig actions) {
        this.actions = actions;
    }

    /**
     * The font size in sp for a size name ("small", "default", "medium", "large", "extraLarge"),
     * or the given fallback when the config has none.
     */
    public int getFontSize(String size, int fallback) {
        return fontSizes.optInt(size, fallback);
    }

    /**
     * The colour ("#AARRGGBB" or "#RRGGBB") for a colour name, subtle or not; null when the config
     * has none.
     */
    public String getForegroundColor(String color, boolean subtle) {
        JSONObject entry = foregroundColors.optJSONObject(color);
        if (entry == null) {
            return null;
        }
        String value = entry.optString(subtle ? "subtle" : "default", "");
        return value.isEmpty() ? null : value;
    }
}
