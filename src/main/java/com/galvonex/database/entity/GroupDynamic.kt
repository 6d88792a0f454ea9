/*
 * Room entity for one group dynamic entry, with operator, modifier, timestamps and a deletion
 * flag.
 */
package com.galvonex.database.entity

import androidx.room.Entity

/**
 * Each group holds at most one row per dynamicType; params and localParams may be null.
 */
@Entity(tableName = "group_dynamic", primaryKeys = ["groupId", "dynamicType"])
data class GroupDynamic(
    val groupId: String,//所属群id
    val dynamicType: String,//动态类型
    val personId: String,//操作人id
    val createTime: Long,
    val modifierId: String,//修改人id
    val updateTime: Long,
    val deleted: Boolean,
    val closeTime: Long,
    val sourceId: String,//动态id
    val params: String?,//动态参数
    val localParams: String?,//本地添加的动态参数
)
