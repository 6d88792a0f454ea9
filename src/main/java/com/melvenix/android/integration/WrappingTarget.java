/*
 * Passes each Glide Target callback, lifecycle event and size query straight to a wrapped target.
 * Subclasses can override a single callback and call super to keep the wrapped target informed.
 */
package com.melvenix.android.integration;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * 包装另一个 Target，并将回调转发给它。
 */
public class WrappingTarget<Z> implements Target<Z> {
    /**
     * Every callback is forwarded to this target.
     */
    protected final Target<Z> target;

    public WrappingTarget(Target<Z> target) {
        this.target = target;
    }

    @Override
    public Request getRequest() {
        return target.getRequest();
    }

    @Override
    public void removeCallback(@NonNull SizeReadyCallback cb) {
        // Removal goes to the wrapped target, which holds the callbacks handed to getSize.
        target.removeCallback(cb);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        target.onLoadFailed(errorDrawable);
    }

    @Override
    public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
        target.onResourceReady(resource, transition);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        // A subclass that calls super here lets the wrapped target show the placeholder before it
        // does its own work.
        target.onLoadStarted(placeholder);
    }

    @Override
    public void setRequest(Request request) {
        // The request is stored on the wrapped target, and getRequest() reads it back from there.
        target.setRequest(request);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        target.onLoadCleared(placeholder);
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // The wrapped target alone decides the load size.
        target.getSize(cb);
    }

    @Override
    public void onDestroy() {
        // Lifecycle events are forwarded so the wrapped target still sees start, stop and destroy.
        target.onDestroy();
    }

    @Override
    public void onStart() {
        target.onStart();
    }

    @Override
    public void onStop() {
        target.onStop();
    }
}
