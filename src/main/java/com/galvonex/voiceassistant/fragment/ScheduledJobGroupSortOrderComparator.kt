/*
 * Orders scheduled job groups by ascending sortOrder through compareValues, which places a null
 * before any value.
 */
package com.galvonex.voiceassistant.fragment

import com.galvonex.voiceassistant.data.ScheduledJobGroup

class ScheduledJobGroupSortOrderComparator<T> : Comparator<ScheduledJobGroup> {
    override fun compare(
        a: ScheduledJobGroup,
        b: ScheduledJobGroup
    ) = compareValues(a.sortOrder, b.sortOrder)
}
