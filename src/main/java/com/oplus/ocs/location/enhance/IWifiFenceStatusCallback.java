/*
 * Receives status text for Wi-Fi fences as a plain string.
 */
package com.oplus.ocs.location.enhance;

public interface IWifiFenceStatusCallback {
    void onStatusChanged(String status);
}
