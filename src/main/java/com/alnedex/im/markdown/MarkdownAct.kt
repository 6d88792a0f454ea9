/*
 * Pairs a MarkdownActType with an optional group ID and defines equality, hashing and text by both
 * fields. Two instances with the same type and the same group ID, or both with a null ID, are
 * equal and hash alike.
 */
package com.alnedex.im.markdown

class MarkdownAct(val actType: MarkdownActType, val groupId: String?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MarkdownAct) return false

        if (actType != other.actType) return false
        if (groupId != other.groupId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = actType.hashCode()
        // A null groupId adds 0, combined with the usual multiply-by-31 step.
        result = 31 * result + (groupId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MarkdownAct(actType=$actType, groupId=$groupId)"
    }
}
