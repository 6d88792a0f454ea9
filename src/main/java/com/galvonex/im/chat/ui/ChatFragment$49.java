/*
 * Sends a rename request for the fragment's groupId with the new name, and handles the result on
 * the Android main thread through the rename consumer.
 */
package com.galvonex.im.chat.ui;

import android.annotation.SuppressLint;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.UpdateGroupNameRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;

class ChatFragment$49 implements Runnable {
    ChatFragment$49(ChatFragment fragment, String name) {
        this.fragment = fragment;
        this.name = name;
    }

    /**
     * This silences lint about the Disposable returned by subscribe, which is not kept.
     */
    @SuppressLint("CheckResult")
    @Override
    public void run() {
        UpdateGroupNameRequest request = new UpdateGroupNameRequest(null);
        request.setParam(fragment.groupId, name);

        NetManager.getInstance().observe(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChatFragment$49$1(this));
    }

    final ChatFragment fragment;
    final String name;

}
