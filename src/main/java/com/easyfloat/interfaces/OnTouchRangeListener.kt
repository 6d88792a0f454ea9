package com.easyfloat.interfaces

import com.easyfloat.widget.BaseSwitchView

/**
 * Told while a drag goes on whether the touch is inside the drop area, and when the area closes.
 */
interface OnTouchRangeListener {

    /** The touch moved; inRange is true inside the drop area. */
    fun touchInRange(inRange: Boolean, view: BaseSwitchView)

    /** The drag ended and the drop area closed. */
    fun touchUpInRange()
}
