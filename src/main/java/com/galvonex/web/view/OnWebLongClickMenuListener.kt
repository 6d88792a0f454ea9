/*
 * Callback through which a long-click menu reports the chosen item's integer type to its owner.
 */
package com.galvonex.web.view

interface OnWebLongClickMenuListener {
    fun onMenuItemSelected(menuType: Int)
}
