package com.galvonex.blueprinter.sdk;

/**
 * The print markup is not well formed: a closing tag without its opening tag, or a tag left open.
 */
public class UnsafeSyntaxException extends Exception {

    public UnsafeSyntaxException(String message) {
        super(message);
    }
}
