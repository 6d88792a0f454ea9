package com.galvonex.checkin.data

/**
 * @Description:   定义签到配置与用户信息的数据模型。
 * 包含了用户的签到设置，如时间窗口、员工号和签到是否启用。
 *
 * @param enabled  签到功能的开关状态。
 * @param empNo    员工的唯一标识号。
 * @param intervalTime 签到间隔时间。
 * @param windows  签到时间窗口列表，每个窗口定义了一个时间段及其类型。
 */
data class SignInConfigData(
    val enabled: Int,
    val empNo: String,
    val intervalTime: String,
    val windows: List<TimeWindow>
)
