/*
 * Bridges an integer network result into an Rx emitter. Success emits the value and completes;
 * failure goes to onError.
 */
package com.galvonex.im.chat.ui;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import io.reactivex.ObservableEmitter;

class ChatFragment$60 extends Response.Listener<Integer> {
    final ChatFragment owner;

    final ObservableEmitter e;

    ChatFragment$60(ChatFragment ChatFragment, ObservableEmitter e) {
        owner = ChatFragment;
        this.e = e;
    }

    protected void onSuccess(Integer integer) {
        // If emitting throws, the listener falls back to emitting 0 and then completing.
        try {
            e.onNext(integer);
            e.onComplete();
        } catch (Throwable t) {
            e.onNext(0);
            e.onComplete();
        }
    }

    protected void onFail(NetworkException t) {
        e.onError(t);
    }
}
