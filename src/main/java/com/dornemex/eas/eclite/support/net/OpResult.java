package com.dornemex.eas.eclite.support.net;

/**
 * The outcome of checking a response (Response.validate); DEFAULT when a response has nothing to
 * check.
 */
public final class OpResult {

    public static final OpResult DEFAULT = new OpResult();

    private OpResult() {
    }
}
