/*
 * Keeps each template and version's config JSON as one file in an app-private directory, named
 * from both IDs. writeConfig writes a temporary sibling and renames it onto the target, and
 * readConfig returns null on blank IDs, a missing file or a read error. cleanExpired removes files
 * by last-modified age, so rewriting a config restarts its expiry clock.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm

import com.melvenix.android.util.AndroidUtils
import com.galvonex.logsdk.YZJLog
import java.io.File

/**
 * BPM 卡片配置缓存管理器
 *
 * 负责 BPM 卡片配置的本地磁盘缓存，包括读取、写入和过期清理。
 * 缓存目录位于应用内部目录下 bpm_config_cache/
 * 缓存 key 为 "${templateId}_${versionId}"
 */
object BpmCardConfigCache {

    private const val TAG = "BpmCardConfigCache"

    /** 缓存过期时间：3个月（毫秒） */
    private const val CACHE_EXPIRE_MS = 90L * 24 * 60 * 60 * 1000 // 3 * 30 days

    /** 配置缓存目录（懒加载） */
    private val cacheDir: File by lazy {
        // The directory is created only on first access of cacheDir, so a directory removed later
        // is not restored by this block.
        File(AndroidUtils.getAppContext().filesDir, "bpm_config_cache").also {
            it.mkdirs()
        }
    }

    /** 拼接缓存文件名 */
    private fun buildFileName(templateId: String, versionId: String): String {
        return "${templateId}_${versionId}_config.json"
    }

    /**
     * 确保缓存目录存在
     */
    private fun ensureCacheDir(): File {
        // Recreates the directory if it was deleted after the lazy value was built, so a write can
        // still land.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir
    }

    /**
     * 清理过期的缓存文件
     * 遍历缓存目录，删除最后修改时间超过3个月的文件
     */
    fun cleanExpired() {
        val now = System.currentTimeMillis()
        // listFiles returns null when the directory is missing or unreadable, and then nothing is
        // cleaned.
        val files = cacheDir.listFiles()
        var cleanedCount = 0
        
        files?.forEach { file ->
            val age = now - file.lastModified()
            // For example, a file last modified 91 days ago has an age of about 7.86e9 ms, above
            // the 7.776e9 ms limit, so it is deleted.
            if (age > CACHE_EXPIRE_MS) {
                file.delete()
                cleanedCount++
            }
        }
        
        if (cleanedCount > 0) {
            YZJLog.debug(TAG, "[BPM配置缓存] 过期清理完成，删除 $cleanedCount 个文件")
        }
    }

    /**
     * 从磁盘读取配置
     *
     * @param fdTemplateId 模板 ID
     * @param fdVersionId 版本 ID
     * @return 配置 JSON 字符串，不存在时返回 null
     */
    fun readConfig(fdTemplateId: String, fdVersionId: String): String? {
        if (fdTemplateId.isEmpty() || fdVersionId.isEmpty()) return null

        val targetFile = File(cacheDir, buildFileName(fdTemplateId, fdVersionId))
        if (!targetFile.exists()) return null

        return try {
            targetFile.readText()
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG,
                "[BPM配置缓存] 读取失败 - template: $fdTemplateId, version: $fdVersionId, error: ${e.message}", e)
            null
        }
    }

    /**
     * 写入配置到磁盘（原子写入：先写临时文件再 rename）
     *
     * @param fdTemplateId 模板 ID
     * @param fdVersionId 版本 ID
     * @param configJson 配置 JSON 字符串
     */
    fun writeConfig(fdTemplateId: String, fdVersionId: String, configJson: String): Boolean {
        if (fdTemplateId.isEmpty() || fdVersionId.isEmpty()) return false

        val dir = ensureCacheDir()
        val targetFile = File(dir, buildFileName(fdTemplateId, fdVersionId))
        val tempFile = File(dir, "${targetFile.name}.tmp")

        return try {
            tempFile.writeText(configJson)
            // The rename's Boolean result becomes the method's success flag.
            tempFile.renameTo(targetFile)
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG,
                "[BPM配置缓存] 写入失败 - template: $fdTemplateId, version: $fdVersionId, error: ${e.message}", e)
            // Removes a partial temp file left by a failed write.
            tempFile.delete()
            false
        }
    }

}
