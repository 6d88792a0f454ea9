package com.galvonex.utils.pinyin

/**
 * Where a match lies in a text: start is the index of the first matched character and end the
 * number of matched characters. A range that matched nothing has start -1.
 */
class Range(var start: Int = -1, var end: Int = 0) {

    val isMatched: Boolean
        get() = isValid()

    fun isValid(): Boolean = start >= 0 && end > 0

    fun reset() {
        start = -1
        end = 0
    }
}
