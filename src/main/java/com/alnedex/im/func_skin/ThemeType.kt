/*
 * Skin choices, each with a label string resource; SkinManager expects AUTO first.
 */
package com.alnedex.im.func_skin

import com.alnedex.im.func.skin.R

enum class ThemeType(val textResId: Int) {
    AUTO(R.string.theme_auto),
    LIGHT(R.string.theme_white),
    BLACK(R.string.theme_black)
}
