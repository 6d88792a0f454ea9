/*
 * Describes how often a shimmer sweep repeats: either a fixed count or endlessly.
 */
package com.galvonex.ui.view.shimmer

sealed class ShimmerRepeat {
    /**
     * 指定次数地重复.
     * @property count 重复次数
     */
    class Finite(val count: Int) : ShimmerRepeat() {

        /**
         * Value equality on `count`, so `Finite(3) == Finite(3)`, consistent with `hashCode`.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Finite) return false
            return count == other.count
        }

        override fun hashCode(): Int = count.hashCode()

        override fun toString(): String = "Finite(count=$count)"
    }

    /**
     * 无限循环重复扫过效果.
     */
    object Infinite : ShimmerRepeat()
}
