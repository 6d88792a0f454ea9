/*
 * Turns a geofence trigger Intent into an event holding the error code, transition, triggering
 * position and geofence list, each read from a fixed extra key. Only the transition and the list
 * have getters.
 */
package com.oplus.ocs.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {
    private final int errorCode;
    private final int transitionType;
    private final List<Geofence> triggeringGeofences;
    private final double triggeringLatitude;
    private final double triggeringLongitude;

    private GeofencingEvent(int errorCode, int transitionType, List<Geofence> geofences, double longitude, double latitude) {
        this.errorCode = errorCode;
        this.transitionType = transitionType;
        this.triggeringGeofences = geofences;
        this.triggeringLongitude = longitude;
        this.triggeringLatitude = latitude;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null) {
            // A null intent gives null instead of an event, so callers must check the result.
            return null;
        }
        // Missing extras fall back to -1 for the error code and the transition, and to 0.0 for the
        // coordinates.
        int errorCode = intent.getIntExtra("com.oplus.ocs.location.extra.geofence_error_code", -1);
        int transition = intent.getIntExtra("com.oplus.ocs.location.extra.transition", -1);
        double longitude = intent.getDoubleExtra("com.oplus.ocs.location.extra.triggering_longitude", 0.0d);
        double latitude = intent.getDoubleExtra("com.oplus.ocs.location.extra.triggering_latitude", 0.0d);
        // The list arrives as a Serializable ArrayList; if the extra is absent, the event holds
        // null.
        ArrayList geofenceList = (ArrayList) intent.getSerializableExtra("com.oplus.ocs.location.extra.geofence_list");
        // The constructor takes longitude before latitude, and this call matches that order.
        return new GeofencingEvent(errorCode, transition, geofenceList, longitude, latitude);
    }

    public int getTransitionType() {
        return this.transitionType;
    }

    public List<Geofence> getTriggeringGeofences() {
        return this.triggeringGeofences;
    }
}
