/*
 * Sets both view-tree owners, lifecycle and saved state, from one object, or clears both to null,
 * so a view never holds one without the other.
 */
package com.galvonex.web.floatmedia.ui.compose

import android.view.View
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner

internal object FloatViewTreeLifecycle {

    fun bindLifecycleOwners(
        view: View,
        owners: FloatWindowLifecycleOwner,
    ) {
        view.setViewTreeLifecycleOwner(owners)
        view.setViewTreeSavedStateRegistryOwner(owners)
    }

    fun unbindLifecycleOwners(view: View) {
        view.setViewTreeLifecycleOwner(null)
        view.setViewTreeSavedStateRegistryOwner(null)
    }
}
