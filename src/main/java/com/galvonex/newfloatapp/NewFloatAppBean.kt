package com.galvonex.newfloatapp

/**
 * LinkedHashMap keeps types in insertion order. scrollX and scrollY (the float's last window
 * position) stay null until set.
 */
data class NewFloatAppBean(
        val dataMap: MutableMap<FloatAppType, MutableList<NewFloatAppItemBean>> = LinkedHashMap(),
        var scrollY: Int? = null,
        var scrollX: Int? = null
)
