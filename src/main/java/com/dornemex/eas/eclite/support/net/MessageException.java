package com.dornemex.eas.eclite.support.net;

/**
 * A server reply that could not be read, or that reports a failure recorded before decoding.
 */
public class MessageException extends Exception {

    public MessageException(String message) {
        super(message);
    }
}
