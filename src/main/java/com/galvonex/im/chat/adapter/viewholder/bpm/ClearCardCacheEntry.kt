package com.galvonex.im.chat.adapter.viewholder.bpm

/**
 * 清除指定消息ID的文件缓存
 *
 * @param msgId 消息ID
 */
internal fun clearCardCacheEntry(msgId: String) {
    // Only the file cache is cleared here; any cardCache entry for this msgId is left in place.
    BpmCardFileCache.deleteEntries(msgId)
}
