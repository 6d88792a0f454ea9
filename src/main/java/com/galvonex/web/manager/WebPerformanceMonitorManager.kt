/*
 * Process-wide holder for page-load timestamps, a weak context reference, a signal level and an
 * app id. markFirstLoad records the first load time once. markFirstLoadComplete records a
 * completion time only after that, and only once. reset clears these values and releases the
 * pending flags. reportProperties only writes a debug log line.
 */
package com.galvonex.web.manager

import android.content.Context
import com.galvonex.logsdk.YZJLog
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class WebPerformanceMonitorManager private constructor(){

    companion object{
        @Volatile
        private var instance: WebPerformanceMonitorManager? = null
        /**
         * Double-checked locking on the volatile instance keeps concurrent first calls to a single
         * manager.
         */
        fun getInstance(): WebPerformanceMonitorManager {
            return instance ?: synchronized(this) {
                instance ?: WebPerformanceMonitorManager().also { instance = it }
            }
        }
    }
    private val firstLoadTimeKey = "first_load_time"
    private val firstLoadCompleteTimeKey = "first_load_complete_time"
    /**
     * Both timestamps use System.currentTimeMillis, so their difference is the first-load duration
     * in wall-clock milliseconds.
     */
    private var timings: MutableMap<String, Long> = HashMap()
    /** 待结束的标记，释放时统一置 true */
    private val pendingFlags = mutableSetOf<AtomicBoolean>()

    private var contextRef: WeakReference<Context>? = null

    private var signalLevel: Int ?= null

    private var appId: String? = null
    /**
     * Each pending flag is set to true before the set is emptied, so any holder of a flag sees it
     * released.
     */
    fun releasePending() {
        pendingFlags.forEach { it.set(true) }
        pendingFlags.clear()
    }

    fun reset() {
        timings.clear()
        signalLevel = null
        appId = null
        releasePending()
    }

    fun markFirstLoadComplete(){
        // Ignored until markFirstLoad has run and after the first completion, so repeat calls keep
        // the earliest value.
        if(timings[firstLoadTimeKey] == null || timings[firstLoadCompleteTimeKey] != null)
            return
        timings[firstLoadCompleteTimeKey] = System.currentTimeMillis()
    }

    fun markFirstLoad() {
        if(timings[firstLoadTimeKey] != null)
            return
        timings[firstLoadTimeKey] = System.currentTimeMillis()
    }

    fun reportProperties(properties: MutableMap<String, Any>, url: String?, appId: String?) {
        YZJLog.debug(
            "WebPerformanceMonitor",
            "reportSensors(local): appId=$appId, url=$url, properties=$properties"
        )
    }

    fun setContext(context: Context?) {
        // Held weakly so the manager does not keep the context alive; passing null clears it.
        contextRef = context?.let { WeakReference(it) }
    }

    fun setSignalLevel(level: Int) {
        signalLevel = level
    }

}
