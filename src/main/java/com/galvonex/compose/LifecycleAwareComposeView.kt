/*
 * A Compose view bound to one ComponentActivity, created through create, that marks each ancestor
 * view and itself with that activity as lifecycle, ViewModel store and saved-state owner on
 * attach. setContent stores the lambda that Content renders and rebuilds the composition only
 * while attached.
 */
package com.galvonex.compose

import android.annotation.SuppressLint
import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AbstractComposeView
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner

@SuppressLint("ViewConstructor")
class LifecycleAwareComposeView protected constructor(
    private val activity: ComponentActivity
) : AbstractComposeView(activity) {
    private var content: @Composable () -> Unit = {}

    private fun setViewTreeOwners(view: View) {
        view.setViewTreeLifecycleOwner(activity)
        view.setViewTreeViewModelStoreOwner(activity)
        view.setViewTreeSavedStateRegistryOwner(activity)
    }

    @Composable
    override fun Content() = content()

    override fun onAttachedToWindow() {
        // Owners are set before super.onAttachedToWindow so they are in place when the base class
        // starts composing.
        var view: View? = parent as? View
        while (view != null) {
            setViewTreeOwners(view)
            view = (view.parent as? View)
        }

        setViewTreeOwners(this)
        super.onAttachedToWindow()
    }

    fun setContent(content: @Composable () -> Unit) {
        // Lambdas compare by reference, so only the very same instance skips the rebuild.
        if (this.content == content) {
            return
        }

        this.content = content
        if (isAttachedToWindow) {
            disposeComposition()
            createComposition()
        }
    }

    companion object {
        fun create(activity: ComponentActivity): LifecycleAwareComposeView =
            LifecycleAwareComposeView(activity)
    }
}
