/*
 * Pairs a scanned result string with its code class; both nullable.
 */
package com.galvonex.scan

data class ScanSpeedCode(val result: String?, val codeClass: String?)
