/*
 * Bridges a network listener's Integer result into an Rx emitter. On success, the value is emitted
 * and the emitter completes. On failure, it completes without emitting anything.
 */
package com.galvonex.im.chat.ui;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import io.reactivex.ObservableEmitter;

class ChatFragment$70 extends Response.Listener<Integer> {
    ChatFragment$70(ChatFragment fragment, ObservableEmitter emitter) {
        this.fragment = fragment;
        this.emitter = emitter;
    }

    @Override
    protected void onSuccess(Integer result) {
        try {
            emitter.onNext(result);
            emitter.onComplete();
        } catch (Throwable e) {
            // If emitting the result throws, 0 is emitted instead before completing, so
            // subscribers still get one value.
            emitter.onNext(0);
            emitter.onComplete();
        }
    }

    final ChatFragment fragment;
    final ObservableEmitter emitter;

    /**
     * Failure prints the trace and completes the emitter without a value.
     */
    @Override
    protected void onFail(NetworkException ex) {
        ex.printStackTrace();
        emitter.onComplete();
    }
}
