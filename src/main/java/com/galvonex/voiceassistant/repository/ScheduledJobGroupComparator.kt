/*
 * Orders scheduled job groups by ascending sortOrder; equal values compare as 0, so a stable sort
 * keeps their input order.
 */
package com.galvonex.voiceassistant.repository

import com.galvonex.voiceassistant.data.ScheduledJobGroup

private class ScheduledJobGroupComparator<T> : Comparator<ScheduledJobGroup> {
    override fun compare(a: ScheduledJobGroup, b: ScheduledJobGroup): Int {
        return compareValues(a.sortOrder, b.sortOrder)
    }
}
