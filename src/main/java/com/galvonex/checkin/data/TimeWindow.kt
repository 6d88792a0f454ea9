package com.galvonex.checkin.data

/**
 * @Description:   定义签到时间窗口的数据模型。
 * 每个时间窗口包含开始时间和结束时间，以及一个类型。
 *
 * @param start    签到时间窗口的开始时间。
 * @param end      签到时间窗口的结束时间。
 * @param type     时间窗口的类型。
 */
data class TimeWindow(
    val start: String,
    val end: String,
    val type: String
)
