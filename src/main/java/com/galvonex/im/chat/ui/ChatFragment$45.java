/*
 * Sends a rename request for the fragment's current group id and observes the result on the
 * Android main thread, where ChatFragment$45$1 applies it. Fragment state changes only after the
 * server reports success.
 */
package com.galvonex.im.chat.ui;

import android.annotation.SuppressLint;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.UpdateGroupNameRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;

class ChatFragment$45 implements Runnable {
    final ChatFragment owner;

    final /* synthetic */ String groupName;


    ChatFragment$45(ChatFragment owner, String groupName) {
        this.owner = owner;
        this.groupName = groupName;

    }

    /**
     * The Disposable returned by subscribe is not kept, hence the CheckResult suppression.
     */
    @SuppressLint("CheckResult")
    public void run() {
        UpdateGroupNameRequest request = new UpdateGroupNameRequest(null);
        request.setParam(owner.groupId, groupName);
        NetManager.getInstance().observe(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChatFragment$45$1(this));
    }

}
