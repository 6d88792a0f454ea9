package com.galvonex.checkin.data

/**
 * @Description:   表示一个地理围栏点。
 * 该数据类包含了设置地理围栏所需的信息，例如 ID、地理位置和半径。
 *
 * @param empNo    员工的唯一ID
 * @param locId    围栏点的ID。
 * @param latitude 围栏中心的纬度坐标。
 * @param longitude 围栏中心的经度坐标。
 * @param innerRadius 围栏的内半径。
 * @param radius    围栏的外半径。
 *
 */
data class GeofencePoint(
    val empNo: String = "",
    val locId: String,
    val latitude: Double,
    val longitude: Double,
    val innerRadius: Float,
    val radius: Float
)
