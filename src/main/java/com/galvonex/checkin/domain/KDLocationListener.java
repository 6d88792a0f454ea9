package com.galvonex.checkin.domain;

/**
 * Receives the states of one location request: under way, found, stopped.
 */
public interface KDLocationListener {

    void onDetected(KDLocation location);

    void onDetecting();

    void onDetectStopped();
}
