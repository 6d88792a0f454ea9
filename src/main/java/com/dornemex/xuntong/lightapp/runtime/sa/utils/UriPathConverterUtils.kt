/*
 * Turns content, document and file URIs into readable file paths, copying the content into the app
 * cache when no usable direct path exists. getPath starts one coroutine per URI on the shared IO
 * executor, and each one calls resolveFilePath. That method first tries getPathFromUri, which
 * handles document providers, the MediaStore data column and file URIs. It keeps that path only if
 * the file exists outside the app data directory; otherwise it queries the name and size, checks
 * free space and copies the data into a uniquely named cache file. Results keep input order, and a
 * failed URI becomes a null entry.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.PatternUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object UriPathConverterUtils {

    /**
     * Receives one entry per input URI, in input order; an entry is null when that URI could not
     * be resolved or copied.
     */
    interface FileCopyListener {
        fun onFilesCopied(files: List<String?>)
    }
    /**
     * 异步批量处理多个URI，转换为真实文件路径
     * @param context 上下文
     * @param uris 待处理的URI列表
     * @param listener 监听
     */
    fun getPath(context: Context, uris: List<Uri>, listener: FileCopyListener): () -> Unit {
        // A new scope is built on the shared IO executor for each call; the lambda returned below
        // cancels this call's job.
        val scope = CoroutineScope(OCDThreadUtils.ioExecutorService.asCoroutineDispatcher())

        val job = scope.launch {
            // Each child writes only its own index, so the output keeps input order. For example,
            // three URIs where the second fails give [path, null, path].
            val resultList = arrayOfNulls<String>(uris.size)
            uris.mapIndexed { index,uri ->
                launch {
                    try {
                        resultList[index] = resolveFilePath(context, uri)
                    } catch (e: Exception) {
                        YZJLog.error("UriPathConverterUtils", "文件转换失败")
                        resultList[index] = null
                    }
                }
            }.joinAll()
            // Runs on the main thread only after every child has finished; if the job is cancelled
            // first, joinAll throws and the listener is never called.
            withContext(Dispatchers.Main) {
                listener.onFilesCopied(resultList.toList())
            }
        }
        // Cancelling the parent job also cancels every per-URI child.
        return {job.cancel("用户取消操作")}
    }

    private suspend fun resolveFilePath(context: Context, uri: Uri):String{
        // 尝试获取原始路径
        val originalPath = getPathFromUri(context, uri)
        // A direct path is returned only if the file exists and lies outside the app data
        // directory. Paths inside it fall through to copying, except file URIs, which are
        // rejected.
        if (originalPath != null && File(originalPath).exists()) {
            if (!isInPrivateDir(context, originalPath)) {
                return originalPath
            }
            if ("file".equals(uri.scheme, ignoreCase = true)) {
                throw IOException("不支持的文件路径")
            }
        }

        // 查询文件基本信息
        val (fileName, fileSize) = queryDisplayNameAndSize(context, uri)

        // An unknown size (-1 from the query) skips the space check, and copying still goes ahead.
        if (fileSize > 0 && !hasEnoughSpace(context, fileSize)) {
            throw IOException("存储空间不足")
        }

        return copyWithChannel(context, uri, fileName, fileSize)

    }

    /**
     * NIO 通道复制
     */
    @SuppressLint("NewApi")
    private suspend fun copyWithChannel(
        context: Context, uri: Uri, fileName: String, fileSize: Long
    ): String = withContext(OCDDispatchers.ioDispatcher) {
        var pfd: ParcelFileDescriptor? = null
        var fos: FileOutputStream? = null
        try {
            val destFile = getCacheFile(context, fileName)
            fos = FileOutputStream(destFile)
            // A null descriptor makes the !! below throw, and getPath records null for this URI.
            pfd = context.contentResolver.openFileDescriptor(uri, "r")

            val fis = FileInputStream(pfd!!.fileDescriptor)
            val sourceChannel = fis.channel
            val destChannel = fos.channel

            val total = sourceChannel.size()
            var position = 0L
            // transferTo may move fewer bytes than asked, so the loop advances position until it
            // reaches total. For example, with total 10 MB and a 4 MB first transfer, the next
            // call starts at 4 MB; a zero return stops the loop.
            while (position < total) {
                val n = sourceChannel.transferTo(position, total - position, destChannel)
                if (n <= 0) break
                position += n
            }
            // 通道大小不可用或传输提前结束时，改用流读取剩余内容
            if (position < total || total == 0L) {
                // The stream shares its position with the channel, so moving the channel past the
                // bytes already sent makes copyTo append only the remainder.
                if (position > 0L) sourceChannel.position(position)
                fis.copyTo(fos)
            }

            destChannel.force(true) // 确保数据写入磁盘
            destFile.absolutePath
        } finally {
            pfd?.close()
            fos?.close()
        }
    }

    /**
     * 流式复制
     */
    private suspend fun copyWithStream(
        context: Context, uri: Uri, fileName: String, fileSize: Long
    ): String = withContext(OCDDispatchers.ioDispatcher) {
        var fos: FileOutputStream? = null
        var inputStream: InputStream? = null
        try {
            val destFile = getCacheFile(context, fileName)
            fos = FileOutputStream(destFile)
            inputStream = context.contentResolver.openInputStream(uri)
                ?: throw FileNotFoundException("无法打开输入流")

            val buffer = ByteArray(1024 * 1024) // 1MB 缓冲区
            var bytesRead: Int

            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                fos.write(buffer, 0, bytesRead)
            }
            destFile.absolutePath
        } finally {
            inputStream?.close()
            fos?.close()
        }
    }

    // ==========================================
    // 工具方法 (Helpers)
    // ==========================================

    /**
     * 生成缓存路径，处理重名冲突
     */
    private fun getCacheFile(context: Context, fileName: String): File {
        // Prefers the external cache and falls back to the internal cache; hasEnoughSpace checks
        // this same choice of directory.
        val cacheDir = context.externalCacheDir ?: context.cacheDir

        var file = File(cacheDir, fileName)
        // createNewFile claims a name atomically, so concurrent copies of files with the same name
        // each get a distinct file. On a collision, a counter goes before the extension:
        // report.pdf becomes report_1.pdf, then report_2.pdf.
        if (!file.createNewFile()) {
            // A name without a dot stays whole and gets an empty extension, so notes becomes
            // notes_1.
            val nameWithoutExt = fileName.substringBeforeLast('.')
            val extension = fileName.substringAfterLast('.', "")
            var index = 1
            while (true) {
                val newName = if (extension.isNotEmpty()) {
                    "${nameWithoutExt}_$index.$extension"
                } else {
                    "${nameWithoutExt}_$index"
                }
                file = File(cacheDir, newName)
                if (file.createNewFile()) break
                index++
            }
        }
        return file
    }

    /**
     * 获取文件名和大小
     */
    private fun queryDisplayNameAndSize(context: Context, uri: Uri): Pair<String, Long> {
        // The time-based name is used when the provider gives no display name; a size of -1 means
        // unknown.
        var name = "file_${System.currentTimeMillis()}"
        var size = -1L

        // 临时打开 Cursor，利用 use 确保用完关闭
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (nameIndex != -1) name = cursor.getString(nameIndex) ?: name

                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                if (sizeIndex != -1 && !cursor.isNull(sizeIndex)) {
                    size = cursor.getLong(sizeIndex)
                }
            }
        }
        // Sanitizing applies to both the provider's name and the fallback name.
        return Pair(sanitizeFileName(name), size)
    }

    /**
     * 简单存储空间检查
     */
    private fun hasEnoughSpace(context: Context, fileSize: Long): Boolean {
        if (fileSize <= 0) return true
        val dir = context.externalCacheDir ?: context.cacheDir
        // Requires 20% headroom, so a 100 MB file needs at least 120 MB of usable space.
        return dir.usableSpace >= (fileSize * 1.2).toLong() // 多留 20% 缓冲
    }

    /**
     * 文件名非法字符清洗
     */
    private fun sanitizeFileName(name: String): String {
        // Backslash, slash, colon, asterisk, question mark, double quote, angle brackets and pipe
        // each become an underscore, so a:b?.txt becomes a_b_.txt.
        return PatternUtils.toRegex("""[\\/:*?"<>|]""").replace(name, "_")
    }

    fun isInPrivateDir(context: Context, path: String): Boolean {
        // Canonical paths resolve symlinks and .. segments before comparing. The separator check
        // stops a sibling such as /data/app2 from matching the base /data/app.
        val base = File(context.applicationInfo.dataDir).canonicalPath
        val target = File(path).canonicalPath
        return target == base || target.startsWith(base + File.separator)
    }

    private fun getPathFromUri(context: Context, uri: Uri): String? {
        // Document URIs are tested first because they also use the content scheme and would
        // otherwise reach the data-column branch.
        return when {
            // DocumentProvider
            DocumentsContract.isDocumentUri(context, uri) -> getDocumentPath(context, uri)
            // MediaStore (and general)
            "content".equals(uri.scheme, ignoreCase = true) -> getDataColumnPath(context, uri)
            // File
            "file".equals(uri.scheme, ignoreCase = true) -> uri.path

            else -> null
        }
    }


    private fun getDocumentPath(context: Context, uri: Uri): String? {
        val docId = DocumentsContract.getDocumentId(uri)
        // ExternalStorageProvider -> primary:Download/file.txt
        val split = docId.split(":").toTypedArray()
        val authority = uri.authority ?: return null
        return when (authority) {

            "com.android.externalstorage.documents" -> {
                if ("primary".equals(split[0], ignoreCase = true)) {
                    // The primary volume maps under external storage; other volume ids map to
                    // /storage/<volume>/<rest>.
                    File(Environment.getExternalStorageDirectory(), "/${split[1]}").absolutePath
                } else {
                    "/storage/${split[0]}/${split[1]}"
                }
            }

            "com.android.providers.media.documents" -> {
                val type = split[0]
                val contentUri: Uri = when (type) {
                    "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> return null
                }
                // Reads the data column of the MediaStore row whose _id is the part after the
                // colon.
                queryColumn(context, contentUri, MediaStore.MediaColumns.DATA, "_id=?", arrayOf(split[1]))
            }
            "com.android.providers.downloads.documents" -> {
                // A raw: id carries the file path itself after the prefix.
                if (docId.startsWith("raw:")) {
                    docId.substringAfter("raw:")
                } else {
                    // A numeric id is resolved by recursing with a downloads content URI, which
                    // goes through the content-scheme branch; a non-numeric id gives null.
                    docId.toLongOrNull()?.let { id ->
                        val uriProvider = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), id
                        )
                        getPathFromUri(context, uriProvider)
                    }
                }
            }
            else -> null
        }
    }

    private fun getDataColumnPath(context: Context, uri: Uri): String? {
        return queryColumn(context, uri, MediaStore.MediaColumns.DATA, null, null)
    }

    private fun queryColumn(context: Context, uri: Uri, column: String, selection: String?, selectionArgs: Array<String>?): String? {
        val projection = arrayOf(column)
        try {
            // Only the first row is read. A query error is logged and returns null, the same as an
            // empty cursor or an absent column.
            context.contentResolver.query(uri,projection,selection,selectionArgs,null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex(column)
                    return if (columnIndex != -1) cursor.getString(columnIndex) else null
                }
            }
        } catch (e: Exception) {
            YZJLog.error("UriPathConverterUtils", "queryColumn error")
        }
        return null
    }

}
