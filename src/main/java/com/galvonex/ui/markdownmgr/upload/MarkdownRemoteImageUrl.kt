/*
 * Returns null when the storage path is null or blank, or when the assembled address is blank.
 * Otherwise it returns the assembled address, rewriting only a leading http scheme.
 */
package com.galvonex.ui.markdownmgr.upload

import android.text.TextUtils
import com.galvonex.utils.helper.YzjRemoteUrlAssembler
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * 通过 [YzjRemoteUrlAssembler] 组装远程图片地址，并将 `http://` 前缀统一改为 https。
 */
object MarkdownRemoteImageUrl {

    @JvmStatic
    @JvmOverloads
    fun resolveUrl(residenceStorageUrl: String?, publicUrl: String? = null): String? {
        if (residenceStorageUrl == null || residenceStorageUrl.isBlank()) {
            return null
        }
        // A null or empty publicUrl is replaced by "", so the assembler always receives a non-null
        // second argument.
        val assembled = if (TextUtils.isEmpty(publicUrl)) {
            YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(
                residenceStorageUrl, ""
            )
        } else {
            YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(
                residenceStorageUrl, publicUrl
            )
        }
        if (assembled == null || assembled.isBlank()) {
            return null
        }
        return if (assembled.startsWith("http://", ignoreCase = true)) {
            "https://" + assembled.substring("http://".length)
        } else {
            assembled
        }
    }
}
