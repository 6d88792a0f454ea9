package com.galvonex.newfloatapp

/**
 * LinkedHashMap keeps types in insertion order. x and y stay null until set.
 */
data class NewFloatAppBean(
        val dataMap: MutableMap<FloatAppType, List<NewFloatAppItemBean>> = LinkedHashMap(),
        var y: Int? = null,
        var x: Int? = null
)
