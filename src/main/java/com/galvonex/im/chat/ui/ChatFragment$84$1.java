/*
 * Bridges the user-ticket response into an emitter. A ticket is emitted and the stream completes.
 * On failure the error is only logged and the stream completes without a value, so downstream
 * onNext never runs.
 */
package com.galvonex.im.chat.ui;

import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import io.reactivex.ObservableEmitter;

class ChatFragment$84$1 extends Response.Listener<String> {
    final ChatFragment$84 parent;

    final ObservableEmitter e;

    ChatFragment$84$1(ChatFragment$84 chatFragment$84, ObservableEmitter e) {
        parent = chatFragment$84;
        this.e = e;
    }

    protected void onSuccess(String ticket) {
        e.onNext(ticket);
        e.onComplete();
    }

    protected void onFail(NetworkException e) {
        YZJLog.debug("ChatFragment", "handleJumpOpenDocRepository onFailed:" + e.getMessage());
        this.e.onComplete();
    }
}
