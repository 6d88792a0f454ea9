package com.galvonex.networksdk.exception;

/**
 * The request was cancelled (by the caller, or its connection was closed). Error code 1003.
 */
public class CanceledException extends NetworkException {

    public CanceledException(Throwable root) {
        super(root);
    }

    @Override
    public int getErrorCode() {
        return 1003;
    }
}
