package io.adaptivecards.objectmodel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the card library's RichTextBlock (io.adaptivecards.objectmodel): a text made of inline
 * runs ("inlines": text strings or TextRun objects); this stand-in keeps their text joined.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class RichTextBlock extends BaseCardElement {

    private final String text;

    RichTextBlock(JSONObject json) {
        super(CardElementType.RichTextBlock, json);
        StringBuilder sb = new StringBuilder();
        JSONArray inlines = json.optJSONArray("inlines");
        if (inlines != null) {
            for (int i = 0; i < inlines.length(); i++) {
                JSONObject run = inlines.optJSONObject(i);
                sb.append(run != null ? run.optString("text", "") : inlines.optString(i, ""));
            }
        }
        text = sb.toString();
    }

    public String GetText() {
        return text;
    }
}
