/*
 * Extensions allowed into the cache; isSupportedFileType compares lowercase extensions against
 * these names.
 */
package com.galvonex.web.manager.light_cache

// 支持缓存的文件类型
enum class OnlineFileType {
    js,
    css,
    png,
    jpg,
    jpeg,
    svg,
    ttf,
    woff,
    bmp,
    woff2
}
