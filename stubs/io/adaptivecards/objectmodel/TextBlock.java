package io.adaptivecards.objectmodel;

import org.json.JSONObject;

/**
 * Stand-in for the card library's TextBlock (io.adaptivecards.objectmodel): a text of the card. Style,
 * font type, weight, size, colour and alignment are kept as their JSON names.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class TextBlock extends BaseCardElement {

    private final String text;
    private final boolean wrap;
    private final String style;
    private final String fontType;
    private final String textWeight;
    private final String textSize;
    private final String textColor;
    private final boolean isSubtle;
    private final String horizontalAlignment;
    private final long maxLines;

    TextBlock(JSONObject json) {
        super(CardElementType.TextBlock, json);
        text = json.optString("text", "");
        wrap = json.optBoolean("wrap", false);
        style = json.optString("style", "default");
        fontType = json.optString("fontType", "default");
        textWeight = json.optString("weight", "default");
        textSize = json.optString("size", "default");
        textColor = json.optString("color", "default");
        isSubtle = json.optBoolean("isSubtle", false);
        horizontalAlignment = json.optString("horizontalAlignment", "left");
        maxLines = json.optLong("maxLines", 0);
    }

    public String GetText() {
        return text;
    }

    /**
     * The text in which date/time tokens are still to be expanded by the renderer.
     */
    public String GetTextForDateParsing() {
        return text;
    }

    public boolean GetWrap() {
        return wrap;
    }

    public String GetStyle() {
        return style;
    }

    public String GetFontType() {
        return fontType;
    }

    public String GetTextWeight() {
        return textWeight;
    }

    public String GetTextSize() {
        return textSize;
    }

    public String GetTextColor() {
        return textColor;
    }

    public boolean GetIsSubtle() {
        return isSubtle;
    }

    public String GetHorizontalAlignment() {
        return horizontalAlignment;
    }

    public long GetMaxLines() {
        return maxLines;
    }
}
