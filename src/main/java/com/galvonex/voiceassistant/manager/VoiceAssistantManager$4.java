/*
 * Bridges a string network response into an RxJava emitter. Success emits the result and then
 * completes. Failure only logs and completes, so subscribers get an empty stream rather than an
 * error. The emitter field must be set before the request finishes.
 */
package com.galvonex.voiceassistant.manager;

import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import io.reactivex.ObservableEmitter;

class VoiceAssistantManager$4 extends Response.Listener<String> {
    ObservableEmitter emitter;

    @Override
    protected void onSuccess(String result) {
        emitter.onNext(result);
        emitter.onComplete();
    }

    @Override
    protected void onFail(NetworkException e) {
        YZJLog.debug(VoiceAssistantManager.getTag(), "handleJumpOpenDocRepository onFailed:" + e.getMessage());
        emitter.onComplete();
    }
}
