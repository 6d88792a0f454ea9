/*
 * Orders MarkBlock values by ascending start offset; the comparator is private to this file.
 */
package com.galvonex.ui.markdownmgr.transform

import com.galvonex.utils.MarkBlock

private object MarkBlockStartOrder : Comparator<MarkBlock> {
    override fun compare(left: MarkBlock, right: MarkBlock): Int {
        return left.start - right.start
    }
}
