/*
 * Pads a root view's bottom by the navigation-bar inset and keeps that padding updated whenever
 * window insets are dispatched.
 */
package com.galvonex.voiceassistant.searchskill.helper

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

object SearchSkillHelper {
    private fun applyBottomInsetPadding(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val navBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        v.updatePadding(bottom = navBar.bottom)
        // Insets are returned unconsumed, so child views still receive them.
        return insets
    }

    fun attachWindowInsetsPadding(rootView: View) {
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            applyBottomInsetPadding(v, insets)
        }
        // Requests an insets pass so the padding is applied even if insets were dispatched before
        // the listener was set.
        ViewCompat.requestApplyInsets(rootView)
    }
}
