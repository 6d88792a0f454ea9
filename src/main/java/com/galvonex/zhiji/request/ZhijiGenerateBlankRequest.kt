/*
 * Sends an empty JSON object to the URL that generateBlankUrl derives from targetFolder, and hands
 * the raw response string to the given listener.
 */
package com.galvonex.zhiji.request

import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest

/**
 * 新建在线文档请求。
 *
 * @param targetFolder 可选的目标文件夹 ID。null 表示不指定。
 */
class ZhijiGenerateBlankRequest(
    listener: Response.Listener<String>?,
    targetFolder: Long? = null
) : PureJSONRequest<String>(
    generateBlankUrl(targetFolder),
    listener
) {
    /**
     * The raw response text is returned unchanged, with no parsing.
     */
    override fun parse(result: String): String {
        return result
    }

    override fun getPureJSON(): String {
        return "{}"
    }
}
