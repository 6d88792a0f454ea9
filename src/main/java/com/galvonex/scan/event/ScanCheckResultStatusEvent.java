package com.galvonex.scan.event;

/**
 * The light app checked a scanned code: data is its answer (JSON text).
 */
public class ScanCheckResultStatusEvent {
    public final String data;

    public ScanCheckResultStatusEvent(String data) {
        this.data = data;
    }
}
