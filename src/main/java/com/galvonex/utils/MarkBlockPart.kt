/*
 * Holds a parcelable mark whose start is relative to some base and turns it into a MarkBlock once
 * the offset of that base in a concrete text is known, giving up when the text there no longer
 * matches.
 */
package com.galvonex.utils

import android.os.Parcelable
import com.galvonex.android.service.base.IProguard
import kotlinx.parcelize.Parcelize

@Parcelize
data class MarkBlockPart(
        var type: String, // 标记类型
        var data: String,
        var start: Int,
        var length: Int,
        var content: String = "",
        var subType: String = "", // 标记子类型
        var jobNo: String = "",
        var title: String = "",
        var source: String = ""
) : IProguard, Parcelable {

    /**
     * Adds offset to start; e.g. start 3, offset 10, length 4 needs a text of at least 17 chars
     * whose chars 13 to 16 equal content, else null. content is only checked and is not copied to
     * the block.
     */
    fun toMarkBlock(text: CharSequence, offset: Int): MarkBlock? {
        val realStart = start + offset
        if (realStart + length > text.length
                || text.subSequence(realStart, realStart + length).toString() != content) {
            return null
        }

        val block = MarkBlock()
        block.type = type
        block.data = data
        block.start = realStart
        block.length = length
        block.subtype = subType
        block.jobNo = jobNo
        block.title = title
        block.source = source

        return block
    }
}
