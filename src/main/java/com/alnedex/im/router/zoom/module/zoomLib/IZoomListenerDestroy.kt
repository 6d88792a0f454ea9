package com.alnedex.im.router.zoom.module.zoomLib

/** Drops all its listeners. */
interface IZoomListenerDestroy {
    fun destroyListener()
}
