package com.galvonex.checkin.auto

import android.widget.Toast

/**
 * Cell 上报 - 未获取到 Cell 信息
 */
internal fun AlarmWakeUpTestActivity.reportCellInfoMissing() {
    // Reported twice: in the on-screen log and as a short toast.
    appendLog("[Cell围栏] ❌ 未获取到 Cell 信息")
    Toast.makeText(this, "未获取到 Cell 信息", Toast.LENGTH_SHORT).show()
}
