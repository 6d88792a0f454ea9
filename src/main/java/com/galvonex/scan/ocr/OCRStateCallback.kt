/*
 * Callback told when a recognition run starts, finishes or times out.
 */
package com.galvonex.scan.ocr

interface OCRStateCallback {
    fun onStart()

    fun onFinish()

    fun onTimeout()
}
