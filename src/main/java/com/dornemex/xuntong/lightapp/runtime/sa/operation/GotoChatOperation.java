/*
 * Opens a one-to-one chat screen for a person named by the bridge request's userId. dispose checks
 * the params, looks the person up through XTPersonDataHelper, and hands the result to
 * startChatActivity. Missing params, an empty userId or an unknown person only set a failure and
 * an error message on resp. Nothing in this class sends the reply itself.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.galvonex.im.chat.ui.ChatActivity;

import org.json.JSONObject;

public class GotoChatOperation extends BaseJsMiddleOperation {

 
    /**
     * Packs the person's id, name, open state and default phone into the intent. The whole
     * PersonDetail goes in as the header extra.
     */
    private void startChatActivity(PersonDetail person, String msgContent) {
        Intent i = new Intent();
        i.putExtra("userId", person.id);
        i.putExtra("header", person);
        i.putExtra("title", person.name);
        i.putExtra("hasOpened", person.hasOpened());
        i.putExtra("defaultPhone", person.defaultPhone);
        // A draft extra is added only for non-empty text. The only caller passes null, so no draft
        // is set today.
        if (!StringUtils.isEmpty(msgContent)) {
            i.putExtra("draft", msgContent);
        }
        i.setClass(mActivity, ChatActivity.class);
        // If a ChatActivity is already in the task, CLEAR_TOP brings it forward and removes the
        // activities above it instead of stacking a second copy.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(i);
    }

 
    public GotoChatOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);

        JSONObject param = req.getParams();
        if (param == null) {
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils
                    .getStringRes(R.string.js_bridge_2));
            return;
        }
 
        // optString gives an empty string for an absent key, so a missing userId lands in the
        // js_bridge_2 branch below.
        String userId = param.optString("userId");
        if (!StringUtils.isEmpty(userId)) {
            // The same userId string is used both for the lookup and, through person.id, for the
            // chat; a null result reports js_bridge_3.
            PersonDetail person = XTPersonDataHelper.getInstance().findByIdOrExt(userId);
            if (person != null) {
                startChatActivity(person, null);
            } else {
                resp.setSuccess(false);
                resp.setErrorMessage(AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_3));
            }
        } else {
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
        }
    }
}
