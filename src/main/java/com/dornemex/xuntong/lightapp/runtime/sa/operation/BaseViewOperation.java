package com.dornemex.xuntong.lightapp.runtime.sa.operation;

/**
 * A "gardavex://" operation that also works with what the page host registered for it (its V:
 * app info, title bar...), which may be null.
 */
public abstract class BaseViewOperation<T, V> extends BaseOperation<T> {

    @SuppressWarnings("unchecked")
    @Override
    protected final void execute(T data) {
        execute(data, (V) bizObj);
    }

    protected abstract void execute(T data, V view);
}
