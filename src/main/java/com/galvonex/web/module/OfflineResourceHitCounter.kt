/*
 * Counts request outcomes under one lock. The all counters and the package counters are updated by
 * separate calls, and missed package URLs are remembered up to maxUrls entries. A qingJsHit status
 * moves from not_requested to hit or miss. Callers reset, record outcomes from any thread, then
 * take a Snapshot: a copy taken under the lock, with the URL list joined by commas. Companion
 * helpers compute percentages and classify URLs.
 */
package com.galvonex.web.module

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
internal class OfflineResourceHitCounter(
    private val maxUrls: Int = 80,
    private val maxUrlLength: Int = 512
) {

    private val lock = Any()
    private var packageTotal = 0
    private var packageHit = 0
    private var allTotal = 0
    private var allHit = 0
    private var qingJsHit: String = QING_JS_NOT_REQUESTED
    private val resourceUrls = ArrayList<String>()

    fun reset() {
        synchronized(lock) {
            packageTotal = 0
            packageHit = 0
            allTotal = 0
            allHit = 0
            qingJsHit = QING_JS_NOT_REQUESTED
            resourceUrls.clear()
        }
    }

    /**
     * Touches only the all counters; recordPackageRequest keeps its own totals and never updates
     * these.
     */
    fun recordAllRequest(isPackageHit: Boolean) {
        synchronized(lock) {
            allTotal++
            if (isPackageHit) {
                allHit++
            }
        }
    }

    fun recordPackageRequest(isPackageHit: Boolean, url: String?) {
        synchronized(lock) {
            packageTotal++
            if (isPackageHit) {
                packageHit++
            } else {
                addResourceUrl(url)
            }
        }
    }

    fun setQingJsHit(isHit: Boolean) {
        synchronized(lock) {
            // Miss is sticky. Once any call reports a miss, later hits cannot change it, so the
            // sequence hit, miss, hit ends as miss, while a miss after a hit still overrides it.
            if (qingJsHit != QING_JS_MISS) {
                qingJsHit = if (isHit) QING_JS_HIT else QING_JS_MISS
            }
        }
    }

    /**
     * Copying every field inside one lock keeps counters and URLs consistent with each other; with
     * no URLs recorded, resourceUrls is an empty string.
     */
    fun snapshot(): Snapshot {
        synchronized(lock) {
            return Snapshot(
                packageTotal = packageTotal,
                packageHit = packageHit,
                allTotal = allTotal,
                allHit = allHit,
                qingJsHit = qingJsHit,
                resourceUrls = resourceUrls.joinToString(",")
            )
        }
    }

    private fun addResourceUrl(url: String?) {
        // Runs only with the lock held, from recordPackageRequest. Null or blank URLs are dropped,
        // and after maxUrls entries (80 by default) further misses are still counted but not
        // listed.
        if (url.isNullOrBlank() || resourceUrls.size >= maxUrls) {
            return
        }
        val normalizedUrl = url.trim()
        // Overlong URLs keep their tail: a 600-character URL with maxUrlLength 512 loses its first
        // 88 characters.
        val safeUrl = if (normalizedUrl.length > maxUrlLength) {
            normalizedUrl.substring(normalizedUrl.length - maxUrlLength)
        } else {
            normalizedUrl
        }
        resourceUrls.add(safeUrl)
    }

    data class Snapshot(
        val packageTotal: Int,
        val packageHit: Int,
        val allTotal: Int,
        val allHit: Int,
        val qingJsHit: String,
        val resourceUrls: String
    )

    companion object {
        private const val QING_JS_NOT_REQUESTED = "not_requested"
        private const val QING_JS_HIT = "hit"
        private const val QING_JS_MISS = "miss"

        @JvmStatic
        fun calculatePercent(total: Int, hit: Int): Int {
            if (total <= 0) {
                return 0
            }
            // Multiplying as Long avoids Int overflow for large hit counts. The division
            // truncates, so 2 hits out of 3 give 66, and a hit count above total is capped at 100.
            return ((hit.toLong() * 100) / total).toInt().coerceAtMost(100)
        }

        @JvmStatic
        fun isHttpUrl(url: String?): Boolean {
            if (url.isNullOrBlank()) {
                return false
            }
            val normalizedUrl = url.trim()
            return normalizedUrl.startsWith("http://", ignoreCase = true) ||
                normalizedUrl.startsWith("https://", ignoreCase = true)
        }

        @JvmStatic
        fun isPrefixMatch(url: String?, prefix: String?): Boolean {
            if (url.isNullOrBlank()) {
                return false
            }
            // A blank prefix matches any non-blank URL.
            if (prefix.isNullOrBlank()) {
                return true
            }

            val pureUrl = url.substringBefore('?').substringBefore('#')
            return pureUrl.startsWith(prefix) && pureUrl.length > prefix.length
        }
    }
}
