/*
 * Wraps an existing Resources so that getText returns a FlutterMultiLangModel translation, keyed
 * by resource entry name, for resources of the given package, and the normal text otherwise.
 */
package com.melvenix.android.base

import android.content.res.Resources
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel

class DynamicResources(
    base: Resources,
    private val packageName: String
) : Resources(base.assets, base.displayMetrics, base.configuration) {

    private fun getLocalizedText(id: Int): String? {
        // Lookup errors, such as an unknown id, return null, so getText falls back to the stored
        // text.
        return try {
            // Only resources of the given package are localized.
            if (packageName != getResourcePackageName(id)) return null
            val resourceName = getResourceEntryName(id)
            if (FlutterMultiLangModel.multiLangMap.containsKey(resourceName)) {
                FlutterMultiLangModel.getTextByKey(resourceName)
            } else {
                null
            }
        } catch (_: Exception) {
            null
        }
    }

    override fun getText(id: Int): CharSequence {
        // Fall back to the original text when no translation exists.
        return getLocalizedText(id) ?: super.getText(id)
    }
}
