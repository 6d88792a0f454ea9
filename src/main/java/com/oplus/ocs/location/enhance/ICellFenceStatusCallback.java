/*
 * Receives status text for cell fences as a plain string.
 */
package com.oplus.ocs.location.enhance;

public interface ICellFenceStatusCallback {
    void onStatusChanged(String status);
}
