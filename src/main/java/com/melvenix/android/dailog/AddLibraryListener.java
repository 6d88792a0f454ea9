/*
 * Handles the reply to an add-to-library request made for a ShareChatMsgUtil. On success it
 * reports the result through the chat fragment's tip or a short toast; on failure it shows an
 * error toast. Every step reads the activity or fragment from the util passed in at construction,
 * which the listener keeps for as long as the request runs.
 */
package com.melvenix.android.dailog;

import android.widget.Toast;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.im.chat.zhiji.AssistantZhijiRememberHelper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AssistantAddLibraryRequest;

class AddLibraryListener extends Response.Listener<AssistantAddLibraryRequest.Resp> {
    final ShareChatMsgUtil util;

    AddLibraryListener(ShareChatMsgUtil dialog) {
        this.util = dialog;
    }

    @Override
    protected void onSuccess(AssistantAddLibraryRequest.Resp resp) {
        // When the util's activity passes isChatContext, the chat fragment shows the tip;
        // otherwise a localized short toast appears on that activity.
        if (ShareChatMsgUtil.isChatContext(ShareChatMsgUtil.activityOf(this.util))) {
            ShareChatMsgUtil.chatFragmentOf(this.util).showAiLibraryAddedTip();
        } else {
            Toast.makeText(ShareChatMsgUtil.activityOf(this.util),
                    FlutterMultiLangModel.getFormattedText("im_chat_ai_add_to_library_added_tips", null),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onFail(NetworkException exception) {
        // Hands the network exception to the shared helper, which shows the error toast against
        // the util's activity.
        AssistantZhijiRememberHelper.showErrorToast(ShareChatMsgUtil.activityOf(this.util), exception);
    }
}
