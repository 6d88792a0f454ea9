/*
 * Gets the system LocationManager through the activity; the non-null cast throws if the lookup
 * returns null.
 */
package com.galvonex.checkin.auto

import android.content.Context
import android.location.LocationManager

internal fun getLocationManager(activity: AlarmWakeUpTestActivity): LocationManager {
    return activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
}
