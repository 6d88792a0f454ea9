/*
 * Turns a raw run-record timestamp into display text, converting parsable ISO strings that contain
 * T to local time and otherwise trimming the zone and fraction parts.
 */
package com.galvonex.voiceassistant.utils

import com.oppo.im.utils.DateUtil
import java.text.SimpleDateFormat
import java.util.Locale

internal object AssistantDelegateRunRecordUi {

    /**
     * 格式化执行记录时间。
     * - 含 T 的 ISO 时间（2026-07-22T10:07:07+08:00 / Z）且可解析 → 转为本地时区后输出 2026-07-22 10:07:07
     * - 其余情况 → 去掉时区与毫秒、T 换成空格后输出（如 07-21 11:17 原样展示）
     */
    fun formatRunTime(raw: String): String {
        // Blank input is returned as it is, not trimmed.
        if (raw.isBlank()) return raw
        val input = raw.trim()
        if (input.contains("T")) {
            val normalized = input
                .replace("Z", "+0000")
                .replace(Regex("([+-]\\d{2}):(\\d{2})$"), "$1$2")
            val millis = DateUtil.getDate2TimeT(normalized)
            if (millis > 0L) {
                // A new SimpleDateFormat is made on each call, so the output uses the device's
                // default locale and time zone.
                return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(millis)
            }
        }
        // For example, "2026-07-21 11:17:00.000+0800" becomes "2026-07-21 11:17:00".
        return input.substringBefore("+")
            .substringBefore("Z")
            .substringBefore(".")
            .replace('T', ' ')
    }
}
