/*
 * Holds the avatar-frame list the server returns: a digest of the raw data text plus the parsed
 * frames, each carrying display order, a validity window and the organizations and people it
 * applies to.
 */
package com.melvenix.android.ui.avatarframe.model

import com.alibaba.fastjson.JSON
import com.galvonex.request.IProguardKeeper

/**
 * 头像框
 */
class AvatarFrameModel : IProguardKeeper {
    var md5: String? = null
    var items: ArrayList<AvatarFrameItem>? = null

    /**
     * Any exception during serialization is swallowed and yields an empty string.
     */
    override fun toString(): String {
        return try {
            JSON.toJSONString(this)
        } catch (e: Exception) {
            ""
        }
    }

    class AvatarFrameItem : IProguardKeeper {
        var name: String = ""
        var url: String = ""
        var id: String? = null
        var sortId: Int = 0
        var lastModifiedDate: String = ""//最后一次更新时间
        var effective: Boolean = false//是否有效
        var effectiveStartTime: Long = 0//生效开始时间
        var effectiveEndTime: Long = 0//生效结束时间
        var orgFlagIdList: MutableList<String>? = null //适用组织
        var oidList: MutableList<String>? = null //适用人员
    }
}
