/*
 * Turns recent-search results and KdFileInfo objects into TtFileListItemBean rows. A recent-search
 * item goes on only if it is a groupFile record with params. Its params become a file JSON string,
 * KdFileInfo.parseFileJson reads that string, the file type is set from the params, and the
 * KdFileInfo conversion then formats the size and judges selectability. Any step may return null,
 * so callers drop null rows.
 */
package com.galvonex.voiceassistant.ttfiles

import com.google.gson.JsonElement
import com.melvenix.android.domain.KdFileInfo
import com.melvenix.android.util.StringUtils
import org.json.JSONObject

/**
 * Null, JSON null and non-primitive values give "0", and numbers are written as whole longs, so
 * 2048.0 becomes "2048".
 */
private fun jsonElementToString(el: JsonElement?): String = when {
    el == null || el.isJsonNull -> "0"
    !el.isJsonPrimitive -> "0"
    else -> {
        val p = el.asJsonPrimitive
        when {
            p.isNumber -> p.asLong.toString()
            p.isString -> p.asString
            else -> try {
                p.asString
            } catch (_: Exception) {
                "0"
            }
        }
    }
}

/**
 * Returns null when there is no fileId or when building fails; the name falls back from name to
 * fileName to the record title.
 */
private fun buildFileJson(dto: TtFileRecentSearchParamDto, fallbackTitle: String): String? = try {
    val fileId = dto.fileId?.takeIf { it.isNotEmpty() } ?: return null
    val name = dto.name?.takeIf { it.isNotEmpty() } ?: dto.fileName?.takeIf { it.isNotEmpty() } ?: fallbackTitle
    JSONObject().apply {
        put("file_id", fileId)
        put("name", name)
        put("ext", dto.ext ?: "")
        put("size", jsonElementToString(dto.size))
        put("eid", dto.eid ?: "")
        put("expireDate", dto.expireDate)
        // mtime takes precedence when non-empty, otherwise uploadDate
        put("uploadDate", dto.mtime?.takeIf { it.isNotEmpty() } ?: dto.uploadDate ?: "")
        dto.isEncrypted?.let { put("isEncrypted", it) }
    }.toString()
} catch (_: Exception) {
    null
}

/**
 * A file is selectable when no expiry is set, when fType is nonzero, or when the expiry, read in
 * milliseconds, is still ahead of now.
 */
private fun isSelectable(info: KdFileInfo): Boolean {
    val expire = info.expireDate
    if (expire <= 0L) return true
    if (info.fType != 0) return true
    return expire >= System.currentTimeMillis()
}

fun KdFileInfo.toFileListItem(): TtFileListItemBean? {
    val id = this.fileId
    if (id.isNullOrBlank()) return null
    return TtFileListItemBean(
        fileId = id,
        name = this.fileName ?: "",
        size = StringUtils.formatFileSize(this.fileLength.toString()),
        rawSizeForSend = this.fileLength.toString(),
        ext = this.fileExt ?: "",
        selectable = isSelectable(this)
    )
}

fun TtFileRecentSearchListItemDto.toFileListItem(): TtFileListItemBean? {
    val rec = this.data ?: return null
    if (rec.type != "groupFile") return null
    val param = rec.param ?: return null
    val fileJson = buildFileJson(param, rec.title ?: "") ?: return null
    val info = KdFileInfo.parseFileJson(
        fileJson,
        rec.fromUserId ?: "",
        rec.msgId ?: "",
        rec.groupId ?: ""
    )
    // ftype wins when both spellings are set; with neither set, the type from parseFileJson stays.
    when {
        param.ftype != null -> info.fType = param.ftype
        param.fType != null -> info.fType = param.fType
    }
    return info.toFileListItem()
}
