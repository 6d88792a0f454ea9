/*
 * Keeps a per-md5 index of downloaded files in a sandbox directory, where each entry is a text
 * file named by the md5 plus ".name" that holds the display name. saveIndex writes an entry only
 * after md5Hex hashes the source and the digest matches the expected one. findIndex reads the
 * entry back and removeIndex deletes it. Every public path first normalizes and validates the md5,
 * then deletes any older file named by the bare md5 in the same directory.
 */
package com.galvonex.web.download

import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.YZJFileUtils
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest
import java.util.Locale

/**
 * MTP 下载文件 MD5 沙盒索引（`md5 -> displayName`）。
 */
internal object MtpDownloadMd5Cache {
    private const val TAG = "MtpDownloadMd5Cache"
    /**
     * Index files are named key + this suffix, which leaves the bare-md5 name to the legacy body
     * that clearLegacyBody deletes.
     */
    private const val NAME_SUFFIX = ".name"

    data class Index(
        val fileName: String
    )

    /**
     * 查找 md5 索引，索引不存在、内容为空或 md5 非法时返回 null。
     */
    fun findIndex(cacheKey: String?, md5: String?): Index? {
        val key = normalizeKey(md5)
        /**
         * After normalizing, only 32 lowercase hex chars pass, so an uppercase digest from a
         * caller still finds the lowercase entry.
         */
        if (key.isEmpty() || !isMd5Hex(key)) return null

        val dir = resolveCacheDir(cacheKey)
        /**
         * This also runs on lookups, so an old body stored under the bare md5 name is dropped the
         * first time its key is touched.
         */
        clearLegacyBody(dir, key)
        val nameFile = File(dir, key + NAME_SUFFIX)
        if (!nameFile.exists()) {
            YZJLog.infoWithTag(TAG, "md5 index miss key=$key")
            return null
        }
        val name = nameFile.readText().trim()
        /**
         * A blank index file counts as a miss, and it is deleted so later lookups do not read it
         * again.
         */
        if (name.isEmpty()) {
            nameFile.delete()
            return null
        }
        YZJLog.infoWithTag(TAG, "md5 index hit key=$key name=$name")
        return Index(fileName = name)
    }

    /**
     * 校验 md5 通过后写入沙盒索引（不缓存正文）。
     */
    fun saveIndex(
        cacheKey: String?,
        md5: String?,
        source: File,
        displayName: String
    ): Boolean {
        val key = normalizeKey(md5)
        // A missing or empty source is refused before any hashing, and none of these cases is
        // logged.
        if (key.isEmpty() || !source.exists() || source.length() <= 0L) return false
        if (!isMd5Hex(key)) {
            YZJLog.warn(TAG, "md5 invalid format: $md5")
            return false
        }
        return try {
            // Hashes the whole file; if the digest differs from the expected one, no index is
            // written.
            val actual = md5Hex(source)
            if (actual != key) {
                YZJLog.error(
                    TAG,
                    "md5 mismatch expected=$key actual=$actual path=${source.absolutePath}"
                )
                return false
            }
            val dir = resolveCacheDir(cacheKey)
            clearLegacyBody(dir, key)
            // Only the display name is stored, and it overwrites any earlier entry for the same
            // md5.
            File(dir, key + NAME_SUFFIX).writeText(displayName)
            YZJLog.infoWithTag(TAG, "md5 index saved key=$key name=$displayName")
            true
        } catch (ex: Exception) {
            YZJLog.errorWithThrowable(TAG, "md5 index save failed key=$key", ex)
            false
        }
    }

    /**
     * Returns "" for null or blank input, which every caller treats as invalid; otherwise it trims
     * and lowercases with Locale.US so the result does not depend on the device locale.
     */
    fun normalizeKey(raw: String?): String {
        if (raw.isNullOrBlank()) return ""
        return raw.trim().lowercase(Locale.US)
    }

    /** 移除 md5 索引。 */
    fun removeIndex(cacheKey: String?, md5: String?) {
        val key = normalizeKey(md5)
        if (key.isEmpty() || !isMd5Hex(key)) return
        try {
            val dir = resolveCacheDir(cacheKey)
            clearLegacyBody(dir, key)
            File(dir, key + NAME_SUFFIX).delete()
            YZJLog.infoWithTag(TAG, "md5 index removed key=$key")
        } catch (ex: Exception) {
            YZJLog.warn(TAG, "md5 remove failed key=$key: ${ex.message}")
        }
    }

    fun md5Hex(file: File): String {
        val md = MessageDigest.getInstance("MD5")
        FileInputStream(file).use { input ->
            val buffer = ByteArray(64 * 1024)
            while (true) {
                val read = input.read(buffer)
                // read returns -1 at end of stream; a 0 return is also treated as the end.
                if (read <= 0) break
                md.update(buffer, 0, read)
            }
        }
        // Each byte becomes two lowercase hex digits, which gives 32 chars that pass isMd5Hex and
        // compare equal to a normalized key.
        return md.digest().joinToString("") { "%02x".format(it) }
    }

    /** 解析索引目录（WebView 沙盒路径）。 */
    private fun resolveCacheDir(context: String?): File {
        // A null cache key is passed on as an empty string.
        val path = YZJFileUtils.getFileWebViewPath(context.orEmpty())
        return File(path)
    }

    private fun clearLegacyBody(dir: File, key: String) {
        val legacy = File(dir, key)
        if (legacy.exists()) {
            val deleted = legacy.delete()
            YZJLog.infoWithTag(TAG, "cleared legacy sandbox body key=$key deleted=$deleted")
        }
    }

    private fun isMd5Hex(key: String): Boolean {
        // Accepts only the 32-char lowercase form that normalizeKey and md5Hex produce.
        if (key.length != 32) return false
        return key.all { it in '0'..'9' || it in 'a'..'f' }
    }
}
