package com.alnedex.mall.lbs.entity

import androidx.room.Entity
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One light app the user uses often, kept per user (userId) and app. The F-prefixed fields carry
 * the server's capitalised keys.
 */
@Entity(tableName = "mall_person_common_often_app", primaryKeys = ["userId", "appId"])
data class PersonCommonOftenQingApp(
    var supportDesc: String?,
    var deskShow: String?,
    @SerializedName("FAppAdress") var fAppAdress: String?,
    var fType: Int,
    var appName: String?,
    @SerializedName("FWebUrl") var fWebUrl: String?,
    var appEnName: String?,
    @SerializedName("FDeskUrl") var fDeskUrl: String?,
    var type: String?,
    var categoryName: String?,
    var openType: Int,
    @get:JvmName("getIsFree") var isFree: Int,
    var applogo: String?,
    var webUrl: String?,
    var appType: Int,
    var appId: Int,
    var appDesc: String?,
    var deskUrl: String?,
    var appAdress: String?,
    var webShow: String?,
    var oauth: String?,
    @get:JvmName("getIsSelf") var isSelf: Int,
    var categoryId: Int,
    var userId: String?
) : Serializable {
    /** Copies a cached mall app for the given user; the server's F-prefixed fields stay empty. */
    constructor(app: AllQingApp, userId: String?) : this(
        app.supportDesc, app.deskShow, null, app.fType, app.appName, null, app.appEnName, null,
        app.type, app.categoryName, app.openType, 0, app.applogo, app.webUrl, app.appType,
        app.appId, app.appDesc, app.deskUrl, app.appAdress, app.webShow, app.oauth, app.isSelf,
        app.categoryId, userId
    )
}
