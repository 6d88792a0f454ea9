/*
 * Wraps a Glide target and passes download byte counts to an optional LoadListener. Any
 * loading-state change is reported as (1, 1), which signals completion. With a granularity of 0.1,
 * updates are meant to come in steps of about a tenth of the download.
 */
package com.melvenix.android.image;

import com.bumptech.glide.request.target.Target;
import com.melvenix.android.integration.ProgressTarget;

public class MyProgressTarget<Z> extends ProgressTarget<String, Z> {

    private LoadListener listener;

    public MyProgressTarget(Target<Z> target, LoadListener listener) {
        super(target);
        this.listener = listener;
    }

    @Override
    protected void onProgressUpdate(long now, long total) {
        if (listener != null){
            listener.onProgress(now,total);
        }
    }

    @Override
    protected void setLoadingState(boolean loadingState) {
        if (listener != null){
            // Both the true and false states send (1, 1), so the listener sees 100% in either
            // case.
            listener.onProgress(1,1);//通知结束
        }
    }

    @Override
    protected void onProgressFinished() {

    }

    @Override
    protected void onUnknownLength() {

    }

    @Override
    public float getGranularity() {
        return 0.1F;
    }
}
