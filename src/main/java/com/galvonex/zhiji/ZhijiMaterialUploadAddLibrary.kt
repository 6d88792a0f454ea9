/*
 * Submits files to a library through an add-library request, starting either from AI message file
 * items or from local paths that are uploaded one by one first. Both routes end in
 * sendAddLibraryRequest, which runs a size check through the helper, may show a toast, and then
 * enqueues the request. Every UI callback goes through postUi, which moves to the main thread and
 * drops the call once the fragment is gone or detached. For local paths, the upload callbacks
 * share a slot array, a failure flag and counters. Only the last one to finish builds the params
 * and sends the add request, and it does so once.
 */
package com.galvonex.zhiji

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.melvenix.android.domain.KdFileInfo
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.im.chat.zhiji.AssistantZhijiRememberHelper
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.exception.ServerException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.AssistantAddLibraryRequest
import com.galvonex.request.SendShareLocalFileRequest
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiMsgEntity
import kotlin.jvm.internal.Ref
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

object ZhijiMaterialUploadAddLibrary {
    /**
     * Bound to the main looper so that blocks arriving from network callback threads can be posted
     * to the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * On the main thread the block runs inline and synchronously. Elsewhere it is posted and runs
     * later, in post order.
     */
    private fun runOnMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post(block)
        }
    }

    /**
     * The fragment is held weakly so pending callbacks do not keep it alive. isAdded is checked
     * when the block actually runs, not when it is posted.
     */
    private fun postUi(uiFragmentRef: WeakReference<Fragment>, block: () -> Unit) {
        runOnMainThread {
            val frag = uiFragmentRef.get()
            if (frag != null && frag.isAdded) {
                block()
            }
        }
    }

    private fun postRequestFailedToast(
        uiFragmentRef: WeakReference<Fragment>,
        onMessage: (String) -> Unit,
    ) {
        postUi(uiFragmentRef) {
            onMessage(
                FlutterMultiLangModel.getTextByKey(
                    "zhiji_material_request_failed"
                )
            )
        }
    }

    private fun sendAddLibraryRequest(
        params: List<AssistantAddLibraryRequest.AddLibraryParam>,
        itemCount: Int,
        uiFragmentRef: WeakReference<Fragment>,
        onSuccess: () -> Unit,
        onMessage: (String) -> Unit,
        giveUpExistException: Long?,
    ) {
        // The helper receives the raw item count, which can be larger than params.size when some
        // items were dropped during conversion.
        val size = AssistantZhijiRememberHelper.generateImportMaterialSize(itemCount, params)
        // The oversize text is shown whenever it is present, even when the request still goes
        // ahead. Only blockSend stops the request.
        size.toastTextIfOversize?.let { text ->
            postUi(uiFragmentRef) {
                onMessage(text)
            }
        }
        if (size.blockSend) {
            return
        }
        // The request runs asynchronously, so its listener wraps every UI effect in postUi.
        NetManager.getInstance().enqueue(
            AssistantAddLibraryRequest(object : Response.Listener<AssistantAddLibraryRequest.Resp>() {
                override fun onSuccess(resp: AssistantAddLibraryRequest.Resp?) {
                    postUi(uiFragmentRef) {
                        onMessage(
                            FlutterMultiLangModel.getTextByKey(
                                "zhiji_material_operation_success"
                            )
                        )
                        // The success callback runs only if the fragment is still added, and it
                        // runs after the success message.
                        onSuccess()
                    }
                }

                override fun onFail(exception: NetworkException?) {
                    // A ServerException gets a specific message from the helper. Any other
                    // failure, including a null exception, gets the generic failure text.
                    if (exception is ServerException) {
                        postUi(uiFragmentRef) {
                            onMessage(
                                AssistantZhijiRememberHelper.getNetworkErrorMessage(
                                    exception
                                )
                            )
                        }
                    } else {
                        postRequestFailedToast(uiFragmentRef, onMessage)
                    }
                }
            }, giveUpExistException).apply {
                // The params are attached after construction and before the request is enqueued.
                this.paramsList = params
            }
        )
    }

    /**
     * 发送入库请求：对 AI 消息中的文件项组装入库参数后提交。
     */
    fun addLibraryFromTtItems(
        items: ArrayList<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem>?,
        uiFragmentRef: WeakReference<Fragment>,
        onSuccess: () -> Unit,
        onMessage: (String) -> Unit,
        giveUpExistException: Long?,
    ) {
        // Null or empty input returns without any message.
        if (items.isNullOrEmpty()) return
        // The count is taken before conversion so the size check counts every item, including
        // items the conversion drops.
        val n = items.size
        val params = AssistantZhijiRememberHelper.convertAiMultiFiles(items)

        // When no item converts into a usable param, a tip is shown and no request is sent.
        if (params.isEmpty()) {
            postUi(uiFragmentRef) {
                onMessage(
                    FlutterMultiLangModel.getTextByKey(
                        "im_chat_add_lib_none_effective_tips"
                    )
                )
            }
            return
        }

        sendAddLibraryRequest(
            params,
            n,
            uiFragmentRef,
            onSuccess,
            onMessage,
            giveUpExistException,
        )
    }

    /**
     * 用本地文件路径逐个上传，全部拿到 fileId 后再组 [AssistantAddLibraryRequest.AddLibraryParam] 发送入库请求。
     *
     * @param paths 本地文件路径
     * @param imageFlags 与 [paths] 等长，标记对应文件是否为图片
     */
    fun uploadLocalPathsThenAddLibrary(
        paths: List<String>,
        imageFlags: List<Boolean>,
        uiFragmentRef: WeakReference<Fragment>,
        onSuccess: () -> Unit,
        onMessage: (String) -> Unit,
        giveUpExistException: Long?,
    ) {
        // Flags are matched to paths by index, so lists of different lengths are rejected
        // silently.
        if (paths.isEmpty() || paths.size != imageFlags.size) {
            return
        }
        // The pre-validation count is later passed to the size check in place of the upload count.
        val rawTotal = paths.size
        // Validation can drop paths. Its oversize toast is posted whether or not any paths remain.
        val validated = AssistantZhijiRememberHelper.validateLocalPathUpload(paths, imageFlags)
        validated.oversizeToast?.let { t ->
            postUi(uiFragmentRef) { onMessage(t) }
        }
        val uploadPaths = validated.pathsForUpload
        val uploadIsImages = validated.imageFlagsForUpload
        if (uploadPaths.isEmpty()) {
            // oversizeToast 已由上方派发
            return
        }
        // The slots line up with uploadPaths by index, so results stay in input order whatever
        // order the uploads finish in.
        val total = uploadPaths.size
        val infoSlots = arrayOfNulls<KdFileInfo>(total)
        // These three objects are shared by every upload callback in this batch: the failure flag,
        // the finished count and the one-time send guard.
        val anyFailure = Ref.BooleanRef()
        val completeCount = AtomicInteger(0)
        val addLibOnce = AtomicInteger(0)
        // Each path gets its own request, and each callback captures its own index i.
        for (i in uploadPaths.indices) {
            val path = uploadPaths[i]
            val isImage = uploadIsImages[i]
            val upload = SendShareLocalFileRequest(
                object : Response.Listener<List<KdFileInfo>>() {
                    // Only the first entry of the response list is used.
                    override fun onSuccess(resp: List<KdFileInfo>?) {
                        onOneUploadFinished(
                            anyFailure = anyFailure,
                            infoSlots = infoSlots,
                            completeCount = completeCount,
                            total = total,
                            addLibOnce = addLibOnce,
                            uiFragmentRef = uiFragmentRef,
                            onMessage = onMessage,
                            uploadIsImages = uploadIsImages,
                            rawTotal = rawTotal,
                            onSuccess = onSuccess,
                            giveUpExistException = giveUpExistException,
                            index = i,
                            fileInfo = resp?.firstOrNull(),
                            isFailure = false,
                        )
                    }

                    override fun onFail(exception: NetworkException?) {
                        onOneUploadFinished(
                            anyFailure = anyFailure,
                            infoSlots = infoSlots,
                            completeCount = completeCount,
                            total = total,
                            addLibOnce = addLibOnce,
                            uiFragmentRef = uiFragmentRef,
                            onMessage = onMessage,
                            uploadIsImages = uploadIsImages,
                            rawTotal = rawTotal,
                            onSuccess = onSuccess,
                            giveUpExistException = giveUpExistException,
                            index = i,
                            fileInfo = null,
                            isFailure = true,
                        )
                    }
                },
            )
            // Each request carries exactly one path.
            upload.setParam(listOf(path), false)
            upload.setBizType("xuntong")
            if (isImage) {
                // Only image uploads get setExpires(-1). Other uploads keep the request's default.
                upload.setExpires(-1)
            }
            NetManager.getInstance().enqueue(upload)
        }
    }

    private fun onOneUploadFinished(
        anyFailure: Ref.BooleanRef,
        infoSlots: Array<KdFileInfo?>,
        completeCount: AtomicInteger,
        total: Int,
        addLibOnce: AtomicInteger,
        uiFragmentRef: WeakReference<Fragment>,
        onMessage: (String) -> Unit,
        uploadIsImages: List<Boolean>,
        rawTotal: Int,
        onSuccess: () -> Unit,
        giveUpExistException: Long?,
        index: Int,
        fileInfo: KdFileInfo?,
        isFailure: Boolean,
    ) {
        // A missing file info or an empty fileId counts as a failure, the same as a network error.
        if (isFailure) {
            anyFailure.element = true
        } else {
            val res = fileInfo
            if (res != null && !res.fileId.isNullOrEmpty()) {
                infoSlots[index] = res
            } else {
                anyFailure.element = true
            }
        }
        // incrementAndGet returns the new count. With total 3, the callbacks see 1, 2 and 3 in
        // turn, and only the one that sees 3 continues.
        val done = completeCount.incrementAndGet()
        if (done != total) {
            return
        }
        // The compare-and-set from 0 to 1 lets a single caller through to the send step.
        if (!addLibOnce.compareAndSet(0, 1)) {
            return
        }
        // One failed upload cancels the whole batch. No partial set is added.
        if (anyFailure.element) {
            postRequestFailedToast(uiFragmentRef, onMessage)
            return
        }
        // This confirms every slot was filled. For example, total 3 with one null slot gives 2
        // entries, and the batch fails.
        val fileInfos = infoSlots.filterNotNull()
        if (fileInfos.size != total) {
            postRequestFailedToast(uiFragmentRef, onMessage)
            return
        }
        // uploadIsImages stays aligned with fileInfos because every slot is filled and kept in
        // upload order.
        val recordParams =
            AssistantZhijiRememberHelper.buildFileAddLibraryParams(
                fileInfos,
                uploadIsImages,
            )
        // When the helper builds no params from the uploaded files, the tip is shown and nothing
        // is sent.
        if (recordParams.isEmpty()) {
            postUi(uiFragmentRef) {
                onMessage(
                    FlutterMultiLangModel.getTextByKey(
                        "im_chat_add_lib_none_effective_tips"
                    )
                )
            }
            return
        }
        // rawTotal is passed instead of total, so the size check also counts paths that validation
        // removed.
        sendAddLibraryRequest(
            recordParams,
            rawTotal,
            uiFragmentRef,
            onSuccess,
            onMessage,
            giveUpExistException,
        )
    }
}
