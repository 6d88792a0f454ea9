/*
 * Time ranges an import can cover, each with its own API string value.
 */
package com.galvonex.zhiji.model

import java.io.Serializable

enum class ZhijiImportTimeRange(val apiValue: String) : Serializable {
    LAST_MONTH("LAST_MONTH"),
    LAST_THREE_MONTH("LAST_THREE_MONTH")
}
