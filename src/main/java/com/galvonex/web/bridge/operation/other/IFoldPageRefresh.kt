/*
 * Contract for views that switch fold state, optionally animated, and report getLeft.
 */
package com.galvonex.web.bridge.operation.other

interface IFoldPageRefresh {
    fun setFoldState(isFolder: Boolean, isAnim: Boolean)

    fun getLeft(): Boolean
}
