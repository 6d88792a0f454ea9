/*
 * Orders GeofencePoint values by locId alone, using compareValues, which ranks null below
 * non-null.
 */
package com.galvonex.checkin.auto

import com.galvonex.checkin.data.GeofencePoint

private class GeofenceListEqualComparator1 : Comparator<GeofencePoint> {
    override fun compare(o1: GeofencePoint, o2: GeofencePoint): Int = compareValues(
        o1.locId,
        o2.locId
    )
}
