/*
 * Handles taps on video chat messages by choosing between playing a local copy, marking the
 * message expired and opening the player for a remote file. One shared callback object serves the
 * adapter. Its click handler first checks a local path synchronously, then runs a main-thread
 * coroutine that queries the file mapping table, validates the file on the database dispatcher and
 * updates the expiry views. The share listener does the same mapping lookup but skips validation
 * and the network check, and it passes true as the player's last flag. After each suspending call,
 * the code checks that the activity is not finishing before it touches views or starts an
 * activity.
 */
package com.galvonex.im.chat.adapter.listener

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.melvenix.android.domain.KdFileInfo
import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.ToastUtils
import com.melvenix.android.util.Utils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.camera.ui.activity.CompleteVideoActivity
import com.galvonex.camera.util.MediaOp
import com.galvonex.common.ui.widget.CircleProgressView
import com.galvonex.common.util.NetworkUtils
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.database.repo.FileMappingRepo
import com.galvonex.im.chat.entity.VideoMsgEntity
import com.galvonex.im.chat.present.ChatFilePresent
import com.galvonex.im.chat.utils.ImUtils
import com.galvonex.utils.helper.YzjRemoteUrlAssembler
import java.nio.file.Files
import java.nio.file.Paths
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *
 * description 视频消息监听
 */
class VideoMsgListener(private val activity: Activity, private val chatId: String?) {

    /**
     * Takes the activity and group id from the manager, so chatId here is the group id.
     */
    constructor(manager: MsgListenerManager) : this(manager.activity, manager.referenceData.groupId)

    /**
     * Used only by isLocalValid, which calls validateFile on it.
     */
    private val filePresent: ChatFilePresent = ChatFilePresent(null, chatId)
    /**
     * Main.immediate runs a launched block at once when already on the main thread, up to its
     * first suspension. SupervisorJob keeps a failure in one click's coroutine from cancelling the
     * others in this scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    private fun isActivityFinishing() = activity.isFinishing


    /**
     * A single instance, handed out by getVideoMsgCallBack.
     */
    private val callBack = object : VideoMsgCallBack {

        override fun onVideoClick(
            videoMsgEntity: VideoMsgEntity,
            downloadView: CircleProgressView,
            playIcon: ImageView,
            previewUrl: String,
            index: Int,
            expireContainer: FrameLayout
        ) {
            // status 3：视频正在下载中，忽略点击
            if (videoMsgEntity.status == 3) {
                return
            }
            val kdFileInfo = KdFileInfo()
            kdFileInfo.setFileId(videoMsgEntity.fileId)
            kdFileInfo.setGroupId(videoMsgEntity.groupId)
            kdFileInfo.setFileName(videoMsgEntity.name)
            kdFileInfo.setFileExt(videoMsgEntity.ext)
            // A null or non-numeric size string, such as "12MB", becomes a length of 0.
            kdFileInfo.setFileLength(videoMsgEntity.size?.toLongOrNull() ?: 0L)
            // This fast path runs before any coroutine. If the derived path is non-blank and the
            // file exists, playback starts without a database lookup.
            val localFilePath = MediaOp.getLocalFilePath(kdFileInfo)
            if (!Utils.isBlank(localFilePath)) {
                val path = Paths.get(localFilePath!!)
                if (Files.exists(path)) {
                    //本地已有文件直接播放
                    CompleteVideoActivity.startWithPlayKdFileInfo(
                        activity,
                        kdFileInfo,
                        videoMsgEntity.msgLen.toString(),
                        videoMsgEntity.size,
                        previewUrl
                    )
                    return
                }
            }

            val vm = videoMsgEntity
            scope.launch {

                // 1. 判断是否是我们自己下载或发送的（查询文件映射表）
                val fileMapping = FileMappingRepo.findFileMapping(vm.fileId)

                // 重要：挂起返回后，检查 Activity 是否已结束
                if (isActivityFinishing()) return@launch

                // A mapping whose file is no longer readable falls through to validation instead
                // of playing.
                if (fileMapping != null && Files.isReadable(Paths.get(fileMapping.localPath))) {
                    // 是我们的文件，直接播放
                    CompleteVideoActivity.startWithLocalPath(
                        activity,
                        vm.sendTime,
                        vm.size,
                        previewUrl,
                        fileMapping.localPath,
                        false
                    )
                    // Passes false as the last flag, where the share listener passes true.
                    return@launch
                }

                // 2. fileId 验证
                if (vm.fileId.isNullOrBlank()) {
                    // fileId 无效，直接返回
                    return@launch
                }

                // 3. Database线程：检查数据库和文件是否有效
                val isValid = withContext(OCDDispatchers.dbDispatcher) {
                    // Runs off the main thread. As a side effect it writes localValid and
                    // localFileExist onto the entity.
                    isLocalValid(vm)
                }

                // 重要：挂起返回后，检查 Activity 是否已结束
                if (isActivityFinishing()) return@launch

                // The toast text comes from the multi-language map when that entry is present and
                // non-empty, otherwise from the string resource. The expire overlay is then shown
                // and the play icon hidden.
                if (!isValid) {
                    ToastUtils.showShortToastText(
                        activity,
                        FlutterMultiLangModel.multiLangMap["video_expired"]
                            ?.takeIf { it.isNotEmpty() }
                            ?: AndroidUtils.getStringRes(R.string.video_expired)
                    )


                    expireContainer.visibility = View.VISIBLE
                    playIcon.visibility = View.GONE


                    return@launch
                }
                // An earlier click on the same views may have left the overlay visible, so it is
                // hidden again once the file validates.
                expireContainer.visibility = View.GONE

                // 4. 验证网络连接 (Main线程)
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showShortToastText(
                        activity,
                        FlutterMultiLangModel.getFormattedText("ext_network_error_try_later", null)
                    )
                } else {
                    // Reuses the kdFileInfo built before the launch. videoMsgEntity is the same
                    // object as vm.
                    CompleteVideoActivity.startWithPlayKdFileInfo(
                        activity,
                        kdFileInfo,
                        videoMsgEntity.msgLen.toString(),
                        videoMsgEntity.size,
                        previewUrl
                    )
                }

            }


        }

