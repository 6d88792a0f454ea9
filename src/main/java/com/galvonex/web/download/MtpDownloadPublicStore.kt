/*
 * Copies a finished download into the shared Downloads folder and looks for earlier copies there.
 * On Android Q and later it works through MediaStore: findInMediaStore queries by display name and
 * size, and publishViaMediaStore inserts a pending row, streams the bytes, then clears the pending
 * flag. On older versions it writes directly into the public Downloads directory and asks the
 * media scanner to index the file. Both paths return a PublishResult that has a disk path and, for
 * MediaStore, a content URI.
 */
package com.galvonex.web.download

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import com.dornemex.xuntong.lightapp.runtime.sa.utils.MimeUtils
import com.galvonex.logsdk.YZJLog
import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 * 将文件发布到系统 Downloads（用户可见）。
 */
internal object MtpDownloadPublicStore {
    private const val TAG = "MtpDownloadPublicStore"

    /**
     * filePath is the disk path reported or assumed for the file; contentUri is null when the file
     * was found or written through the plain file path.
     */
    data class PublishResult(
        val filePath: String,
        val contentUri: String?
    )

    /**
     * 在 Downloads 中按 [fileName] 查找已存在的完整文件。
     */
    fun findExisting(context: Context, fileName: String, expectedSize: Long): PublishResult? {
        if (fileName.isBlank()) return null
        /**
         * MediaStore is tried first on Q+, and a miss there still falls through to the direct file
         * check.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            findInMediaStore(context, fileName, expectedSize)?.let {
                YZJLog.infoWithTag(TAG, "findExisting mediaStore name=$fileName path=${it.filePath}")
                return it
            }
        }
        val legacy = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            fileName
        )
        /**
         * A non-positive expectedSize turns off the size check, and an empty file never matches;
         * for example, expectedSize 0 accepts a 10-byte file and expectedSize 12 rejects it.
         */
        if (legacy.exists() && legacy.length() > 0L &&
            (expectedSize <= 0L || legacy.length() == expectedSize)
        ) {
            YZJLog.infoWithTag(TAG, "findExisting legacy name=$fileName path=${legacy.absolutePath}")
            return PublishResult(filePath = legacy.absolutePath, contentUri = null)
        }
        return null
    }

