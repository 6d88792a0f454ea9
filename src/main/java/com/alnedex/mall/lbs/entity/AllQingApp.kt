package com.alnedex.mall.lbs.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.alnedex.mall.lbs.common.Converters
import java.io.Serializable

/**
 * One light app of the app mall's full list, kept per user (userId); the tags list is stored
 * through Converters.
 */
@Entity(tableName = "mall_all_qing_app")
@TypeConverters(Converters::class)
data class AllQingApp(
    @PrimaryKey(autoGenerate = true) val id: Int?,
    var gseq: Int,
    var appId: Int,
    var supportDesc: String?,
    var deskShow: String?,
    var fType: Int,
    var appName: String?,
    var pid: String?,
    var type: String?,
    var tagName: String?,
    var categoryName: String?,
    var tags: List<String>?,
    var openType: Int,
    var cseq: Int,
    var applogo: String?,
    var webUrl: String?,
    var appType: Int,
    var appDesc: String?,
    var deskUrl: String?,
    var appAdress: String?,
    var webShow: String?,
    var oauth: String?,
    var isSelf: Int,
    var seq: Int,
    var categoryId: Int,
    var appEnName: String?,
    var userId: String?
) : Serializable
