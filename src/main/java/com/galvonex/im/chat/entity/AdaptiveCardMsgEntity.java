/*
 * Extends a text message entity with card fields read from its parameter JSON: an AI flag, plus a
 * title, id and first card taken from a nested aiResult JSON string. Parsing runs at construction
 * and again on each parseParam call.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdaptiveCardMsgEntity extends TextMsgEntity {

    public String cardTitle;
    public String cardStr;
    public String clickId;
    public boolean isAI;

    public AdaptiveCardMsgEntity(RecMessageItem messageItem) {
        super(messageItem);
        parseAdaptiveCardParams();
    }

    public void parseAdaptiveCardParams() {
        if (TextUtils.isEmpty(this.paramJson)) {
            return;
        }
        if (TextUtils.equals("null", this.paramJson)) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(paramJson);
        } catch (Exception e) {
        }
        // Malformed JSON leaves jsonObject null, so every field keeps its earlier value.
        if (jsonObject == null) {
            return;
        }
        isAI = jsonObject.optBoolean("isAI");
        String aiResult = jsonObject.optString("aiResult");
        try {
            // If aiResult or cardListJson is missing or malformed, the JSONException is swallowed,
            // and any fields set before the failure stay set.
            JSONObject aiResultObject = new JSONObject(aiResult);
            cardTitle = aiResultObject.optString("title");
            clickId = aiResultObject.optString("id");

            String cardListJson = aiResultObject.optString("cardListJson");
            JSONArray cardList = new JSONArray(cardListJson);
            // Only the first card is kept, as JSON text; an empty array leaves cardStr unchanged.
            if (cardList.length() > 0) {
                cardStr = cardList.get(0).toString();
            }
        } catch (JSONException e) {
        }

    }

    @Override
    public void parseParam() {
        super.parseParam();
        parseAdaptiveCardParams();
    }
}
