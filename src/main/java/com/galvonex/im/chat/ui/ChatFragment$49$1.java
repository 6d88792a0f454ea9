/*
 * Handles the response to a group rename sent by the parent runnable, which carries the fragment
 * and the new name. On success, the selected text and the group's name are set before the header
 * refresh, so the refresh sees the new name. Otherwise, a short failure toast is shown.
 */
package com.galvonex.im.chat.ui;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.ocrm.im.R;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.UpdateGroupNameRequest;

import io.reactivex.functions.Consumer;

class ChatFragment$49$1 implements Consumer<Response<UpdateGroupNameRequest.Response>> {
    final ChatFragment$49 parent;

    ChatFragment$49$1(ChatFragment$49 parent) {
        this.parent = parent;
    }

    @Override
    public void accept(Response<UpdateGroupNameRequest.Response> response) throws Exception {
        // Any throwable raised while handling the response is logged here and not rethrown, so it
        // never reaches the subscription.
        try {
            if (response.isSuccess()) {
                ChatFragment.setSelectedText(parent.fragment, parent.name);
                parent.fragment.group.groupName = parent.name;
                ChatFragment.onHeaderRefresh(parent.fragment);
            } else {
                ToastUtils.showShortToastText(parent.fragment.getActivity(), AndroidUtils.getStringRes(R.string.ext_515));
            }
        } catch (Throwable e) {
            YZJLog.errorDefault("request group name error " + e.getMessage());
        }
    }
}
