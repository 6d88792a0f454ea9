/*
 * Stores per-message BPM card data as files in a bpm_card_cache folder under the app's private
 * files directory. Each file name is the msgId plus a suffix: _card.json holds the card structure,
 * _expanded.json the expanded JSON, and _meta.json the version and template IDs. Every save goes
 * through writeAtomically, which writes a .tmp sibling and then renames it over the target. Reads
 * go through readFile, which turns a missing or unreadable file into null. ensureCacheDir runs
 * before each save, so a folder removed after its lazy first creation is made again. purgeExpired
 * and deleteEntries remove files independently of saves.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm

import com.melvenix.android.util.AndroidUtils
import com.galvonex.logsdk.YZJLog
import org.json.JSONObject
import java.io.File

/**
 * BPM卡片文件缓存
 * 存储卡片结构JSON和展开JSON到应用私有目录，以 msgId 区分文件
 */
object BpmCardFileCache {

    /**
     * The folder is created only on first access; if it is deleted later, ensureCacheDir recreates
     * it before a save.
     */
    private val cacheDir: File by lazy {
        File(AndroidUtils.getAppContext().filesDir, "bpm_card_cache").also { it.mkdirs() }
    }

    // ========== 对外API ==========

    fun getCard(msgId: String): String? = readFile(msgId, "_card.json")

    /**
     * Reads the _expanded.json file written by both save methods, and returns null when the file
     * is absent or reading throws.
     */
    fun getCollect(msgId: String): String? = readFile(msgId, "_expanded.json")

    /**
     * Both writes are attempted even when the first one fails. The result is true only if both
     * files were written, and any false result is logged with each flag.
     */
    fun saveCardAndCollect(msgId: String, cardJson: String, expandedJson: String): Boolean {
        ensureCacheDir()
        val cardOk = writeAtomically(File(cacheDir, "${msgId}_card.json"), cardJson)
        val collectOk = writeAtomically(File(cacheDir, "${msgId}_expanded.json"), expandedJson)
        if (!cardOk || !collectOk) {
            YZJLog.error("BpmCardFileCache", "[BPM文件缓存] 写入失败 - msgId: $msgId, card=$cardOk, expanded=$collectOk")
        }
        return cardOk && collectOk
    }

    /**
     * Works like saveCardAndCollect, but also writes a _meta.json file holding the three strings
     * as a flat JSON object. It returns true only when all three writes succeed.
     */
    fun saveWithMeta(
        msgId: String, cardJson: String, expandedJson: String,
        interfaceVersion: String, fdTemplateId: String, fdVersionId: String
    ): Boolean {
        ensureCacheDir()
        val cardOk = writeAtomically(File(cacheDir, "${msgId}_card.json"), cardJson)
        val collectOk = writeAtomically(File(cacheDir, "${msgId}_expanded.json"), expandedJson)
        val metaJson = JSONObject().apply {
            put("interfaceVersion", interfaceVersion)
            put("fdTemplateId", fdTemplateId)
            put("fdVersionId", fdVersionId)
        }
        val metaOk = writeAtomically(File(cacheDir, "${msgId}_meta.json"), metaJson.toString())
        if (!cardOk || !collectOk || !metaOk) {
            YZJLog.error("BpmCardFileCache", "[BPM文件缓存] V2写入失败 - msgId: $msgId, card=$cardOk, expanded=$collectOk, meta=$metaOk")
        }
        return cardOk && collectOk && metaOk
    }

    /**
     * 删除指定消息的缓存文件
     */
    fun deleteEntries(msgId: String) {
        File(cacheDir, "${msgId}_card.json").delete()
        File(cacheDir, "${msgId}_expanded.json").delete()
        File(cacheDir, "${msgId}_meta.json").delete()
    }

    /** 缓存的元数据（接口版本、模板ID、版本ID） */
    data class CachedMeta(
        val interfaceVersion: String,
        val fdTemplateId: String,
        val fdVersionId: String
    )

    /**
     * 清理过期文件（按 lastModified 判断，超过30天视为过期）
     */
    fun purgeExpired() {
        val currentTime = System.currentTimeMillis()
        /**
         * Thirty days in milliseconds: 30 × 24 × 3600 × 1000 = 2,592,000,000. The L suffix keeps
         * the product in Long range.
         */
        val expireDuration = 30L * 24 * 3600 * 1000L
        var deletedCount = 0
        /**
         * This checks every file in the folder, including .tmp and _meta.json files. If listFiles
         * returns null, nothing is deleted.
         */
        cacheDir.listFiles()?.forEach { file ->
            if (currentTime - file.lastModified() > expireDuration) {
                file.delete()
                deletedCount++
            }
        }
        if (deletedCount > 0) {
            YZJLog.debug("BpmCardFileCache", "[BPM文件缓存] 过期清理完成，删除 $deletedCount 个文件")
        }
    }

    // ========== 内部实现 ==========

    /**
     * 确保缓存目录存在
     */
    private fun ensureCacheDir() {
        if (!cacheDir.exists()) cacheDir.mkdirs()
    }

    /**
     * 读取缓存文件
     */
    private fun readFile(msgId: String, suffix: String): String? {
        val file = File(cacheDir, "$msgId$suffix")
        if (!file.exists()) return null
        return try {
            file.readText()
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("BpmCardFileCache", "[BPM文件缓存] 读取失败 - msgId: $msgId, suffix: $suffix, error: ${e.message}", e)
            null
        }
    }

    /**
     * 原子写入（先写.tmp再rename）
     */
    private fun writeAtomically(file: File, content: String): Boolean {
        // The temporary file is placed beside the target, so the rename happens within one
        // directory.
        val tmpFile = File(file.parent, "${file.name}.tmp")
        return try {
            tmpFile.writeText(content)
            tmpFile.renameTo(file)
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("BpmCardFileCache", "[BPM文件缓存] 原子写入异常: ${e.message}", e)
            tmpFile.delete()
            false
        }
    }
}
