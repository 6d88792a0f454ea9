/*
 * Uploads local files for outgoing chat messages and turns each upload result into a file message
 * handed to MsgSender. Items come in through the ChannelWorker hooks: onItemAdded adjusts the
 * message type and may notify listeners before sending, and process runs dispatchUpload.
 * dispatchUpload chooses local paths or a shared URI and builds a SendShareLocalFileRequest that
 * reports progress by msgId. Videos then go to uploadSmallVideo and everything else to uploadFile.
 * Failures reach SendMsgManager.notifyAfterSend through notifyUploadFailed, with the server's
 * error code when one is returned.
 */
package com.galvonex.im.msg

import android.net.Uri
import android.text.TextUtils
import android.util.Pair
import androidx.annotation.StringRes
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.domain.KdFileInfo
import com.melvenix.android.util.Utils
import com.dornemex.eas.eclite.model.SendMessageItem
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.concurrent.ChannelWorker
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.database.entity.FileMapping
import com.galvonex.database.repo.FileMappingRepo
import com.galvonex.filemanager.util.DocumentUtils
import com.galvonex.im.client.CompatibleUtils
import com.galvonex.imsdk.result.SendResult
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManagerKt
import com.galvonex.networksdk.network.Response
import com.galvonex.request.SendShareLocalFileRequest
import com.galvonex.utils.UploadFileTransUtil
import org.apache.commons.io.FilenameUtils
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

