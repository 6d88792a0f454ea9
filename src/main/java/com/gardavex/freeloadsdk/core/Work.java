package com.gardavex.freeloadsdk.core;

/**
 * A stage's work on one request. It records the outcome as the request's state and returns whether
 * it succeeded.
 */
public interface Work {
    boolean prepare(Request request);
}
