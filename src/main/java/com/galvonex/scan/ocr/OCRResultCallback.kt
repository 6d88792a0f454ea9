/*
 * Callback pair that reports either a result string or an error message.
 */
package com.galvonex.scan.ocr

interface OCRResultCallback {
    fun onSuccess(result: String)

    fun onError(message: String)
}
