package com.calnetec.common.contracts.inner;

/**
 * Receives MediaPlayerManager's player events: a one-byte event code and its arguments.
 */
public interface PlayerCallback {
    boolean onEvent(byte event, Object... params);
}
