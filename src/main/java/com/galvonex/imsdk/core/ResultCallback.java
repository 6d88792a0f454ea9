package com.galvonex.imsdk.core;

/**
 * Answer of one IM SDK request (send, message query, group fetch), success or failure alike; the
 * result object says which.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
