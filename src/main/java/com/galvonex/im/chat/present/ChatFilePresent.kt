/*
 * Adapts chat file messages to FilePresent: validateFile and openFile build a KdFileInfo from a
 * FileMsgEntity, remember the entity under the message key, and delegate. When FilePresent reports
 * a checked result, the matching entity's localValid is updated and the chat listener hears which
 * message changed. reset drops both the entity map and the cached validity.
 */
package com.galvonex.im.chat.present

import android.app.Activity
import android.text.TextUtils
import com.melvenix.android.domain.KdFileInfo
import com.galvonex.im.chat.entity.FileMsgEntity
import com.galvonex.oppobiz.file.validity.FileServerInfo
import com.galvonex.oppobiz.file.validity.SimpleValidAdapter
import com.galvonex.utils.FilePreviewDelegate

class ChatFilePresent(listener: IChatFilePresentListener?, private var groupId: String?) {

    var listener: IChatFilePresentListener? = listener
        private set

    //msgId和文件的映射
    private val msgEntities = HashMap<String, FileMsgEntity>()

    /**
     * Finds the entity by the same msgId-then-fileId key used when storing it. A null server info
     * counts as valid, and the listener is notified even when no entity matched.
     */
    private val filePresent = FilePresent(object : IFileListener {
        override fun onValidityChecked(fileInfo: KdFileInfo, info: FileServerInfo?) {
            msgEntities.get(fileInfo.keyFor())?.also {
                //在此处把校验过的结果设置回去
                it.localValid = info?.isLocalFileValid() ?: true
            }
            listener?.onFileUpdated(fileInfo.msgId)

        }
    })


    //判断文件是否有效
    fun validateFile(activity: Activity?, fileMsgEntity: FileMsgEntity, adapter: SimpleValidAdapter?, needUpdate: Boolean): Boolean {
        // The presenter's groupId wins when it is non-empty; otherwise the message's own groupId
        // is used.
        val fileInfo = FilePreviewDelegate.buildFileInfo(fileMsgEntity, if (!TextUtils.isEmpty(groupId)) groupId else fileMsgEntity.groupId)
        msgEntities[fileInfo!!.keyFor()] = fileMsgEntity
        return filePresent.checkAndDownload(activity, fileInfo, adapter, needUpdate)
    }

    fun openFile(activity: Activity?, fileMsgEntity: FileMsgEntity) {
        val fileInfo = FilePreviewDelegate.buildFileInfo(fileMsgEntity, if (!TextUtils.isEmpty(groupId)) groupId else fileMsgEntity.groupId)
        msgEntities[fileInfo!!.keyFor()] = fileMsgEntity
        filePresent.openFile(activity, fileInfo)
    }

    fun reset() {
        msgEntities.clear()
        filePresent.clear()
    }

    private fun KdFileInfo.keyFor(): String {
        return msgId ?: fileId ?: ""
    }

}
