/*
 * Abstract callback whose availability and result hooks are empty and package-private.
 */
package com.oplus.ocs.location;

public abstract class LocationCallback {
    void onLocationAvailability(LocationAvailability availability) {

    }

    void onLocationResult(LocationResult result) {

    }
}
