/*
 * Handles the group-rename response on the main thread. On success it writes the new name into the
 * fragment's name cache and its group object, then calls forwardPc. A failed response changes
 * nothing.
 */
package com.galvonex.im.chat.ui;

import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.UpdateGroupNameRequest;

import io.reactivex.functions.Consumer;

class ChatFragment$45$1 implements Consumer<Response<UpdateGroupNameRequest.Response>>{

    final ChatFragment$45 parent;

    ChatFragment$45$1(ChatFragment$45 fragment$45) {
        parent = fragment$45;
    }

    @Override
    public void accept(Response<UpdateGroupNameRequest.Response> groupNameResponse) throws Exception {
        // Any throwable, such as from a null group, is logged, so the consumer never throws into
        // the Rx chain.
        try {
            if (groupNameResponse.isSuccess()) {
                ChatFragment.setCachedName(parent.owner, parent.groupName);
                parent.owner.group.groupName = parent.groupName;
                ChatFragment.forwardPc(parent.owner);
            }
        } catch (Throwable e) {
            YZJLog.errorDefault("request group name error " + e.getMessage());
        }
    }
}
