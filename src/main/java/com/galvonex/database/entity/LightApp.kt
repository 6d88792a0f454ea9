/*
 * Room entity storing one light app per appId, with display fields and its raw JSON.
 */
package com.galvonex.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * appType and appActionMode are kept as plain integer codes.
 */
@Entity(tableName = "light_app")
data class LightApp (
    @PrimaryKey val appId: String,//轻应用id
    val appName: String,//名称
    val appType: Int,//类型
    val appActionMode: Int,//入口方式
    val seq:Int,//排序id
    val json: String//json字符串
)
