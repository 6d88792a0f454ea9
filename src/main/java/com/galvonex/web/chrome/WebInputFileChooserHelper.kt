/*
 * Maps the accept list of a web file input to a picker action on OpenFileChooserModel, and builds
 * and reads the system document-picker intent. openChooser reads the ".album" and ".capture"
 * markers from the raw list to choose a media source, strips them with normalizeAcceptTypes, then
 * classifies what remains to pick a dialog, media picker, camera or document selector.
 * createIntent turns the same list into MIME types for ACTION_OPEN_DOCUMENT. After the picker
 * returns, parseResultUris collects the URIs, grantReadPermissions grants read access to them, and
 * filterAcceptedUris drops any that fail the accept list. The only shared state is the read-only
 * regex and lookup tables.
 */
package com.galvonex.web.chrome

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import android.webkit.WebChromeClient
import com.dornemex.xuntong.lightapp.runtime.sa.utils.OpenFileChooserModel
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.UriUtil
import java.io.File

object WebInputFileChooserHelper {
    private const val TAG = "WebInputFileChooserHelper"
    /**
     * Used with matches, so the whole entry must be one dot and word characters: ".PNG" matches,
     * while "image/png" and ".tar.gz" do not.
     */
    private val extensionPattern = Regex("\\.\\w+")
    private val imageExtensions = setOf(
        "jpg", "jpeg", "png", "gif", "bmp", "ico", "webp", "heic", "heif"
    )
    /**
     * Fallback used only when the platform MimeTypeMap has no type for the extension.
     */
    private val mimeTypeByExtension = mapOf(
        "7z" to "application/x-7z-compressed",
        "rar" to "application/vnd.rar",
        "zip" to "application/zip",
        "ppa" to "application/vnd.ms-powerpoint"
    )

    private enum class MediaSource {
        ALBUM,
        CAPTURE,
        CHOOSER
    }

    @JvmStatic
    fun openChooser(
        model: OpenFileChooserModel,
        acceptTypes: Array<String>?,
        allowMultiple: Boolean
    ) {
        // The source comes from the raw list because normalization removes the marker entries.
        val source = resolveMediaSource(acceptTypes)
        val accepts = normalizeAcceptTypes(acceptTypes)
        YZJLog.infoWithTag(
            TAG,
            "route acceptTypes=${accepts.joinToString()}, multiple=$allowMultiple, source=$source"
        )
        when {
            acceptsAllTypes(accepts) -> model.showChooserDialog(false, allowMultiple)
            acceptsVideoOnly(accepts) -> when (source) {
                MediaSource.ALBUM -> model.pickMediaWithSource(false, allowMultiple, 2)
                MediaSource.CAPTURE -> model.recordVideo(false)
                MediaSource.CHOOSER -> model.showVideoChooserDialog(allowMultiple)
            }
            // Checked after video-only, so it matches a list holding both an image/ and a video/
            // entry and no other types such as ".pdf".
            acceptsImageAndVideo(accepts) -> launchMediaByAccept(
                model,
                allowMultiple = allowMultiple,
                mediaType = 1,
                source = source
            )
            // Image extensions count as images here, so [".jpg", "image/png"] reaches this branch.
            acceptsImagesOnly(accepts) -> launchMediaByAccept(
                model,
                allowMultiple = allowMultiple,
                mediaType = 0,
                source = source
            )
            acceptsDocumentsOnly(accepts) || acceptsExactTypes(accepts) -> model.selectDocuments(
                accepts,
                allowMultiple
            )
            else -> model.showChooserDialogWithAccept(false, allowMultiple, accepts)
        }
    }

