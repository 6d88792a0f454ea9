/*
 * Network listener for adding to the assistant library. Success shows the added tip and clears the
 * fragment's pending load; failure shows an error toast through the remember helper.
 */
package com.galvonex.im.chat.ui;

import com.galvonex.im.chat.zhiji.AssistantZhijiRememberHelper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AssistantAddLibraryRequest;

class ChatFragment$21 extends Response.Listener<AssistantAddLibraryRequest.Resp> {
    final ChatFragment owner;

    ChatFragment$21(ChatFragment assistantChatFragment) {
        owner = assistantChatFragment;
    }

    protected void onSuccess(AssistantAddLibraryRequest.Resp response) {
        owner.showAiLibraryAddedTip();
        // The pending load is cleared only on success, so a failed request leaves it set.
        owner.setPendingLoad(null);
    }

    protected void onFail(NetworkException t) {
        AssistantZhijiRememberHelper.showErrorToast(owner.mActivity, t);
    }
}
