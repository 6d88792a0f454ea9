/*
 * Acts as both lifecycle and saved-state owner for a float's view tree. The controller is attached
 * in init while the registry is still INITIALIZED. startLifecycle restores an empty saved state on
 * the first start only and walks the registry up to RESUMED; destroyLifecycle sends down events in
 * order from wherever it is. After DESTROYED, starting again is ignored.
 */
package com.galvonex.web.floatmedia.ui.compose

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner

/**
 * 悬浮窗使用的 [LifecycleOwner] 与 [SavedStateRegistryOwner]，供 Compose 视图树使用。
 */
internal class FloatWindowLifecycleOwner : LifecycleOwner, SavedStateRegistryOwner {
    private val lifecycleRegistry = LifecycleRegistry(this)
    private val savedStateRegistryController = SavedStateRegistryController.create(this)

    init {
        // Must happen while the registry is still INITIALIZED, so it sits in init right after both
        // fields exist.
        savedStateRegistryController.performAttach()
    }

    override val savedStateRegistry: SavedStateRegistry
        get() = savedStateRegistryController.savedStateRegistry

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    fun startLifecycle() {
        // DESTROYED is final for a LifecycleRegistry, so a destroyed owner cannot be restarted.
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) return
        if (lifecycleRegistry.currentState == Lifecycle.State.INITIALIZED) {
            // Restoring with null only from INITIALIZED means later starts skip it.
            savedStateRegistryController.performRestore(null)
        }
        // Each assignment makes the registry dispatch the events in between; a second call while
        // RESUMED drops to CREATED, sending pause and stop, then climbs back.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    /**
     * An owner never started stays INITIALIZED and gets no events; otherwise events are sent one
     * by one down to DESTROYED.
     */
    fun destroyLifecycle() {
        when (lifecycleRegistry.currentState) {
            Lifecycle.State.DESTROYED,
            Lifecycle.State.INITIALIZED,
            -> Unit

            Lifecycle.State.RESUMED -> {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            }
            Lifecycle.State.STARTED -> {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            }
            Lifecycle.State.CREATED -> {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            }
            else -> {
                // 其余状态直接置为 DESTROYED
                lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
            }
        }
    }
}
