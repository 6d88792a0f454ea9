package com.galvonex.chatfile.ui

/**
 * Told when a filter of the file search changes; an empty value clears that filter.
 */
interface FilterCallback {
    fun onFilterChanged(key: String, value: String)
}
