package com.galvonex.web.floatmedia.ui.compose

import android.view.View
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.savedstate.ViewTreeSavedStateRegistryOwner

internal object FloatViewTreeLifecycle {

    /**
     * One object serves as both the lifecycle owner and the saved-state owner of the view.
     */
    fun bindLifecycleOwners(
        view: View,
        owners: FloatWindowLifecycleOwner,
    ) {
        ViewTreeLifecycleOwner.set(view, owners)
        ViewTreeSavedStateRegistryOwner.set(view, owners)
    }

    /**
     * Passing null removes both owners from the view.
     */
    fun unbindLifecycleOwners(view: View) {
        ViewTreeLifecycleOwner.set(view, null)
        ViewTreeSavedStateRegistryOwner.set(view, null)
    }
}
