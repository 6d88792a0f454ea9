package com.easyfloat.enums

/**
 * Where a float window goes when a drag ends. RESULT_HORIZONTAL: to the nearer left or right
 * border.
 */
enum class SidePattern {
    RESULT_HORIZONTAL
}
