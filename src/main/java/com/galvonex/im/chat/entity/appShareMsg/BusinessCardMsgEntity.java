/*
 * Business card share message that parses its paramJson into the inherited app-share fields plus
 * extUserId. The constructor that takes a received message runs parseParam right after the parent
 * constructor.
 */
package com.galvonex.im.chat.entity.appShareMsg;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.AppShareMsgEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessCardMsgEntity extends AppShareMsgEntity {
    public String extUserId;

    public BusinessCardMsgEntity() {

    }

    /**
     * Parsing here means a received card has its fields filled without a separate parseParam call.
     */
    public BusinessCardMsgEntity(RecMessageItem recMessageItem) {
        super(recMessageItem);
        parseParam();
    }


    @Override
    public void parseParam() {
        // An empty or literal "null" paramJson skips parsing and leaves every field untouched.
        if (!TextUtils.isEmpty(paramJson)
                && !TextUtils.equals("null", paramJson)) {
            try {
                JSONObject  content = new JSONObject(paramJson);
                appParamContent = content.optString("content");
                appName = content.optString("appName");
                title = content.optString("title");
                lightAppId = content.optString("lightAppId");
                thumbUrl = content.optString("thumbUrl");
                pubAccId = content.optString("pubAccId");
                // optInt gives 0 when the key is missing or not numeric.
                unreadMonitor = content.optInt("unreadMonitor");
                webpageUrl = content.optString("webpageUrl");
                primaryContent = content.optString("primaryContent");
                customStyle = content.optInt("customStyle");
                contentUrl = content.optString("contentUrl");
                extUserId = content.optString("extUserId");
            } catch (JSONException ignore){

            }
        }
    }
}
