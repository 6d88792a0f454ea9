package com.alnedex.im.func_skin

/**
 * Told when SkinManager switches between the light and the dark theme.
 */
interface ThemeChangeListener {
    fun onThemeChanged()
}