        // Sets localValid from filePresent.validateFile and localFileExist from ImUtils, then
        // returns the entity's isFileValid.
        override fun isLocalValid(videoMsgEntity: VideoMsgEntity): Boolean {

            videoMsgEntity.localValid =
                filePresent.validateFile(activity, videoMsgEntity, null, false)

            videoMsgEntity.localFileExist = ImUtils.isVideoLocallyAvailable(videoMsgEntity)

            return videoMsgEntity.isFileValid
        }

    }

    /**
     * Returns the same callback instance on every call.
     */
    fun getVideoMsgCallBack(): VideoMsgCallBack {
        return callBack
    }

    interface VideoMsgCallBack {
        fun onVideoClick(
            videoMsgEntity: VideoMsgEntity,
            downloadView: CircleProgressView,
            playIcon: ImageView,
            previewUrl: String,
            index: Int,
            expireContainer: FrameLayout
        )

        /**
         * 判断是否是有效视频
         * @param videoMsgEntity VideoMsgEntity
         * @return Boolean
         */
        fun isLocalValid(videoMsgEntity: VideoMsgEntity): Boolean

    }

    /**
     * Unlike onVideoClick, it has no MediaOp fast path, no validity check, no expiry views and no
     * network check. It plays either the mapped local file or the KdFileInfo, with true as the
     * last flag.
     */
    fun createShareClickListener(entity: VideoMsgEntity): View.OnClickListener {
        return View.OnClickListener {
            val vm = entity
            // status 3：视频正在下载中，忽略点击
            if (vm.status == 3) {
                return@OnClickListener
            }
            val kdFileInfo = KdFileInfo()
            kdFileInfo.setFileId(vm.fileId)
            kdFileInfo.setGroupId(vm.groupId)
            kdFileInfo.setFileName(vm.name)
            kdFileInfo.setFileExt(vm.ext)
            kdFileInfo.setFileLength(vm.size?.toLongOrNull() ?: 0L)
            // The preview URL is built from previewId at the W280 download type before the
            // coroutine starts, so both branches below use it.
            val url = YzjRemoteUrlAssembler.buildDownloadUrl(
                vm.previewId,
                YzjRemoteUrlAssembler.DownloadType.W280
            )

            // Same order as the click handler: mapping lookup, then a finishing check, then a
            // fileId check.
            scope.launch {

                // 1. 判断是否是我们自己下载或发送的
                val fileMapping = FileMappingRepo.findFileMapping(vm.fileId)

                // 重要：挂起返回后，检查 Activity 是否已结束
                if (isActivityFinishing()) return@launch

                // A readable mapped file is played directly from its local path.
                if (fileMapping != null && Files.isReadable(Paths.get(fileMapping.localPath))) {
                    // 是我们的文件，直接播放
                    CompleteVideoActivity.startWithLocalPath(
                        activity,
                        vm.sendTime,
                        vm.size,
                        url,
                        fileMapping.localPath,
                        true
                    )
                    return@launch
                }

                // 2. fileId 验证
                if (vm.fileId.isNullOrBlank()) {
                    // fileId 无效，直接返回
                    return@launch
                }


                //打开播放器
                CompleteVideoActivity.startWithPlayKdFileInfo(
                    activity,
                    kdFileInfo,
                    vm.msgLen.toString(),
                    vm.size,
                    url,
                    true
                )
            }


        }
    }


}
