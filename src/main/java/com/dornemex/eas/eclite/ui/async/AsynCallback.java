package com.dornemex.eas.eclite.ui.async;

/**
 * The outcome of an asynchronous request. {@link #callback} gets the result; requests run as a
 * task (NetInterface.executeAsync) also call {@link #onStart} before and {@link #onFinish} after.
 */
public abstract class AsynCallback<T> {

    public abstract void callback(T result);

    /**
     * Before the request is sent, on the calling thread.
     */
    public void onStart(T result) {
    }

    /**
     * After {@link #callback}, even when it threw.
     */
    public void onFinish(T result) {
    }
}
