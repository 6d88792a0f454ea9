package com.galvonex.checkin.auto

/**
 * Predicate that is true for ids in removeSet; an empty set matches nothing.
 */
internal class GeofenceRemoveFilter(
    private val removeSet: Set<String>
) : (String) -> Boolean {
    override fun invoke(it: String): Boolean = removeSet.contains(it)
}
