/*
 * An extension adds a catch stage, so only upstream failures are filtered, and after a swallowed
 * one the flow completes.
 */
package com.alnedex.assistant.repository

import com.galvonex.logsdk.YZJLog
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

/**
 * 为数据库 observe 得到的 Flow 提供安全收尾：收集时抛出的 [IllegalStateException]（如数据库已关闭）
 * 只记日志并吞掉，避免 crash；其它异常仍会被再抛。
 */
fun <T> Flow<T>.guardAgainstClosedDb(): Flow<T> {
    return catch { e ->
        if (e !is IllegalStateException) {
            // Rethrown errors reach the downstream collector.
            throw e
        }
        YZJLog.warn("AssistantDB", "observe flow ended on IllegalStateException: ${e.message}")
    }
}
