/*
 * Holds watermark settings; every field is nullable, so any may be absent.
 */
package com.galvonex.domain

data class WaterMarkInfo(
        val flag: Boolean?,
        val companyNameType: Int?,
        val numberType: Int?,
        val companyShortName: String?,
        val firstWatermark: String?,
        val secondWatermark: String?
)
