package com.dornemex.xuntong.lightapp.runtime.sa;

/**
 * Thrown when a JS call or event carries arguments that cannot be used (unparsable params, a
 * payload of the wrong type).
 */
public class IllegalArgumentException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public IllegalArgumentException(String message) {
        super(message);
    }
}
