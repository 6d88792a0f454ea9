/*
 * Lets a web page have the user pick one or more local files, then returns their details through a
 * JSON callback. handle checks the arguments and opens the system document picker.
 * onActivityResult turns each returned URI into a FileInfo using ContentResolver queries, then
 * requests a file-type permission for each entry. When the permission callback for the last entry
 * arrives and no denial has been recorded, resolveFilePaths converts the URIs to paths and sends
 * SUCCESS with the list; otherwise FAILED is sent. Every step uses the model, activity and
 * webJSCallHandler inherited from BaseOperation.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodeConstants
import com.dornemex.xuntong.lightapp.runtime.sa.utils.UriPathConverterUtils
import com.galvonex.PermissionUtil.PermissionListener
import com.galvonex.json.GsonUtils
import com.galvonex.utils.TTPermissionUtils
import com.galvonex.utils.TTPermissionUtils.FileType
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.bridge.operation.IAutoUnJsActResult
import org.json.JSONObject

class MtpSelectLocalFilesOperation : BaseOperation(), IAutoUnJsActResult {
    override fun handle() {
        val jsonObject = model.args
        // Without args there is nothing to read isMulti from, so the bridge gets PARAMS_ERROR and
        // no picker opens.
        if (jsonObject == null) {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.PARAMS_ERROR
            )
            return
        }
        // A missing or non-boolean isMulti falls back to single selection.
        val isMulti = jsonObject.optBoolean("isMulti", false)
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            // CATEGORY_OPENABLE limits results to URIs that can be opened as streams, which the
            // size query and getPath depend on.
            addCategory(Intent.CATEGORY_OPENABLE)
            // Any MIME type is accepted here; the permission to request is chosen per file after
            // the pick.
            type = "*/*"
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isMulti)
        }
        // The result comes back to onActivityResult under REQUEST_CODE_PICK_FILE, and that is
        // where the bridge callback is sent.
        activity.startActivityForResult(intent, RequestCodeConstants.REQUEST_CODE_PICK_FILE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        when (requestCode) {
            RequestCodeConstants.REQUEST_CODE_PICK_FILE -> {
                // When data is null, no callback is sent at all, and resultCode is never checked.
                data?.let { intent ->
                    val fileInfoList = mutableListOf<FileInfo>()
                    // 处理多选情况（通过clipData）
                    if (intent.clipData != null) {
                        // clipData is checked first because a multi-select result carries its URIs
                        // there; each item becomes one FileInfo, in pick order.
                        val clipData = intent.clipData!!
                        for (i in 0 until clipData.itemCount) {
                            val uri = clipData.getItemAt(i).uri
                            fileInfoList.add(buildFileInfo(uri))
                        }
                    } else if (intent.data != null) { // 处理单选情况（直接使用data）
                        val uri = intent.data!!
                        fileInfoList.add(buildFileInfo(uri))
                    }

                    // 校验文件列表是否为空
                    if (fileInfoList.isNotEmpty()) {
                        // Each permission result is appended as the text true or false, so three
                        // grants build truetruetrue; the final check looks for the substring
                        // false.
                        var isPermissionStr = ""
                        fileInfoList.forEachIndexed { index, fileInfo ->
                            val uri = fileInfo.fileUri
                            // getType may return null, which matches none of the prefixes and
                            // falls into the FILE branch.
                            val mimeType = activity.contentResolver.getType(uri)
                            when {
                                mimeType?.startsWith("image/") == true -> {
                                    requestFilePermission(FileType.IMAGE) {
                                        isPermissionStr += it
                                        onPermissionChecked(index, fileInfoList, isPermissionStr)
                                    }
                                }

                                mimeType?.startsWith("video/") == true -> {
                                    requestFilePermission(FileType.VIDEO) {
                                        isPermissionStr += it
                                        onPermissionChecked(index, fileInfoList, isPermissionStr)
                                    }
                                }

                                mimeType?.startsWith("audio/") == true -> {
                                    requestFilePermission(FileType.AUDIO) {
                                        isPermissionStr += it
                                        onPermissionChecked(index, fileInfoList, isPermissionStr)
                                    }
                                }

                                else -> { // 其他类型（文档、PDF等）
                                    requestFilePermission(FileType.FILE) {
                                        isPermissionStr += it
                                        onPermissionChecked(index, fileInfoList, isPermissionStr)
                                    }
                                }
                            }
                        }
                    } else {
                        // 文件列表为空时回调失败
                        webJSCallHandler.sendCallback(
                            model,
                            JSCallbackCode.FAILED,
                            "未获取到文件信息"
                        )
                    }
                }
                // The method returns false whether or not the request code matched.
                return false
            }
        }
        return false
    }

    /**
     * 构建文件信息对象
     */
    private fun buildFileInfo(fileUri: Uri): FileInfo {
        // 获取文件名称
        val fileName = getDisplayName(fileUri) ?: "未知文件"
        // 获取文件大小
        val fileLength = getFileSize(fileUri)
        // 获取文件类型
        val fileType = getFileExtensionType(fileName)
        // The size is stored as text, so a size that could not be read appears as 0.
        return FileInfo(fileName, fileLength.toString(), fileType, fileUri)
    }

    /**
     * 权限检查完成后的处理
     */
    private fun onPermissionChecked(index: Int, fileInfoList: List<FileInfo>, isPermissionStr: String) {
        // Only the callback for the last index makes the decision; callbacks for earlier entries
        // just add to the shared string that this call receives.
        if (index == (fileInfoList.size - 1)) {
            // Example: if two files give true and then false, the string is truefalse and FAILED
            // is sent.
            if (!isPermissionStr.contains("false")) {
                resolveFilePaths(fileInfoList)
            } else {
                webJSCallHandler.sendCallback(
                    model,
                    JSCallbackCode.FAILED,
                    "获取文件权限失败"
                )
            }
        }
    }

    /**
     * 检查权限
     */
    private fun requestFilePermission(
        type: FileType,
        function: (Boolean) -> Unit
    ) {
        // The listener turns the library's success and failure callbacks into a single Boolean for
        // the caller.
        TTPermissionUtils.requestFileTypePermissions(
            activity,
            object : PermissionListener {
                override fun onSucceed(requestCode: Int, grantPermissions: MutableList<String>?) {
                    function.invoke(true)
                }

                override fun onFailed(requestCode: Int, deniedPermissions: MutableList<String>?) {
                    function.invoke(false)
                }
            }, type
        )
    }

    /**
     * 处理文件解析
     */
    private fun resolveFilePaths(fileInfoList: List<FileInfo>) {

        UriPathConverterUtils
            .getPath(
                activity,
                fileInfoList.map { it.fileUri },
                object : UriPathConverterUtils.FileCopyListener {
                    override fun onFilesCopied(result: List<String?>) {
                        for ((index, fileInfo) in fileInfoList.withIndex()) {
                            // Results are read by position, so each one lines up with the URI list
                            // passed to getPath; an entry may be null.
                            fileInfo.filePath = result[index]
                        }
                        // The list is serialised with Gson and parsed again to get the JSONObject
                        // that sendCallback takes.
                        val data = GsonUtils.toJson(FileInfoResponse(fileInfoList))
                        val jsonData = JSONObject(data)

                        webJSCallHandler.sendCallback(
                            model,
                            JSCallbackCode.SUCCESS,
                            null,
                            null,
                            jsonData,
                            false
                        )
                    }

                })
    }


    /**
     * 通过 ContentResolver 查询文件名
     * 适用于 content:// 类型的 URI
     */
    @SuppressLint("Range")
    private fun getDisplayName(uri: Uri): String? {
        var name: String? = null
        // 尝试通过 ContentResolver 获取名称
        if (uri.scheme == "content") {
            // Only content URIs are queried, and use closes the cursor afterwards.
            activity?.contentResolver?.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                }
            }
        }
        // 若获取失败，从 URI 路径中解析文件名
        if (name == null || name.isNullOrEmpty()) {
            // Fallback example: the path /a/b/report.pdf gives report.pdf; a null path leaves the
            // name null, which buildFileInfo replaces with its default.
            name = uri.path?.substringAfterLast('/')
        }
        return name
    }

    /**
     * 获取文件大小
     */
    private fun getFileSize(uri: Uri): Long {
        // The size stays 0 when the query returns no cursor, the cursor has no row, or SIZE is
        // null.
        var size: Long = 0
        activity?.contentResolver?.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                    if (!cursor.isNull(sizeIndex)) {
                        size = cursor.getLong(sizeIndex)
                    }
                }
            }
        return size
    }

    /**
     * 获取文件类型（后缀名），转换为大写
     */
    private fun getFileExtensionType(fileName: String): String {
        return if (fileName.contains(".")) {
            // For report.final.pdf this gives PDF; a trailing dot, as in notes., gives an empty
            // string.
            fileName.substringAfterLast('.', "").uppercase()
        } else {
            "未知类型"
        }
    }
}
