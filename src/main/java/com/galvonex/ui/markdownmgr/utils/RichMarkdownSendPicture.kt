package com.galvonex.ui.markdownmgr.utils

import android.net.Uri
import android.os.Bundle
import com.galvonex.mediapicker.bean.BMediaFile
import com.galvonex.mediapicker.bean.PictureFile
import java.io.File
import java.util.Collections
import java.util.LinkedHashMap

/**
 * 发送 Markdown 富文本里的图片时，将其转为原生相册选择结果（不压缩）。
 *
 * 支持：
 * - 单图 Markdown：`![](url_or_local_or_file_uri)`
 * - [cachePath] 登记的原图引用 → 本地路径映射
 */
class RichMarkdownSendPicture {

    companion object {

        private val imageRegex = Regex("""!\[[^\]\r\n]*]\(([^)\r\n]+)\)""")

        // 按访问顺序排列，超过 100 条时淘汰最久未访问的映射
        private val pathCache: MutableMap<String, String> = Collections.synchronizedMap(
            object : LinkedHashMap<String, String>(100, 0.75f, true) {
                // The map is in access order, so lookups in resolveLocalPath refresh an entry, and
                // the 101st distinct reference evicts the entry read least recently.
                override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, String>?): Boolean =
                    size > 100
            }
        )

        /**
         * 登记原图引用对应的本地文件路径。
         * @param imageRef 与 Markdown 里 `![](…)` 中引用一致（URL、相对路径或 file://）
         * @param localPathOrFileUri 本地文件绝对路径或 file:// URI
         */
        @JvmStatic
        fun cachePath(imageRef: String?, localPathOrFileUri: String?) {
            val ref = imageRef?.trim().orEmpty()
            val local = localPathOrFileUri?.trim().orEmpty()
            // A blank reference or path is ignored, and registering the same reference again
            // overwrites its path.
            if (ref.isEmpty() || local.isEmpty()) return
            pathCache[ref] = local
        }

        /**
         * 将 Markdown 文本转为原生相册 [Bundle]；非单图形式时返回 null。
         */
        @JvmStatic
        fun toPickBundle(markdown: String?): Bundle? {
            val md = markdown?.trim().orEmpty()
            if (md.isEmpty()) return null
            val matches = imageRegex.findAll(md).toList()
            // Zero images or two or more images both give null.
            if (matches.size != 1) return null
            val match = matches[0]
            // Any text around the image rejects it; "hi ![](a.png)" leaves "hi", so the result is
            // null.
            val rest = md.removeRange(match.range).trim()
            if (rest.isNotEmpty()) return null

            val localPath = resolveLocalPath(match.groupValues[1]) ?: return null
            val pictureFile = PictureFile().apply { path = localPath }
            val mediaList = ArrayList<BMediaFile>(1).apply { add(pictureFile) }
            return Bundle().apply {
                putBoolean("EXTRA_OPEN_ORIGIN", false)
                putBoolean("EXTRA_COMPRESS_HEIC_PNG", false)
                putSerializable("EXTRA_MEDIA_PICK_DATA", mediaList)
            }
        }

        /**
         * 解析图片引用对应的本地真实文件路径。
         */
        private fun resolveLocalPath(imageRef: String?): String? {
            val ref = imageRef?.trim().orEmpty()
            if (ref.isEmpty()) return null

            // A cached path whose file is gone falls through to the other lookups instead of
            // failing.
            pathCache[ref]?.let { cached ->
                if (isExistingFile(cached)) return cached
            }
            val fromUri = uriToPath(ref)
            if (isExistingFile(fromUri)) return fromUri
            if (isExistingFile(ref)) return ref
            return null
        }

        private fun uriToPath(uriOrPath: String): String? {
            if (!uriOrPath.startsWith("file://", ignoreCase = true)) return null
            return try {
                val raw = Uri.parse(uriOrPath).path ?: ""
                raw
            } catch (_: Exception) {
                null
            }
        }

        private fun isExistingFile(path: String?): Boolean {
            if (path.isNullOrBlank()) return false
            // A directory exists but fails isFile, so it is rejected.
            val file = File(path)
            return file.exists() && file.isFile
        }
    }
}
