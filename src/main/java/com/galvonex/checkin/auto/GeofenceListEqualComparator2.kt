/*
 * Orders GeofencePoint values only by locId via compareValues, so points sharing a locId compare
 * equal.
 */
package com.galvonex.checkin.auto

import com.galvonex.checkin.data.GeofencePoint

private class GeofenceListEqualComparator2 : Comparator<GeofencePoint> {
    override fun compare(o1: GeofencePoint, o2: GeofencePoint): Int = compareValues(
        o1.locId,
        o2.locId
    )
}
