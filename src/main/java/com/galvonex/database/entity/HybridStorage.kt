package com.galvonex.database.entity

import androidx.room.Entity

/**
 * <p>
 * 轻应用存储数据
 * </p>
 */
@Entity(tableName = "hybrid_storage", primaryKeys = ["appId", "key"])
data class HybridStorage(
    val appId: String,//轻应用id
    val key: String,//键
    val value: String,//值
    val valueLength: Long//值的长度
)
