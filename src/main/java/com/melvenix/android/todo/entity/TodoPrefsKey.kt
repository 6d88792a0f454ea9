package com.melvenix.android.todo.entity

/**
 * Prefs Key
 */
object TodoPrefsKey
