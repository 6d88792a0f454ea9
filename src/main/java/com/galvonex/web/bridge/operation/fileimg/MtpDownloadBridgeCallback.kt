/*
 * Holds one pending listener per bridge callbackId until an outcome arrives.
 */
package com.galvonex.web.bridge.operation.fileimg

import java.util.concurrent.ConcurrentHashMap

/**
 * 记录桥接回调，在下载页完成后回传给 web。
 */
object MtpDownloadBridgeCallback {

    interface Listener {
        fun onDownloaded(filePath: String, fileSize: Long)
        fun onFailed(message: String?)
        fun onCancel()
    }

    /**
     * Each outcome method removes the entry before invoking it, so a listener fires at most once
     * and an unknown or already finished id does nothing.
     */
    private val listeners = ConcurrentHashMap<String, Listener>()

    /**
     * Blank ids are dropped; registering an existing id replaces its listener.
     */
    fun register(callbackId: String, listener: Listener) {
        if (callbackId.isBlank()) {
            return
        }
        listeners[callbackId] = listener
    }

    fun complete(callbackId: String, filePath: String, fileSize: Long) {
        listeners.remove(callbackId)?.onDownloaded(filePath, fileSize)
    }

    fun fail(callbackId: String, message: String?) {
        listeners.remove(callbackId)?.onFailed(message)
    }

    fun cancel(callbackId: String) {
        listeners.remove(callbackId)?.onCancel()
    }
}
