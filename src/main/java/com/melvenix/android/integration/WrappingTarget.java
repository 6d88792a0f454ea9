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
     * Every callback is forwarded to this target except c().
     */
    protected final Target<Z> target;

    public WrappingTarget(Target<Z> target) {
        this.target = target;
    }

    @Override
    public Request a() {
        return target.a();
    }

    @Override
    public void c(@NonNull SizeReadyCallback cb) {

    }

    @Override
    public void e(Drawable errorDrawable) {
        target.e(errorDrawable);
    }

    @Override
    public void f(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
        target.f(resource, transition);
    }

    @Override
    public void g(Drawable placeholder) {
        target.g(placeholder);
    }

    @Override
    public void h(Request request) {
        // The request is stored on the wrapped target, and a() reads it back from there.
        target.h(request);
    }

    @Override
    public void i(@Nullable Drawable placeholder) {
        target.i(placeholder);
    }

    @Override
    public void j(SizeReadyCallback cb) {
        target.j(cb);
    }

    @Override
    public void onDestroy() {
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
