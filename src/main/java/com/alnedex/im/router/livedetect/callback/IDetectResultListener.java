package com.alnedex.im.router.livedetect.callback;

import com.alnedex.im.router.livedetect.model.DetectModel;

/**
 * Told the outcome of a liveness detection; a listener that needs no outcome overrides nothing.
 */
public interface IDetectResultListener {

    default void onSuccess(DetectModel result) {
    }

    default void onFail(DetectModel result) {
    }
}
