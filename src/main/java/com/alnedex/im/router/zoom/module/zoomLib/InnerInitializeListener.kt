/*
 * Relays each initialize result to every listener in its set, so one registered object can serve
 * many callers; a listener added twice is held once, and destroyListener drops them all.
 */
package com.alnedex.im.router.zoom.module.zoomLib

open class InnerInitializeListener : SimpleZoomInitializeListener(), IZoomListenerEdit<SimpleZoomInitializeListener>,
    IZoomListenerDestroy {
    private val listenerSet: MutableSet<SimpleZoomInitializeListener> = mutableSetOf()

    override fun add(elements: SimpleZoomInitializeListener) {
        listenerSet.add(elements)
    }

    override fun remove(elements: SimpleZoomInitializeListener) {
        listenerSet.remove(elements)
    }

    override fun destroyListener() {
        listenerSet.clear()
    }

    override fun onInitializeResult(success: Boolean, errorMsg: String) {
        // Iterates over a copy, so a listener may add or remove listeners during the callback
        // without breaking the loop.
        listenerSet.toList().forEach {
            it.onInitializeResult(success, errorMsg)
        }
    }
}
