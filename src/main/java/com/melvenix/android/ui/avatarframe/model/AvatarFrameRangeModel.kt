/*
 * Holds one page of people allowed to use an avatar frame: string entries plus paging totals, with
 * item nesting another instance of the same type.
 */
package com.melvenix.android.ui.avatarframe.model

import com.alibaba.fastjson.JSON
import com.galvonex.request.IProguardKeeper

/**
 * 头像可使用人员
 */
class AvatarFrameRangeModel : IProguardKeeper {
    var item: AvatarFrameRangeModel? = null
    var result: ArrayList<String>? = null
    var total: Int? = 0
    var totalPages: Int? = 0
    var pageNum: Int? = 0
    var pageSize: Int? = 0

    override fun toString(): String {
        return try {
            JSON.toJSONString(this)
        } catch (e: Exception) {
            ""
        }
    }
}
