package com.melvenix.android.network.exception;

/**
 * The failure of a background task (see {@link com.melvenix.android.network.TaskManager}): the
 * task throws it from its work, and its failure callback gets it.
 */
public class AbsException extends Exception {

    public AbsException(String message) {
        super(message);
    }

    /**
     * Wraps what went wrong; the message is that of the cause.
     */
    public AbsException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
