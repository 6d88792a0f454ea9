package com.oplus.ortc.meeting.base;

import java.lang.ref.WeakReference;

/**
 * Presenter between a screen (held weakly) and its model, which is made once on construction.
 */
public abstract class BasePresenter2<M, V, C> {
    protected M model;
    private WeakReference<V> viewRef;

    public BasePresenter2() {
        model = getModel();
    }

    public abstract M getModel();

    public abstract C getContract();

    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    public void detachView() {
        viewRef = null;
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }
}
