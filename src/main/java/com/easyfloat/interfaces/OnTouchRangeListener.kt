package com.easyfloat.interfaces

import com.easyfloat.widget.BaseSwitchView

/**
 * Told while a drag goes on whether the touch is inside the drop area, and when the area closes.
 * Minified member names as the tree calls them.
 */
interface OnTouchRangeListener {

    /** The touch moved; inRange is true inside the drop area. */
    fun a(inRange: Boolean, view: BaseSwitchView)

    /** The drag ended and the drop area closed. */
    fun b()
}
