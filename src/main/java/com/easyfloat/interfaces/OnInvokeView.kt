package com.easyfloat.interfaces

import android.view.View

/**
 * Hands the float window's content view to the caller once it is created.
 */
fun interface OnInvokeView {
    fun invoke(view: View)
}
