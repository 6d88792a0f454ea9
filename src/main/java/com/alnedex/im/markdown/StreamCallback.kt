/*
 * Callback interface for streaming text: start, success with text, cancel, finish.
 */
package com.alnedex.im.markdown

interface StreamCallback {

    fun onStart()

    fun onSuccess(text: String?)

    fun cancel()

    fun finish()
}