    @JvmStatic
    fun createIntent(acceptTypes: Array<String>?, allowMultiple: Boolean): Intent {
        val mimeTypes = toMimeTypes(acceptTypes)
        return Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            if (mimeTypes.size == 1 && mimeTypes[0] != "*/*") {
                type = mimeTypes[0]
            } else {
                type = "*/*"
                putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            }
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    @JvmStatic
    fun parseResultUris(intent: Intent?): List<Uri> {
        if (intent == null) return emptyList()
        // The result code is fixed to RESULT_OK, so callers should pass only successful results.
        // The manual extraction below runs when this yields null or nothing.
        val parsed = WebChromeClient.FileChooserParams.parseResult(Activity.RESULT_OK, intent)
        if (!parsed.isNullOrEmpty()) {
            return parsed.toList()
        }

        // The ordered set keeps a URI found in both data and clipData only once and keeps the
        // order it was found in.
        val result = LinkedHashSet<Uri>()
        intent.data?.let { result.add(it) }
        intent.clipData?.let { clipData ->
            for (index in 0 until clipData.itemCount) {
                clipData.getItemAt(index).uri?.let { result.add(it) }
            }
        }
        // EXTRA_STREAM is read only when data and clipData gave nothing. API 33 and later use the
        // typed overload.
        if (result.isEmpty()) {
            val stream = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            }
            stream?.let { result.add(it) }
        }
        // The list form of EXTRA_STREAM is the last fallback.
        if (result.isEmpty()) {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)?.let {
                result.addAll(it)
            }
        }
        return result.toList()
    }

    @JvmStatic
    fun grantReadPermissions(activity: Activity?, uriList: List<Uri>?) {
        if (activity == null || uriList.isNullOrEmpty()) return
        val packageName = activity.packageName
        // Each grant has its own try, so one failing URI is logged and the rest are still granted
        // to the activity's own package.
        uriList.forEach { uri ->
            try {
                activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                YZJLog.infoWithTag(TAG, "grantReadPermission uri=$uri")
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(TAG, "grantReadPermission failed uri=$uri", e)
            }
        }
    }

    @JvmStatic
    fun filterAcceptedUris(
        context: Context?,
        uriList: List<Uri>?,
        acceptTypes: Array<String>?
    ): List<Uri> {
        if (context == null || uriList.isNullOrEmpty()) return emptyList()
        val accepts = normalizeAcceptTypes(acceptTypes)
        // With no restriction, the caller's list is returned as is.
        if (isEmptyAccept(accepts) || acceptsAllTypes(accepts)) {
            return uriList
        }
        // Each URI costs a resolver type lookup and a display-name query.
        return uriList.filter { uri -> matchesAccept(context, uri, accepts) }
    }

    @JvmStatic
    fun normalizeAccept(acceptTypes: Array<String>?): Array<String> {
        return normalizeAcceptTypes(acceptTypes)
    }

    @JvmStatic
    fun needsCustomChooser(acceptTypes: Array<String>?): Boolean {
        val accepts = normalizeAcceptTypes(acceptTypes)
        // Returns true only for a non-empty, non-wildcard list that is not purely image, video or
        // image-plus-video, such as [".pdf"].
        if (isEmptyAccept(accepts) || acceptsAllTypes(accepts)) return false
        return !(acceptsImagesOnly(accepts) ||
            acceptsVideoOnly(accepts) ||
            acceptsImageAndVideo(accepts))
    }

    @JvmStatic
    fun pathToUri(context: Context?, path: String?): Uri? {
        if (context == null || path.isNullOrBlank()) return null
        // Strings already in URI form are parsed directly. Anything else is treated as a
        // filesystem path.
        if (path.startsWith("content://") || path.startsWith("file://")) {
            return Uri.parse(path)
        }
        val file = File(path)
        return if (file.exists()) {
            UriUtil.getUriForFile(context, file)
        } else {
            UriUtil.fromFile(file)
        }
    }

    @JvmStatic
    fun toMimeTypes(acceptTypes: Array<String>?): Array<String> {
        val accepts = normalizeAcceptTypes(acceptTypes)
        if (isEmptyAccept(accepts)) return arrayOf("*/*")
        val result = accepts.mapNotNull { item ->
            toMimeType(item)
        }
        return if (result.isEmpty()) arrayOf("*/*") else result.distinct().toTypedArray()
    }

    // 内部方法

    private fun isEmptyAccept(accepts: Array<String>): Boolean {
        // normalizeAcceptTypes returns [""] for a null list or one holding only markers, and this
        // check catches that case.
        return accepts.isEmpty() || (accepts.size == 1 && accepts[0].isEmpty())
    }

    private fun acceptsAllTypes(accepts: Array<String>): Boolean {
        if (isEmptyAccept(accepts)) return true
        return accepts.any {
            it.isEmpty() || it == "*/*" || it == "file/*"
        }
    }

    private fun acceptsImagesOnly(accepts: Array<String>): Boolean {
        val valid = accepts.filter { it.isNotEmpty() }
        if (valid.isEmpty()) return false
        return valid.all {
            // The test uses contains, not startsWith, unlike the video-only check.
            it.contains("image/") || isImageExtension(it)
        }
    }

    private fun acceptsVideoOnly(accepts: Array<String>): Boolean {
        val valid = accepts.filter { it.isNotEmpty() }
        if (valid.isEmpty()) return false
        // Video extensions such as ".mp4" do not count here. Only "video/" MIME entries do.
        return valid.all { it.startsWith("video/") }
    }

    private fun acceptsImageAndVideo(accepts: Array<String>): Boolean {
        val valid = accepts.filter { it.isNotEmpty() }
        // Needs at least one image/ entry and one video/ entry. Image extensions may also appear.
        return valid.any { it.contains("image/") } && valid.any { it.contains("video/") } &&
            valid.all { it.contains("image/") || it.contains("video/") || isImageExtension(it) }
    }

    private fun acceptsDocumentsOnly(accepts: Array<String>): Boolean {
        if (isEmptyAccept(accepts)) return false
        val valid = accepts.filter { it.isNotEmpty() }
        if (valid.isEmpty()) return false
        if (valid.any { it == "*/*" || it == "file/*" }) return false
        if (valid.any { it.contains("image/") || it.contains("video/") }) return false
        // One document-like entry is enough, so [".pdf", ".jpg"] passes because ".pdf" qualifies
        // and ".jpg" is not an image/ entry.
        return valid.any {
            it.startsWith("application/") || it.startsWith("text/") ||
                (extensionPattern.matches(it) && !isImageExtension(it))
        }
    }

    private fun acceptsExactTypes(accepts: Array<String>): Boolean {
        val valid = accepts.filter { it.isNotEmpty() }
        if (valid.isEmpty()) return false
        return valid.all {
            it.endsWith("/*") && !it.startsWith("image/") && !it.startsWith("video/") &&
                it != "*/*" && it != "file/*"
        }
    }

    private fun normalizeAcceptTypes(acceptTypes: Array<String>?): Array<String> {
        // A null list becomes [""], so null is handled like an empty accept.
        val source = acceptTypes ?: arrayOf("")
        val normalized = source
            .map { it.trim() }
            .filterNot { item ->
                val t = item.lowercase()
                // Only exact marker entries are removed, ignoring case, whereas resolveMediaSource
                // matches markers anywhere in an entry.
                t == ".album" || t == ".capture"
            }
        return if (normalized.isEmpty()) arrayOf("") else normalized.toTypedArray()
    }

    private fun resolveMediaSource(acceptTypes: Array<String>?): MediaSource {
        if (acceptTypes == null) return MediaSource.CHOOSER
        acceptTypes.forEach { item ->
            val value = item.trim().lowercase()
            when {
                // The first entry holding a marker decides. Within one entry, capture is checked
                // before album.
                value.contains(".capture") -> return MediaSource.CAPTURE
                value.contains(".album") -> return MediaSource.ALBUM
            }
        }
        return MediaSource.CHOOSER
    }

    private fun toMimeType(item: String): String? {
        if (item.isEmpty()) return null
        if (item == "file/*") return "*/*"
        return if (extensionPattern.matches(item)) {
            val ext = item.removePrefix(".").lowercase()
            resolveMimeType(ext)
        } else {
            item
        }
    }

    private fun resolveMimeType(extension: String): String? {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            ?: mimeTypeByExtension[extension]
    }

    private fun launchMediaByAccept(
        model: OpenFileChooserModel,
        allowMultiple: Boolean,
        mediaType: Int,
        source: MediaSource
    ) {
        when (source) {
            MediaSource.ALBUM -> model.pickMediaWithSource(false, allowMultiple, mediaType)
            // Capture always calls takePhoto, even when mediaType is 1 for image and video.
            MediaSource.CAPTURE -> model.takePhoto(false)
            MediaSource.CHOOSER -> model.showCameraChooserDialogWithSource(
                false,
                allowMultiple,
                mediaType
            )
        }
    }

    private fun isImageExtension(item: String): Boolean {
        if (!extensionPattern.matches(item)) return false
        val ext = item.removePrefix(".").lowercase()
        return imageExtensions.contains(ext)
    }

    private fun matchesAccept(context: Context, uri: Uri, accepts: Array<String>): Boolean {
        val valid = accepts.filter { it.isNotEmpty() }
        if (valid.isEmpty()) return true
        val mimeType = context.contentResolver.getType(uri)
        // Falls back from the provider's display name to the last path segment, then to "", so
        // extension checks always have a string.
        val displayName = queryDisplayName(context, uri)
            ?: uri.lastPathSegment
            ?: ""
        val fileName = displayName.lowercase()
        for (item in valid) {
            when {
                // Entries are tried in order, and the first match returns true.
                item == "*/*" || item == "file/*" -> return true
                // An extension matches either the file-name suffix or the resolver's type. ".pdf"
                // matches a file named "scan" whose type is application/pdf.
                extensionPattern.matches(item) -> {
                    val ext = item.removePrefix(".").lowercase()
                    if (fileName.endsWith(".$ext")) return true
                    val mime = toMimeType(item)
                    if (mime != null && mimeType?.equals(mime, ignoreCase = true) == true) {
                        return true
                    }
                }
                item.endsWith("/*") -> {
                    val prefix = item.removeSuffix("/*")
                    if (mimeType?.startsWith("$prefix/") == true) return true
                }
                else -> {
                    if (mimeType?.equals(item, ignoreCase = true) == true) return true
                    // An exact type also matches a file name ending in that type's platform
                    // extension, for when the resolver gives no type or a different one.
                    val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(item)
                    if (!ext.isNullOrEmpty() && fileName.endsWith(".$ext")) return true
                }
            }
        }
        YZJLog.warn(
            TAG,
            "accept mismatch uri=$uri mime=$mimeType name=$displayName accept=${valid.joinToString()}"
        )
        return false
    }

    private fun queryDisplayName(context: Context, uri: Uri): String? {
        var cursor: Cursor? = null
        return try {
            cursor = context.contentResolver.query(
                uri,
                arrayOf(OpenableColumns.DISPLAY_NAME),
                null,
                null,
                null
            )
            // Only the first row is read. A missing column gives null.
            if (cursor != null && cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (index >= 0) cursor.getString(index) else null
            } else {
                null
            }
        } catch (e: Exception) {
            // A failed query gives null, so matching falls back to the path segment.
            YZJLog.errorWithThrowable(TAG, "getDisplayName failed uri=$uri", e)
            null
        } finally {
            // The cursor is closed on every path, including after an exception.
            cursor?.close()
        }
    }
}
