package com.alnedex.im.router.zoom.module.zoomLib

/** A set of listeners that others join and leave. */
interface IZoomListenerEdit<T> {
    fun add(elements: T)
    fun remove(elements: T)
}
