/*
 * Receives a Location as a plain callback that declares no RemoteException.
 */
package com.oplus.ocs.location.enhance;

import android.location.Location;

public interface ScpLocCallback {
    void onLocation(Location location);
}
