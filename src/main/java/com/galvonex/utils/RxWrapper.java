package com.galvonex.utils;

/**
 * Carries a value that may be null through an Rx stream, which does not accept null items.
 */
public class RxWrapper<T> {
    private final T data;

    public RxWrapper(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
