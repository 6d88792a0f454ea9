/*
 * Callback contract for reporting whether a scheme resolved or failed with a message.
 */
package com.melvenix.android.util

interface SchemeResolveCallback {
    fun onResolved()

    fun onResolveError(msg: String)

}
