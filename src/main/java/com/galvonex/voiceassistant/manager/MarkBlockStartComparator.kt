/*
 * Orders mark blocks ascending by their getStart value. Blocks with equal starts compare as 0.
 */
package com.galvonex.voiceassistant.manager

import com.galvonex.utils.MarkBlock

internal class MarkBlockStartComparator : Comparator<MarkBlock> {
    override fun compare(o1: MarkBlock, o2: MarkBlock): Int = compareValues(o1.getStart(), o2.getStart())
}
