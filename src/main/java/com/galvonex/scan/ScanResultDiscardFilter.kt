/*
 * Removes linear-barcode scan results whose text contains a keyword configured in UserPrefs, for
 * both HMS and Tencent result types. The two list filters skip null entries, trim each value,
 * decide barcode status from the scan type, and delegate to shouldDiscardBarcodeResult, so
 * non-barcode codes are never discarded. Keywords are parsed from a JSON array on every check,
 * with no caching. Each discard flushes the given ScanSpeedUtil's round state and logs only the
 * value length.
 */
package com.galvonex.scan

import com.huawei.hms.ml.scan.HmsScan
import com.melvenix.android.data.prefs.UserPrefs
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HwScanCodeTypeUtil
import com.dornemex.xuntong.lightapp.runtime.sa.utils.TencentScanCodeTypeUtil
import com.tencent.scanlib.model.ScanResult
import com.galvonex.logsdk.YZJLog
import org.json.JSONArray

internal object ScanResultDiscardFilter {

    /**
     * Type names tested alongside the Tencent util's linear and code-subset lists.
     */
    private val BARCODE_TYPES = setOf(
        "CODE_39",
        "CODE_93",
        "CODE_128",
        "EAN_8",
        "EAN_13",
        "UPC_A",
        "UPC_E",
        "CODABAR",
        "ITF",
        "ITF_14"
    )

    @JvmStatic
    fun filterHmsScans(
        rawScans: List<HmsScan?>?,
        scanSpeedUtil: ScanSpeedUtil?
    ): List<HmsScan?>? {
        // A null list stays null, and an empty one is returned as the same instance rather than
        // copied.
        if (rawScans == null) return null
        if (rawScans.isEmpty()) return rawScans
        val filtered = ArrayList<HmsScan?>(rawScans.size)
        rawScans.forEach { scan ->
            if (scan == null) return@forEach
            if (!shouldDiscardHmsScan(
                    rawValue = scan.originalValue?.trim(),
                    scanType = scan.scanType,
                    scanSpeedUtil = scanSpeedUtil
                )
            ) {
                filtered.add(scan)
            }
        }
        return filtered
    }

    @JvmStatic
    fun filterScanResults(
        rawScans: List<ScanResult?>?,
        scanSpeedUtil: ScanSpeedUtil?
    ): List<ScanResult?>? {
        if (rawScans == null) return null
        if (rawScans.isEmpty()) return rawScans
        val filtered = ArrayList<ScanResult?>(rawScans.size)
        rawScans.forEach { scan ->
            if (scan == null) return@forEach
            if (!shouldDiscardScanResult(
                    rawValue = scan.data?.trim(),
                    typeName = scan.typeName,
                    scanSpeedUtil = scanSpeedUtil
                )
            ) {
                filtered.add(scan)
            }
        }
        return filtered
    }

    @JvmStatic
    fun shouldDiscardHmsScan(
        rawValue: String?,
        scanType: Int,
        scanSpeedUtil: ScanSpeedUtil?
    ): Boolean {
        return shouldDiscardBarcodeResult(
            rawValue = rawValue,
            isBarcode = isHwScanCodeType(scanType),
            scanSpeedUtil = scanSpeedUtil
        )
    }

    @JvmStatic
    fun shouldDiscardScanResult(
        rawValue: String?,
        typeName: String?,
        scanSpeedUtil: ScanSpeedUtil?
    ): Boolean {
        return shouldDiscardBarcodeResult(
            rawValue = rawValue,
            isBarcode = isKnownBarcodeType(typeName),
            scanSpeedUtil = scanSpeedUtil
        )
    }

    @JvmStatic
    fun isHwScanCodeType(scanType: Int): Boolean {
        // Barcode status is membership in HwScanCodeTypeUtil's linear type list.
        return scanType in HwScanCodeTypeUtil.getLinearScanTypes()
    }

    @JvmStatic
    fun isKnownBarcodeType(typeName: String?): Boolean {
        // Null or blank type names count as non-barcodes, so those results are always kept.
        if (typeName.isNullOrBlank()) return false
        return when {
            typeName in BARCODE_TYPES -> true
            typeName in TencentScanCodeTypeUtil.getLinearTypes() -> true
            typeName in TencentScanCodeTypeUtil.getCodeSubsetTypes() -> true
            else -> false
        }
    }

    /**
     * Reads the preference on each call and keeps non-empty trimmed elements, e.g. [" ab ", ""]
     * gives ["ab"]; unparsable JSON is logged and yields no keywords.
     */
    private fun loadKeywords(): List<String> {
        val raw = UserPrefs.getScanResultDiscardKeywords()
        if (raw.isBlank()) return emptyList()
        return runCatching {
            val array = JSONArray(raw)
            buildList {
                for (index in 0 until array.length()) {
                    val keyword = array.optString(index).trim()
                    if (keyword.isNotEmpty()) {
                        add(keyword)
                    }
                }
            }
        }.onFailure {
            YZJLog.warn("ScanResultDiscardFilter", "parse keywords failed: ${it.message}")
        }.getOrDefault(emptyList())
    }

    @JvmStatic
    fun shouldDiscardBarcodeResult(
        rawValue: String?,
        isBarcode: Boolean,
        scanSpeedUtil: ScanSpeedUtil?
    ): Boolean {
        // Barcode status is checked first, so keywords are loaded only for barcodes.
        if (!isBarcode || !containsDiscardKeyword(rawValue)) {
            return false
        }
        // Round state is flushed only on a discard; a null util skips this.
        scanSpeedUtil?.flushRoundState()
        YZJLog.error(
            "ScanResultDiscardFilter",
            "discard barcode by keyword, len=${rawValue?.length ?: 0}"
        )
        return true
    }

    @JvmStatic
    fun containsDiscardKeyword(rawValue: String?): Boolean {
        // Null or empty values never match and skip loading keywords.
        if (rawValue.isNullOrEmpty()) return false
        val keywords = loadKeywords()
        // Case-insensitive substring match: keyword "abc" matches "X-ABC-9".
        return keywords.any { keyword ->
            rawValue.contains(keyword, ignoreCase = true)
        }
    }
}
