/*
 * Holds one float list row: a header when isTitle is true, otherwise an entry whose type and icon
 * fields drive the adapter.
 */
package com.galvonex.newfloatapp

data class NewFloatAppItemBean(
        val type: FloatAppType = FloatAppType.BE_BROWSING,
        val floatId: String = "",
        val title: String = "",
        val iconUrl: String = "",
        val detailParams: String = "",
        val isTitle: Boolean = false,
        val fileExt: String = "",
        var addTime: Long = 0,
        val floatingObject: String,
        val floatingObjectId:String,
        var scrollX: Int = 0,
        var scrollY: Int = 0
)