    fun publish(context: Context, source: File, displayName: String): PublishResult? {
        // Invalid input returns null without throwing, and the log shows length -1 when the file
        // is missing.
        if (!source.exists() || source.length() <= 0L || displayName.isBlank()) {
            YZJLog.warn(
                TAG,
                "publish skip invalid source exists=${source.exists()} len=${if (source.exists()) source.length() else -1L} name=$displayName"
            )
            return null
        }
        // Exceptions from either branch are logged and turned into null, so callers see only a
        // result or null.
        return try {
            val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                publishViaMediaStore(context, source, displayName)
            } else {
                publishToLegacyDownloads(context, source, displayName)
            }
            YZJLog.infoWithTag(
                TAG,
                "publish done name=$displayName path=${result?.filePath} uri=${result?.contentUri}"
            )
            result
        } catch (ex: Exception) {
            YZJLog.errorWithThrowable(TAG, "publish to Downloads failed, name=$displayName", ex)
            null
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun findInMediaStore(
        context: Context,
        displayName: String,
        expectedSize: Long
    ): PublishResult? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return null
        val projection = arrayOf(
            MediaStore.Downloads._ID,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATA
        )
        // Matches the exact display name, with the newest rows first, so the most recently added
        // matching download wins.
        val selection = "${MediaStore.Downloads.DISPLAY_NAME}=?"
        val args = arrayOf(displayName)
        val sortOrder = "${MediaStore.Downloads.DATE_ADDED} DESC"
        context.contentResolver.query(
            MediaStore.Downloads.EXTERNAL_CONTENT_URI,
            projection,
            selection,
            args,
            sortOrder
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // A missing or null SIZE column reads as 0.
                val size = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)
                    .takeIf { it >= 0 }
                    ?.let { cursor.getLong(it) } ?: 0L
                // With an expected size, rows whose size differs or is unknown are skipped;
                // without one, the newest row is taken.
                if (expectedSize > 0L && size > 0L && size != expectedSize) continue
                if (size <= 0L && expectedSize > 0L) continue

                // If the _ID column is absent, the whole lookup returns null instead of trying
                // later rows.
                val id = cursor.getColumnIndex(MediaStore.Downloads._ID)
                    .takeIf { it >= 0 }
                    ?.let { cursor.getLong(it) }
                    ?: return null
                val uri = Uri.withAppendedPath(
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                    id.toString()
                )
                val dataIdx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                val path = if (dataIdx >= 0) cursor.getString(dataIdx) else null
                // When DATA is empty, the path is assumed to be the display name inside the public
                // Downloads directory.
                val diskPath = if (!path.isNullOrBlank()) {
                    path
                } else {
                    File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        displayName
                    ).absolutePath
                }
                return PublishResult(filePath = diskPath, contentUri = uri.toString())
            }
        }
        return null
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun publishViaMediaStore(
        context: Context,
        source: File,
        displayName: String
    ): PublishResult? {
        val resolver = context.contentResolver
        val mimeType = resolveMimeType(displayName)
        val collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI
        val values = ContentValues().apply {
            put(MediaStore.Downloads.DISPLAY_NAME, displayName)
            put(MediaStore.Downloads.MIME_TYPE, mimeType)
            put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            // IS_PENDING = 1 hides the row from other apps until the copy is finished.
            put(MediaStore.Downloads.IS_PENDING, 1)
        }
        val itemUri = resolver.insert(collection, values) ?: return null
        try {
            val stream = resolver.openOutputStream(itemUri)
            // The inserted row is removed so that no empty entry is left behind.
            if (stream == null) {
                resolver.delete(itemUri, null, null)
                return null
            }
            stream.use { out ->
                FileInputStream(source).use { input -> input.copyTo(out) }
            }
            // Clearing the pending flag after the stream is closed makes the finished file
            // visible.
            values.clear()
            values.put(MediaStore.Downloads.IS_PENDING, 0)
            resolver.update(itemUri, values, null, null)
            val dataPath = queryDataPath(context, itemUri)
                ?: File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    displayName
                ).absolutePath
            return PublishResult(filePath = dataPath, contentUri = itemUri.toString())
        } catch (ex: Exception) {
            try {
                resolver.delete(itemUri, null, null)
            } catch (_: Exception) {
            }
            throw ex
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun queryDataPath(context: Context, uri: Uri): String? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return null
        context.contentResolver.query(
            uri,
            arrayOf(MediaStore.MediaColumns.DATA),
            null,
            null,
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                val idx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (idx >= 0) {
                    val path = cursor.getString(idx)
                    if (!path.isNullOrBlank()) return path
                }
            }
        }
        return null
    }

    @Suppress("DEPRECATION")
    private fun publishToLegacyDownloads(
        context: Context,
        source: File,
        displayName: String
    ): PublishResult {
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // If the directory is missing and mkdirs fails, an IOException aborts the copy, and
        // publish catches it.
        if (!downloads.exists() && !downloads.mkdirs()) {
            throw IOException("cannot create Downloads dir")
        }
        // uniqueFile has already picked a free name, so overwrite = true matters only if that file
        // appears in the meantime.
        val target = uniqueFile(downloads, displayName)
        source.copyTo(target, overwrite = true)
        // The null callback means the scan's completion is not awaited before returning.
        MediaScannerConnection.scanFile(
            context,
            arrayOf(target.absolutePath),
            arrayOf(resolveMimeType(displayName)),
            null
        )
        return PublishResult(filePath = target.absolutePath, contentUri = null)
    }

    /**
     * On a name collision a counter goes before the extension: "report.pdf" becomes "report
     * (1).pdf", then "report (2).pdf", up to 999, after which a millisecond timestamp is used
     * instead.
     */
    private fun uniqueFile(dir: File, fileName: String): File {
        var candidate = File(dir, fileName)
        if (!candidate.exists()) return candidate
        val dot = fileName.lastIndexOf('.')
        // The dot > 0 check keeps a leading-dot name such as ".nomedia" whole, giving ".nomedia
        // (1)".
        val base = if (dot > 0) fileName.substring(0, dot) else fileName
        val ext = if (dot > 0) fileName.substring(dot) else ""
        var index = 1
        while (index < 1000) {
            candidate = File(dir, "$base ($index)$ext")
            if (!candidate.exists()) return candidate
            index++
        }
        return File(dir, "$base-${System.currentTimeMillis()}$ext")
    }

    private fun resolveMimeType(fileName: String): String {
        val ext = MimeUtils.getFileExtension(fileName)
        val mimeType = if (ext.isNullOrBlank()) null else MimeUtils.guessMimeTypeFromExtension(ext)
        // Falls back to the generic binary type when there is no extension or the lookup finds no
        // mapping.
        return if (mimeType.isNullOrBlank()) "application/octet-stream" else mimeType
    }
}