internal object FileUploader :
    ChannelWorker<SendMessageItem>(OCDDispatchers.defaultDispatcher) {

    /**
     * Type 4 is stored as 8 here. buildFileMessage later uses 4 only to mark the image branch and
     * always ends with 8.
     */
    override fun onItemAdded(item: SendMessageItem) {
        if (item.msgType == 4) {
            item.msgType = 8
        }
        if (item.notifyBeforeSend) {
            SendMsgManager.getInstance().notifyBeforeSend(
                item
            )
        }
    }

    /**
     * Any exception thrown during the upload, including from JSON or network code, is caught here
     * so the worker keeps consuming. The failure is reported with the exception message and error
     * code 0.
     */
    override suspend fun process(item: SendMessageItem) {
        try {
            dispatchUpload(item)
        } catch (e: Exception) {
            YZJLog.error("FileUploader", "consume error: ${e.message}")
            notifyUploadFailed(item, e.message)
        }
    }

    /**
     * Reports a failed send for item. An error code of 0 is the SendResult default.
     */
    private fun notifyUploadFailed(item: SendMessageItem, errorMessage: String?, errorCode: Int = 0) {
        val result = SendResult().apply {
            setSuccess(false)
            setYunMessage(CompatibleUtils.toYunMessage(item))
            // The group id is attached only when the item has a non-empty one.
            if (!TextUtils.isEmpty(item.groupId)) {
                setGroupId(item.groupId)
            }
            setErrorMessage(errorMessage)
            setErrorCode(errorCode)
        }
        SendMsgManager.getInstance().notifyAfterSend(result)
    }

    /**
     * Videos upload every entry in filePath. For other items a shared URI, when set, takes
     * priority over localPath and returns early; otherwise the single localPath is uploaded. An
     * empty path list can only come from a video with no file paths, and it uploads nothing and
     * reports nothing.
     */
    private suspend fun dispatchUpload(item: SendMessageItem) {
        val paths = mutableListOf<String>()
        if (item.isVideo) {
            paths.addAll(item.filePath)
        } else {
            if (item.localShareUriAndName != null) {
                val uriPairs = mutableListOf<Pair<Uri, String>>()
                uriPairs.add(item.localShareUriAndName)
                uploadUris(item, uriPairs)
                return
            } else {
                paths.add(item.localPath)
            }
        }

        if (paths.isNotEmpty()) {
            uploadPaths(item, paths)
        }

    }

    private suspend fun uploadPaths(item: SendMessageItem, paths: List<String>) {
        val msgId = item.msgId
        val request = SendShareLocalFileRequest(null)
        request.setParam(paths, false)
        request.setBizType("xuntong")
        // Progress updates go to SendMsgManager under the original item's msgId.
        request.setProgressListener { progress -> reportPathProgress(msgId, progress) }
        if (item.isVideo) {
            uploadSmallVideo(request, item)
        } else {
            uploadFile(request, item)
        }
    }

    private fun reportPathProgress(msgId: String, progress: Int) {
        SendMsgManager.getInstance()
            .sendUploadProgress(msgId, progress)
    }

    private suspend fun uploadUris(item: SendMessageItem, uriPairs: List<Pair<Uri, String>>) {
        val msgId = item.msgId
        val request = SendShareLocalFileRequest(null)
        request.setFileUris(uriPairs)
        request.setBizType("xuntong")
        request.setProgressListener { progress -> reportUriProgress(msgId, progress) }
        if (item.isVideo) {
            uploadSmallVideo(request, item)
        } else {
            uploadFile(request, item)
        }
    }

    private fun reportUriProgress(msgId: String, progress: Int) {
        SendMsgManager.getInstance().sendUploadProgress(msgId, progress)
    }

    /**
     * Uploads a non-video request and posts one new file message for each returned file info, each
     * copied from item and logged. When param's ftype is 1 or 2, the request's expiry is set to
     * -1. A param that is not valid JSON leaves the expiry unchanged, and the upload still
     * proceeds.
     */
    private suspend fun uploadFile(request: SendShareLocalFileRequest, item: SendMessageItem) {
        try {
            if (!TextUtils.isEmpty(item.param)) {
                val imageType = JSONObject(item.param).optInt("ftype")
                if (imageType == 1 || imageType == 2) {
                    request.setExpires(-1)
                }
            }
        } catch (e: JSONException) {
        }

        val response: Response<List<KdFileInfo>> = NetManagerKt.request(request)

        val kdFileInfoList = response.result
        if (response.isSuccess && kdFileInfoList != null) {
            kdFileInfoList.forEach {
                val newItem = buildFileMessage(it, item)
                MsgSender.add(newItem)
                UploadFileTransUtil.uploadSendMessageLog(newItem, 1)
            }
        } else if (response.error != null) {
            notifyUploadFailed(item, response.error.errorMessage, response.error.errorCode)
            YZJLog.debug(
                "im-upload",
                "response errorMsg = ${response.error.errorMessage}, code = ${response.error.errorCode}"
            )
        }
    }

    /**
     * Sends a video upload with expiry 0 and expects two entries back. With fewer than two
     * entries, no message is built and no failure is reported.
     */
    private suspend fun uploadSmallVideo(request: SendShareLocalFileRequest, item: SendMessageItem) {
        request.setExpires(0)
        val response: Response<List<KdFileInfo>> = NetManagerKt.request(request)
        val list = response.result
        if (!response.isSuccess || list == null) {
            if (response.error != null) {
                notifyUploadFailed(item, response.error.errorMessage, response.error.errorCode)
            }
            return
        }

        // list[0] is the preview image, list[1] the video itself
        if (list.size > 1) {
            val fileInfo = list[1]
            val newItem = SendMessageItem.copy(item)

            newItem.content =
                FlutterMultiLangModel.getFormattedText("small_video_content", null)
            val jsonObject = JSONObject()
            try {
                jsonObject.put("name", fileInfo.fileName)
                // The extension is the text after the last dot, so clip.final.mov gives mov. An
                // empty name, or one without a dot, falls back to mp4.
                val fileName = fileInfo.fileName
                if (TextUtils.isEmpty(fileName)) {
                    jsonObject.put("ext", "mp4")
                } else if (!fileName.contains(".")) {
                    jsonObject.put("ext", "mp4")
                } else {
                    try {
                        val split = fileName.split(".")
                        jsonObject.put("ext", split[split.size - 1])
                    } catch (e: Exception) {
                        jsonObject.put("ext", "mp4")
                    }

                }
                jsonObject.put("size", fileInfo.fileLength.toString())
                jsonObject.put("file_id", fileInfo.fileId)
                jsonObject.put("isEncrypted", fileInfo.isEncrypted)
                jsonObject.put("previewId", list[0].fileId)
                jsonObject.put("ftype", 3)
                // Picture dimensions are copied from the original param only when both values come
                // back and both are Int.
                val map = Utils.getJsonValues(item.param, "picWidth", "picHeight")
                if (map != null && map.size == 2) {
                    val picWidth = map[0]
                    val picHeight = map[1]
                    if (picWidth is Int && picHeight is Int) {
                        jsonObject.put("picWidth", picWidth)
                        jsonObject.put("picHeight", picHeight)
                    }
                }
                newItem.msgType = 8
                newItem.param = jsonObject.toString()
            } catch (e: JSONException) {
            }

            // Logging, mapping and sending run whether or not the JSON building above succeeded.
            UploadFileTransUtil.uploadSendMessageLog(newItem, 1)
            newItem.notifyBeforeSend = false
            // Links the server file id of the video entry to the item's second local path. The
            // mapping is saved before the message is queued.
            val fileMapping = FileMapping(list[1].fileId, item.filePath[1])
            FileMappingRepo.saveFileMapping(fileMapping)
            MsgSender.add(newItem)
        }
    }

    /**
     * Copies item and writes the uploaded file's size, id and encryption flag into its param, plus
     * keys that depend on the type; other keys already in param are kept. Example: for report.pdf
     * on an item that is neither an image nor a GIF, ext is pdf and ftype becomes 0. The content
     * is the file_name string formatted with report.pdf, unreadMonitor is 1 and msgLen is 10.
     */
    private fun buildFileMessage(
        fileInfo: KdFileInfo,
        item: SendMessageItem
    ): SendMessageItem {
        val newItem = SendMessageItem.copy(item)

        try {
            val param = newItem.param
            // A null or unparsable param starts an empty object. Otherwise existing keys are kept
            // unless overwritten below.
            val jsonObject: JSONObject = try {
                if (param != null) JSONObject(param) else JSONObject()
            } catch (e: JSONException) {
                JSONObject()
            }

            val ext = FilenameUtils.getExtension(fileInfo.fileName)
            // FilenameUtils.getExtension returns null only for a null name, and an empty string
            // for a name without a dot. Both cases end up as an empty ext1.
            val ext1 = if (ext == null) "" else ext.lowercase(Locale.ROOT)
            // Traceless items never take the image branch, so they are built as files or GIFs even
            // when the extension is an image type.
            if (!item.traceless) {
                if (DocumentUtils.isImageFile(ext1)) {
                    newItem.msgType = 4
                }
            }

            val fileName = fileInfo.fileName
            jsonObject.put("size", fileInfo.fileLength.toString())
            jsonObject.put("file_id", fileInfo.fileId)
            jsonObject.put("isEncrypted", fileInfo.isEncrypted)
            if (newItem.msgType == 4) {
                // optString gives an empty string when ftype is absent. So an ftype already in
                // param is kept, and only a missing one defaults to 1.
                if (TextUtils.isEmpty(jsonObject.optString("ftype"))) {
                    jsonObject.put("ftype", 1)
                }
                if (TextUtils.isEmpty(ext1)) {
                    jsonObject.put("ext", "jpg")
                    jsonObject.put("name", fileName)
                } else {
                    jsonObject.put("ext", ext1)
                    jsonObject.put("name", fileName)
                }
                // A caption already on the item is kept; only an empty one gets the picture
                // placeholder text.
                if (TextUtils.isEmpty(item.content)) {
                    newItem.content = getStringRes(R.string.pic_content)
                }
            } else {
                // localSendMsgType 1 takes the GIF path. The content is replaced, ext and name are
                // written only when non-empty, and ftype stays as it was in param.
                if (newItem.localSendMsgType == 1) {
                    newItem.content = getStringRes(R.string.gif_content)
                    if (!TextUtils.isEmpty(ext1)) {
                        jsonObject.put("ext", ext1)
                    }
                    if (!TextUtils.isEmpty(fileName)) {
                        jsonObject.put("name", fileName)
                    }
                } else {
                    jsonObject.put("ext", ext1)
                    jsonObject.put("ftype", 0)
                    newItem.content = String.format(getStringRes(R.string.file_name), fileName)
                    jsonObject.put("name", fileName)
                    jsonObject.put("unreadMonitor", "1")
                }
            }
            // Whichever branch ran, the message is sent as type 8; the 4 set above only chose the
            // image branch.
            newItem.msgType = 8
            newItem.groupId = item.groupId

            // msgLen counts the characters of the file name, for example 10 for report.pdf. With a
            // null name, the copied value stays.
            if (fileName != null) {
                newItem.msgLen = fileName.length
            }
            // param is written last. A JSONException in any step above leaves the copied param
            // unchanged, while type and content changes already made remain.
            newItem.param = jsonObject.toString()

        } catch (e: JSONException) {
        }
        return newItem
    }

    private fun getStringRes(@StringRes strRes: Int): String {
        return MelvenixApplication.getContext().getString(strRes)
    }

}
