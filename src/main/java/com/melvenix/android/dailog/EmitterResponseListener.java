/*
 * Bridges a string network response into an RxJava ObservableEmitter. Success emits the content
 * once and then completes; failure prints the stack trace and signals the error. This lets a
 * callback-style request back an Observable created with that emitter.
 */
package com.melvenix.android.dailog;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import io.reactivex.ObservableEmitter;

class EmitterResponseListener extends Response.Listener<String> {
    final ShareChatMsgUtil util;
    final ObservableEmitter emitter;

    @Override
    protected void onSuccess(String content) {
        // onNext has to come before onComplete, because a completed emitter drops any later
        // values.
        this.emitter.onNext(content);
        this.emitter.onComplete();
    }

    EmitterResponseListener(ShareChatMsgUtil dialog, ObservableEmitter observableEmitter) {
        this.util = dialog;
        this.emitter = observableEmitter;
    }

    @Override
    protected void onFail(NetworkException exception) {
        // A failure is printed and passed to the emitter as an error.
        exception.printStackTrace();
        // tryOnError, unlike onError, does not pass the error to the global RxJava handler when
        // the downstream is already disposed.
        this.emitter.tryOnError(exception);
    }
}
