/*
 * Holds one recent-file record decoded from JSON by Gson, with each field nullable or defaulted so
 * partial payloads still map.
 */
package com.galvonex.voiceassistant.ttfiles

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.galvonex.request.IProguardKeeper

/**
 * Gson accepts "fileId" or "file_id" when reading; size stays a raw JsonElement so numeric or
 * string values both parse.
 */
data class TtFileRecentSearchParamDto(
    val ext: String? = null,
    val eid: String? = null,
    val fileName: String? = null,
    val name: String? = null,
    @SerializedName(value = "fileId", alternate = ["file_id"])
    val fileId: String? = null,
    val size: JsonElement? = null,
    val expireDate: Long = 0L,
    val mtime: String? = null,
    val uploadDate: String? = null,
    val unreadMonitor: String? = null,
    val isEncrypted: Boolean? = null,
    val ftype: Int? = null,
    val fType: Int? = null
) : IProguardKeeper
