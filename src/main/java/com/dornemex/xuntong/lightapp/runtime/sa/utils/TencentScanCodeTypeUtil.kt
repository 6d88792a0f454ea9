/*
 * Holds fixed lists of barcode format names as strings, exposed through getters that return the
 * lists themselves.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils

class TencentScanCodeTypeUtil {
    companion object {
        private val mode = 1

        private val matrixTypes = listOf("QR_CODE", "DATA_MATRIX", "PDF_417", "AZTEC")

        private val codeSubsetTypes = listOf("CODE_39", "CODE_128")

        /**
         * Holds only three linear formats, two of which also make up codeSubsetTypes; this is
         * narrower than the Huawei linear list.
         */
        private val linearTypes = listOf("EAN_13", "CODE_39", "CODE_128")

        /**
         * Holds the same thirteen names that HwScanCodeTypeUtil.parseScanType recognizes and
         * formatScanType produces.
         */
        private val allTypes = listOf(
            "QR_CODE",
            "DATA_MATRIX",
            "PDF_417",
            "AZTEC",
            "CODE_39",
            "CODE_128",
            "EAN_8",
            "EAN_13",
            "UPC_A",
            "UPC_E",
            "CODABAR",
            "CODE_93",
            "ITF"
        )


        fun getLinearTypes(): List<String> {
            return linearTypes
        }

        fun getCodeSubsetTypes(): List<String> {
            return codeSubsetTypes
        }

        fun getAllTypes(): List<String> {
            return allTypes
        }

        fun getMatrixTypes(): List<String> {
            return matrixTypes
        }
    }
}
