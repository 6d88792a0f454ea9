/*
 * Room entity for emojis, each stored per pack with order, modification time, thumbnail file ids
 * and md5.
 */
package com.galvonex.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The same emojiId may appear in several packs but only once per pack; thumbnail ids use shortened
 * column names.
 */
@Entity(tableName = "emoji", primaryKeys = ["pack", "emojiId"])
data class Emoji(
    val pack: String,//表情包
    val emojiId: String,//表情ID
    val emojiType: Int,//表情类型
    val emojiOrder: Int,//排序ID
    val lastTime: Long,//最后一次修改时间
    @ColumnInfo(name = "sThumbnailId") val staticThumbnailId: String,//静态表情文件id
    @ColumnInfo(name = "dThumbnailId") val dynamicThumbnailId: String,//动态表情文件id
    val md5: String,//表情的md5值
)
