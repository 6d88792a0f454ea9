package com.galvonex.checkin.event;

/**
 * The network came (isConnected) or went.
 */
public class DANetChangeEvent {
    public final boolean isConnected;

    public DANetChangeEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
