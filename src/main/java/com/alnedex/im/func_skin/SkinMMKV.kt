/*
 * Stores the skin choice in the default MMKV instance under two keys: currThemeName, a lowercase
 * ThemeType name, and chooseThemeIndex, an index into SkinManager.getAvailableThemes. getThemeType
 * turns a stored auto into LIGHT or BLACK from AppCompat's default night mode, while
 * getStoredThemeType returns the raw choice.
 */
package com.alnedex.im.func_skin

import android.os.Build
import android.text.TextUtils
import androidx.appcompat.app.AppCompatDelegate
import com.tencent.mmkv.MMKV

object SkinMMKV {
    private val mmkv: MMKV by lazy {
        MMKV.defaultMMKV()!!
    }

    fun getThemeType(): ThemeType {
        val type = mmkv.getString(
            "currThemeName",
            ThemeType.LIGHT.name.lowercase()
        )!!
        if (TextUtils.equals(type, ThemeType.AUTO.name.lowercase()))
            return if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
                ThemeType.BLACK
            else
                ThemeType.LIGHT
        // valueOf throws IllegalArgumentException if the stored name matches no ThemeType.
        return ThemeType.valueOf(type.uppercase())
    }

    fun getStoredThemeType(): ThemeType {
        val type = mmkv.getString(
            "currThemeName",
            ThemeType.LIGHT.name.lowercase()
        )!!
        return if (TextUtils.equals(type, ThemeType.AUTO.name.lowercase())) {
            ThemeType.AUTO
        } else if (TextUtils.equals(type, ThemeType.LIGHT.name.lowercase())) {
            ThemeType.LIGHT
        } else {
            // Any value other than auto or light, including an unknown string, maps to BLACK.
            ThemeType.BLACK
        }
    }

    fun hasChooseThemeIndex() = mmkv.containsKey("chooseThemeIndex")

    /**
     * The default selects LIGHT either way: on Q and later the list is AUTO, LIGHT, BLACK, so
     * index 1; earlier AUTO is filtered out and LIGHT is index 0.
     */
    fun getChooseThemeIndex() = mmkv.getInt("chooseThemeIndex", if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)  1  else 0 )

    fun setChooseThemeIndex(index: Int) {
        mmkv.putInt("chooseThemeIndex", index)
    }

    fun setThemeType(theme: ThemeType) {
        mmkv.putString("currThemeName", theme.name.lowercase())
    }
}
