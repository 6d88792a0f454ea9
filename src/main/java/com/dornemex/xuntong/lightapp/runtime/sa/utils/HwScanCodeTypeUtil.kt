/*
 * Translates between comma-separated barcode format names and HMS scan type constants, which are
 * grouped into a matrix (2D) list and a linear (1D) list. resolveScanTypes is the main entry
 * point. It uses parseScanType to turn names into constants, then picks or filters by mode: 0
 * means linear, and any other non-null mode falls to the matrix list. formatScanType maps a
 * constant back to its name. The getters expose the two lists and the linear mode value.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils

import com.huawei.hms.ml.scan.HmsScanBase

class HwScanCodeTypeUtil {
    companion object {

        private const val MODE_LINEAR = 0
        private const val MODE_MATRIX = 1
        private val matrixScanTypes = listOf(
            HmsScanBase.QRCODE_SCAN_TYPE,
            HmsScanBase.DATAMATRIX_SCAN_TYPE,
            HmsScanBase.PDF417_SCAN_TYPE,
            HmsScanBase.AZTEC_SCAN_TYPE
        )

        private val linearScanTypes = listOf(
            HmsScanBase.EAN8_SCAN_TYPE,
            HmsScanBase.UPCCODE_E_SCAN_TYPE,
            HmsScanBase.UPCCODE_A_SCAN_TYPE,
            HmsScanBase.CODABAR_SCAN_TYPE,
            HmsScanBase.CODE39_SCAN_TYPE,
            HmsScanBase.CODE93_SCAN_TYPE,
            HmsScanBase.CODE128_SCAN_TYPE,
            HmsScanBase.ITF14_SCAN_TYPE,
            HmsScanBase.EAN13_SCAN_TYPE
        )

        fun getLinearScanTypes(): List<Int> {
            return linearScanTypes
        }

        fun getLinearMode(): Int {
            // Returns the mode value that resolveScanTypes treats as linear; every other non-null
            // mode is handled as matrix.
            return MODE_LINEAR
        }

        fun getMatrixScanTypes(): List<Int> {
            return matrixScanTypes
        }

        // 无法识别的类型返回 8191（所有码制位的组合）
        private fun parseScanType(type: String): Int {
            return when (type) {
                "AZTEC" -> HmsScanBase.AZTEC_SCAN_TYPE
                "CODABAR" -> HmsScanBase.CODABAR_SCAN_TYPE
                "CODE_39" -> HmsScanBase.CODE39_SCAN_TYPE
                "CODE_93" -> HmsScanBase.CODE93_SCAN_TYPE
                "CODE_128" -> HmsScanBase.CODE128_SCAN_TYPE
                "DATA_MATRIX" -> HmsScanBase.DATAMATRIX_SCAN_TYPE
                "EAN_8" -> HmsScanBase.EAN8_SCAN_TYPE
                "EAN_13" -> HmsScanBase.EAN13_SCAN_TYPE
                "ITF" -> HmsScanBase.ITF14_SCAN_TYPE
                "PDF_417" -> HmsScanBase.PDF417_SCAN_TYPE
                "QR_CODE" -> HmsScanBase.QRCODE_SCAN_TYPE
                "UPC_A" -> HmsScanBase.UPCCODE_A_SCAN_TYPE
                "UPC_E" -> HmsScanBase.UPCCODE_E_SCAN_TYPE
                else -> 8191
            }
        }


        // 根据逗号分隔的码制名称和扫码模式得出扫码类型；模式为空时返回全部类型
        fun resolveScanTypes(codeType: String?, mode: Int?): IntArray {
            if (mode == null) {
                // With no mode, the union of both lists is returned without duplicates, whatever
                // codeType says.
                return (matrixScanTypes + linearScanTypes).distinct().toIntArray()
            }
            return when {
                codeType.isNullOrEmpty() -> {
                    if (mode == MODE_LINEAR) {
                        // An empty linear request leaves out EAN-13, although an explicit "EAN_13"
                        // name still resolves to it.
                        linearScanTypes.filter { it!=HmsScanBase.EAN13_SCAN_TYPE}.toIntArray()
                    } else {
                        matrixScanTypes.toIntArray()
                    }
                }
                !codeType.contains(",") -> {
                    val d = parseScanType(codeType)
                    // A single unrecognized name widens to the whole list for the mode. A
                    // recognized name is returned alone even if it belongs to the other mode, so
                    // "QR_CODE" with mode 0 gives only the QR constant.
                    if (d == 8191) {
                        when (mode) {
                            MODE_LINEAR -> linearScanTypes.toIntArray()
                            else -> matrixScanTypes.toIntArray()
                        }
                    } else {
                        intArrayOf(d)
                    }

                }
                else -> {
                    // Parts are not trimmed, so in "QR_CODE, AZTEC" the second part " AZTEC"
                    // matches no name and takes the 8191 fallback.
                    val d = codeType.split(",").map {
                        parseScanType(it)
                    }
                    return when (mode) {
                        // Only constants in the mode's list survive. For example, "QR_CODE,EAN_8"
                        // with mode 1 yields just the QR constant, and a list made only of
                        // other-mode names gives an empty array.
                        MODE_LINEAR -> d.filter { linearScanTypes.contains(it) }.toIntArray()
                        else -> d.filter { matrixScanTypes.contains(it) }.toIntArray()
                    }
                }

            }
        }

        /**
         * Maps the thirteen constants back to the names parseScanType accepts; any other value
         * becomes "ALL_SCAN".
         */
        fun formatScanType(type: Int): String {
            return when (type) {

                HmsScanBase.AZTEC_SCAN_TYPE -> "AZTEC"
                HmsScanBase.CODABAR_SCAN_TYPE -> "CODABAR"
                HmsScanBase.CODE39_SCAN_TYPE -> "CODE_39"
                HmsScanBase.CODE93_SCAN_TYPE -> "CODE_93"
                HmsScanBase.CODE128_SCAN_TYPE -> "CODE_128"
                HmsScanBase.DATAMATRIX_SCAN_TYPE -> "DATA_MATRIX"
                HmsScanBase.EAN8_SCAN_TYPE -> "EAN_8"
                HmsScanBase.EAN13_SCAN_TYPE -> "EAN_13"
                HmsScanBase.ITF14_SCAN_TYPE -> "ITF"
                HmsScanBase.PDF417_SCAN_TYPE -> "PDF_417"
                HmsScanBase.QRCODE_SCAN_TYPE -> "QR_CODE"
                HmsScanBase.UPCCODE_A_SCAN_TYPE -> "UPC_A"
                HmsScanBase.UPCCODE_E_SCAN_TYPE -> "UPC_E"
                else -> "ALL_SCAN"
            }
        }
    }
}
