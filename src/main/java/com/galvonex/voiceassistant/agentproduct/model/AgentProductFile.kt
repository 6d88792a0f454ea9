package com.galvonex.voiceassistant.agentproduct.model

import com.galvonex.request.IProguardKeeper

import java.io.Serializable
import java.util.Locale

/**
 * 智能体产物文件
 *
 * @param fileId 文件 ID
 * @param name 文件名
 * @param ext 文件后缀
 * @param sizeBytes 文件大小（字节）
 * @param sizeText 人类可读大小（如 "12KB"）
 * @param updatedAtTs 最近更新时间戳
 * @param createdAt 创建时间戳
 * @param taskId 关联任务 ID
 * @param taskTitle 关联任务标题
 * @param spaceId 关联空间 ID
 * @param spaceTitle 关联空间标题
 * @param source 来源类型
 * @param ftype 文件类型码
 * @param contentType 内容类型
 * @param status 文件状态
 * @param messageId 关联消息 ID
 * @param region 区域标识
 * @param groupId 关联消息所在会话组 ID
 * @param sessionId 关联会话 ID
 */
data class AgentProductFile(
    val fileId: String,
    val artifactId: String = "",
    val name: String = "",
    val ext: String = "",
    val fileType: String = "",
    val sizeBytes: Long = 0,
    val sizeText: String = "",
    val updatedAtTs: Long = 0,
    val createdAt: Long = 0,
    val taskId: String = "",
    val sourceTaskId: String = "",
    val taskTitle: String = "",
    val spaceId: String = "",
    val spaceTitle: String = "",
    val source: String = "",
    val ftype: Int = 0,
    val contentType: String = "",
    val status: String = "",
    val messageId: String = "",
    val region: String = "",
    val groupId: String = "",
    val sessionId: String = ""
) : Serializable, IProguardKeeper {

    /** 带完整后缀的文件显示名称；名称为空时回退到 fileId，再回退到 "-"。 */
    fun displayName(): String {
        // Blank names fall back to fileId and ignore ext entirely.
        val rawName = name.trim()
        if (rawName.isEmpty()) return fileId.ifBlank { "-" }
        val normExt = ext.trim().removePrefix(".").lowercase(Locale.ROOT)
        if (normExt.isEmpty()) return rawName
        // The suffix check ignores case, so name "Report.PDF" with ext ".pdf" stays "Report.PDF"
        // instead of becoming "Report.PDF.pdf".
        if (rawName.lowercase(Locale.ROOT).endsWith(".$normExt")) return rawName
        return "$rawName.$normExt"
    }

    /** 去除首尾空白后的 artifactId。 */
    fun resolveArtifactId(): String {
        return artifactId.trim()
    }

    /** 优先使用 ext，缺失时从 name 提取扩展名，最后按 fileType 兜底。 */
    fun resolveExt(): String {
        val raw = ext.trim().removePrefix(".").lowercase(Locale.ROOT)
        if (raw.isNotEmpty()) return raw
        val n = name.trim()
        val dot = n.lastIndexOf('.')
        // A dot at index 0 or at the last index is not a suffix: ".gitignore" and "report." fall
        // through to fileType, while "a.PDF" gives "pdf".
        if (dot in 1 until n.lastIndex) return n.substring(dot + 1).lowercase(Locale.ROOT)
        // fileType is lowercased but not trimmed; unknown types give an empty string.
        return when (fileType.lowercase(Locale.ROOT)) {
            "markdown" -> "md"
            "document" -> "docx"
            "spreadsheet", "sheet" -> "xlsx"
            "presentation", "slide" -> "pptx"
            "pdf" -> "pdf"
            "image" -> "png"
            "html", "website" -> "html"
            else -> ""
        }
    }

    companion object {
        /**
         * Changing this breaks deserialization of instances serialized earlier.
         */
        private const val serialVersionUID: Long = 1L
    }
}
