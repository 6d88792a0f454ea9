package com.galvonex.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * <p>
 * 流程卡片，即模板化的卡片
 * </p>
 * 流程卡片数据
 */
@Entity(tableName = "bpm_card", indices = [Index(value = ["cardId"])])
data class BpmCard(
    @PrimaryKey val msgId: String, //消息ID
    val cardId: String, //卡片ID
    val templateId: String, //模板id
    val cardJson: String,
    val expandedJson: String, //展开的JSON
    val updateTime: Long,
    val needUpdate: Boolean, //需要更新
    @ColumnInfo(defaultValue = "") val interfaceVersion: String = "", //接口版本号
    @ColumnInfo(defaultValue = "") val fdVersionId: String = "" //流程版本号
)
