/*
 * Receives encoding progress as an int while AMR encoding runs.
 */
package com.alnedex.im.router.speech;

public interface IAmrEncoderCallback {
    void onEncodeProgress(int progress);
}
