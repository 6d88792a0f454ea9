/*
 * Reads a cursor column by name. A column that is not there (getColumnIndex returns -1) gives
 * null, and the Default variants turn null into "" or 0 unless another fallback is given.
 */
package com.melvenix.android.dao

import android.database.Cursor

fun Cursor.getStringOrNull(columnName: String): String? {
    val index = getColumnIndex(columnName)
    return if (index != -1)
        getString(index)
    else
        null
}

/**
 * A SQL NULL read by getString also becomes the default.
 */
fun Cursor.getStringOrDefault(columnName: String, defaultValue: String = ""): String {
    return getStringOrNull(columnName) ?: defaultValue
}

fun Cursor.getIntOrNull(columnName: String): Int? {
    val index = getColumnIndex(columnName)
    return if (index != -1)
        getInt(index)
    else
        null
}

fun Cursor.getIntOrDefault(columnName: String, default: Int = 0): Int {
    return getIntOrNull(columnName) ?: default
}
