/*
 * A Glide target wrapper that follows one model's download progress. onLoadStarted registers it
 * under toKey(model), and a ready, failed or cleared load unregisters it. Progress that arrives in
 * between goes to onUnknownLength, onProgressUpdate or onProgressFinished.
 */
package com.melvenix.android.integration;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * 进度 Target。<br>
 * 如果已知加载进度，则回调 onProgressUpdate()；如果未知加载进度，则回调 onUnknownLength() 由业务决定。
 */
public abstract class ProgressTarget<T, Z> extends WrappingTarget<Z> implements UIProgressListener {
    private T model;
    /**
     * Starts true so progress that arrives before onLoadStarted, or after the load ends, is
     * dropped.
     */
    private boolean ignoreProgress = true;

    public ProgressTarget(Target<Z> target) {
        this(null, target);
    }

    public ProgressTarget(T model, Target<Z> target) {
        super(target);
        this.model = model;
    }

    private void stopTracking() {
        ignoreProgress = true;
        // Unregisters with the current model's key before the model is dropped.
        GlideConfiguration.unregisterProgressListener(toKey(model));
        model = null;
    }

    private void startTracking() {
        GlideConfiguration.registerProgressListener(toKey(model), this);
        // 重置状态
        ignoreProgress = false;
        // Long.MAX_VALUE marks an unknown length, so the first callback is onUnknownLength until
        // real progress arrives.
        onProgress(0, Long.MAX_VALUE);
    }

    @Override
    public float getGranularity() {
        // With 1, the dispatcher posts an update only when progress enters a new whole percent,
        // plus the first and final reads.
        return 1.f;
    }

    @Override
    public void onProgress(long progress, long total) {
        if (ignoreProgress) {
            return;
        }

        if (total == Long.MAX_VALUE) { // 未知长度
            onUnknownLength();
        } else if (progress == total){
            onProgressFinished();
        } else { // 有长度
            onProgressUpdate(progress, total);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        stopTracking();
        setLoadingState(true);

        super.onLoadFailed(errorDrawable);
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        stopTracking();
        setLoadingState(true);

        super.onResourceReady(resource, transition);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);

        startTracking();
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        stopTracking();
        setLoadingState(false);

        super.onLoadCleared(placeholder);
    }

    protected abstract void onUnknownLength(); //未知内容大小
    protected abstract void onProgressFinished();
    protected abstract void onProgressUpdate(long progress, long total);

    protected abstract void setLoadingState(boolean isLoading);

    public final void bindModel(Context context,T model) {
        // Clearing first matters: it ends any running request, whose onLoadCleared nulls the
        // model, so setting the new model afterwards keeps it.
        Glide.with(context).clear(this);
        this.model = model;
    }

    protected String toKey(T model) {
        // The key must equal the request URL string, because the dispatcher looks listeners up by
        // HttpUrl.toString().
        return String.valueOf(model);
    }
}
