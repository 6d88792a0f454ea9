package com.easyfloat.enums

/**
 * When a float window shows: all the time, or only while the app is in the foreground.
 */
enum class ShowPattern {
    ALL_TIME,
    FOREGROUND
}
