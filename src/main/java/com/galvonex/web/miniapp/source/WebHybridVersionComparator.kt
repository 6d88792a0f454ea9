/*
 * Orders hybrid package info by its ver field, so sorting with this comparator places the highest
 * version last.
 */
package com.galvonex.web.miniapp.source

import com.galvonex.web.miniapp.data.WebHybridInfoBean

// 版本升序比较器，无版本号按 -1 处理
class WebHybridVersionComparator : Comparator<WebHybridInfoBean> {
    override fun compare(o1: WebHybridInfoBean, o2: WebHybridInfoBean): Int {
        val version1 = o1.ver ?: -1
        val version2 = o2.ver ?: -1
        // For example, a bean without ver compares as -1 and so sorts before one with ver 0.
        return compareValues(version1, version2)
    }
}
