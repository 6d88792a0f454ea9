/*
 * Groups app items under one category name, with cseq as its order value, defaulting to 9999.
 */
package com.galvonex.newWorkbench.model

import com.galvonex.request.IProguardKeeper

data class AllAppClassifyBean(
    val categoryName: String,
    val list: MutableList<AllAppItemBean> = mutableListOf(),
    val cseq: Int = 9999// 默认顺序值最大
) : IProguardKeeper {
    companion object {
        const val CLASSIFY_COMMON: String = "common" // “常用”
    }
}
