package com.galvonex.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * <p>
 * 存本地文件fileid和本地地址映射关系
 * </p>
 */
@Entity(tableName = "file_mapping")
data class FileMapping(
    @PrimaryKey val fileId: String,//文件id
    val localPath: String //本地地址
)
