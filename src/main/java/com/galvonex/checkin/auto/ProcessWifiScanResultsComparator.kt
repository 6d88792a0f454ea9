/*
 * Sorts scan results in descending signal level by swapping the arguments to compareValues.
 */
package com.galvonex.checkin.auto

import android.net.wifi.ScanResult

internal class ProcessWifiScanResultsComparator : Comparator<ScanResult> {
    // 按信号强度排序（从高到低）
    override fun compare(o1: ScanResult, o2: ScanResult): Int = compareValues(
        o2.level,
        o1.level
    )
}
