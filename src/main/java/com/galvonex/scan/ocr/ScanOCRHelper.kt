/*
 * Runs a fallback OCR flow beside live scanning: a timer on the main looper tells the screen, via
 * stateCallback.onTimeout, that a photo-recognition option can be offered. takePictureAndRecognize
 * then gets a still image, either from the legacy Camera JPEG callback or from a CameraX
 * analysis-frame crop. On an IO executor thread it crops and encodes the image through
 * ImageCropHelper, sends the Base64 text synchronously to the OCR endpoint, and turns the JSON
 * reply into one trimmed string or an error message. The volatile flags recognizing, released,
 * timeoutScheduled and timeoutFired are shared between the main thread and IO threads. Each result
 * is posted to the main looper and re-checks released when it runs, so calling release() at any
 * point silences all pending callbacks.
 */
package com.galvonex.scan.ocr

import android.graphics.Rect
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.google.gson.JsonObject
import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.ConnectionException
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.exception.ServerException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.NetworkResponse
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.scan.handle.CameraOperation
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * OCR识别辅助类
 *
 * 封装OCR超时检测、拍照识别、网络请求等功能
 *
 * @param timeoutMillis 超时时间（毫秒），默认5000ms
 * @param cameraOperation 相机操作接口，用于获取相机或CameraX分析帧
 */
class ScanOCRHelper(
    private val timeoutMillis: Long = 5000L,
    private val cameraOperation: CameraOperation? = null
) {
    companion object {
        private const val TAG = "ScanOCRHelper"
    }

    // 主线程Handler
    private val mainHandler by lazy {
        // All result and state callbacks are posted through this handler. Each posted block checks
        // released again when it runs, so work queued before release() has no effect.
        Handler(Looper.getMainLooper())
    }

    // 超时检测Handler
    private val timeoutMessageWhat = 1001
    private val timeoutHandler by lazy {
        // Fires onTimeout only if no recognition is running and the helper is not released. It
        // fires once per scheduled round; timeoutFired is cleared again only by
        // startTimeoutDetection or cancelTimeoutDetection.
        Handler(Looper.getMainLooper()) { msg ->
            if (msg.what == timeoutMessageWhat && !recognizing && !released) {
                if (!timeoutFired) {
                    timeoutFired = true
                    YZJLog.debug(TAG, "OCR超时触发，显示拍照识别按钮")
                    stateCallback?.onTimeout()
                } else {
                    YZJLog.warn(TAG, "OCR超时已触发过，忽略重复调用")
                }
            }
            // Returning true marks every message as handled, including those with another what.
            true
        }
    }

    // 超时检测是否已启动
    @Volatile
    private var timeoutScheduled = false

    // 本轮超时回调是否已触发
    @Volatile
    private var timeoutFired = false

    // 是否正在识别中
    @Volatile
    private var recognizing = false

    // 当前OCR网络请求ID，释放时用于取消请求
    @Volatile
    private var requestId: String? = null

    // 是否已释放资源
    @Volatile
    private var released = false

    /**
     * 是否正在识别中
     */
    val isRecognizing: Boolean
        get() = recognizing

    /**
     * 是否已启动超时检测
     */
    val isTimeoutScheduled: Boolean
        get() = timeoutScheduled

    // OCR状态回调
    private var stateCallback: OCRStateCallback? = null

    /**
     * stateCallback is read on the main thread inside posted blocks. release() sets it to null.
     */
    fun setStateCallback(callback: OCRStateCallback?) {
        stateCallback = callback
        YZJLog.debug(TAG, "设置状态回调: ${if (callback != null) "已设置" else "已清空"}")
    }

    /**
     * Sends {"imageBase64": ...} as a JSON body to the server URL built by UrlUtils. parse is the
     * identity, so the Response carries the chosen text unchanged.
     */
    private class OCRStringCodeRequest(private val imageBase64: String) :
        PureJSONRequest<String>(UrlUtils.getDefaultServerUrl("/mtp-open-service/ocr/stringCodeIdentification"), null) {
        override fun getPureJSON(): String {
            val jo = JsonObject()
            jo.addProperty("imageBase64", imageBase64)
            return jo.toString()
        }

        override fun parse(result: String): String = result

        /**
         * Body {"success":true,"data":"[\"AB12\"]"} yields the data string. Body {"code":"40003"}
         * throws a ServerException with the ocr_error_40003 text. A body that is not a JSON
         * object, such as ["AB12"], is returned whole.
         */
        override fun parseNetworkResponse(networkResponse: NetworkResponse): Response<String> {
            YZJLog.infoWithTag(TAG, "OCR请求成功，开始解析结果")
            try {
                // Stores the status and headers on the base request before the body is parsed.
                statusCode = networkResponse.statusCode
                resHeader = networkResponse.headers
                val retJsonString = String(networkResponse.bytes)
                try {
                    val root = JSONObject(retJsonString)
                    // Only objects with a success or code key are treated as an envelope. An
                    // object with neither key falls through to the raw return.
                    if (root.has("success") || root.has("code")) {
                        // If success is absent, code "0" means success. So {"code":"0"} is a
                        // success and {"code":"500"} is a failure. An explicit success value
                        // overrides code.
                        val success = root.optBoolean("success", "0" == root.optString("code"))
                        if (!success) {
                            val errorCode = root.optString("code", "")
                            // Codes 40003 and 400 have fixed text keys. An empty code uses
                            // error_server. Any other code looks up ocr_error_<code>.
                            val message = if ("40003" == errorCode) {
                                FlutterMultiLangModel.getFormattedText("ocr_error_40003", null)
                            } else if ("400" == errorCode) {
                                FlutterMultiLangModel.getFormattedText("ocr_error_400", null)
                            } else {
                                if (TextUtils.isEmpty(errorCode)) {
                                    FlutterMultiLangModel.getFormattedText("error_server", null)
                                } else {
                                    FlutterMultiLangModel.getFormattedText("ocr_error_$errorCode", null)
                                }
                            }
                            // The numeric detail comes from the errorCode field. An empty string
                            // or a missing field gives 0. A value that is not numeric makes
                            // parseInt throw NumberFormatException, which the generic catch below
                            // wraps in a NetworkException.
                            val errorDetailObj = root.opt("errorCode")
                            val errorDetailCode = if (errorDetailObj != null) {
                                if (errorDetailObj is String && errorDetailObj.isEmpty()) 0 else Integer.parseInt(errorDetailObj.toString())
                            } else {
                                0
                            }
                            throw ServerException(errorDetailCode, message, root.optString("data", ""))
                        }
                        // On success only the data field is returned, and handleSuccessResponse
                        // later parses it as a JSON array.
                        return Response.success(parse(root.optString("data", "")))
                    }
                } catch (e: JSONException) {
                    // JSON解析异常，按原始数据返回
                }
                // Reached when the body is not a JSON object or lacks both keys. The whole body
                // becomes the result.
                return Response.success(parse(retJsonString))
            } catch (error: ServerException) {
                YZJLog.error(TAG, "服务端返回失败：errorCode=${error.errorCode} errorMsg=${error.errorMessage}")
                return Response.error(error)
            } catch (error: ParseException) {
                YZJLog.errorWithThrowable(TAG, "解析结果失败：", error)
                return Response.error(error)
            } catch (error: Exception) {
                YZJLog.errorWithThrowable(TAG, "处理数据失败：", error)
                return Response.error(NetworkException(error))
            }
        }
    }

    /**
     * 释放资源
     * 清理Handler消息、取消网络请求、清空回调
     */
    fun release() {
        // Repeated calls only log, so release is idempotent.
        if (released) {
            YZJLog.warn(TAG, "release: 资源已释放，重复调用")
            return
        }

        YZJLog.debug(TAG, "开始释放OCR Helper资源")
        // released is set first so that IO threads and posted blocks stop as soon as possible.
        // recognizing is cleared so the flag does not stay set after teardown.
        released = true
        recognizing = false

        try {
            cancelTimeoutDetection()

            // Uses the same lock as performOCRRequest, so an id cannot be assigned or cleared
            // while it is being cancelled.
            synchronized(this) {
                val currentRequestId = requestId
                if (currentRequestId != null) {
                    YZJLog.debug(TAG, "取消OCR网络请求: requestId=$currentRequestId")
                    try {
                        NetManager.getInstance().cancelRequest(currentRequestId)
                    } catch (e: Exception) {
                        YZJLog.warn(TAG, "取消网络请求失败: ${e.message}")
                    }
                    requestId = null
                }
            }

            // Drops the delayed timeout message even if timeoutScheduled was already false.
            timeoutHandler.removeCallbacksAndMessages(null)

            // Discards result posts that are still queued. Posts made later are filtered by the
            // released check.
            mainHandler.removeCallbacksAndMessages(null)

            stateCallback = null
            timeoutScheduled = false

            YZJLog.debug(TAG, "OCR Helper资源已释放完成")
        } catch (e: Exception) {
            // A failure here is only logged. released stays true, so the helper remains unusable.
            YZJLog.errorWithThrowable(TAG, "释放资源失败: ${e.message}", e)
        }
    }

    /**
     * 启动超时检测
     * 在指定时间后触发超时回调
     */
    fun startTimeoutDetection() {
        // Scheduling happens only when idle and not released. Calls made while a round is already
        // scheduled are ignored, so repeated calls never extend the delay.
        if (!recognizing && !released) {
            if (!timeoutScheduled) {
                timeoutScheduled = true
                timeoutFired = false
                // With the default 5000 ms, the handler runs about five seconds later on the main
                // looper.
                timeoutHandler.sendEmptyMessageDelayed(timeoutMessageWhat, timeoutMillis)
                YZJLog.debug(TAG, "启动OCR超时检测，超时时间: ${timeoutMillis}ms")
            }
        }
    }

    /**
     * 拍照并进行OCR识别
     *
     * @param scanBoxRect 扫描框矩形区域
     * @param previewWidth 预览画面宽度
     * @param previewHeight 预览画面高度
     * @param callback 结果回调
     */
    fun takePictureAndRecognize(
        scanBoxRect: Rect,
        previewWidth: Int,
        previewHeight: Int,
        callback: OCRResultCallback
    ) {
        // After release this returns with no callback at all.
        if (released) {
            YZJLog.warn(TAG, "takePictureAndRecognize: Helper已释放，取消操作")
            return
        }

        // A second call while one is running gets an error. recognizing stays true for the first
        // call.
        if (recognizing) {
            YZJLog.warn(TAG, "OCR识别正在进行中，请勿重复操作")
            mainHandler.post { if (!released) callback.onError("识别正在进行中") }
            return
        }

        if (cameraOperation == null) {
            YZJLog.error(TAG, "takePictureAndRecognize: cameraOperation为null")
            mainHandler.post {
                if (!released) callback.onError("相机未初始化")
            }
            return
        }

        YZJLog.debug(TAG, "开始拍照识别: scanBox=$scanBoxRect")
        // The flag is set before any asynchronous work, so a second tap is rejected at once.
        recognizing = true

        // Stops the pending timeout. The timeout handler also ignores messages while recognizing
        // is true.
        cancelTimeoutDetection()

        // onFinish is posted when a recognition starts. stateCallback.onStart is posted by
        // reportError and the result wrappers when it ends.
        mainHandler.post {
            if (!released) {
                stateCallback?.onFinish()
            }
        }

        try {
            // A non-null legacy Camera takes priority. Otherwise an active CameraX is used. If
            // neither is available, an error is reported.
            val camera = cameraOperation.getCamera()
            if (camera != null) {
                YZJLog.debug(TAG, "调用Camera.takePicture拍照")
                // Passed as the JPEG callback. The processing moves to the IO executor because
                // processOCRPhoto blocks on a synchronous network call.
                val previewCallback = Camera.PictureCallback { data, camera ->
                    YZJLog.debug(TAG, "拍照完成: dataSize=${data?.size ?: 0} bytes")

                    // A photo that arrives after release is dropped. release() has already cleared
                    // recognizing.
                    if (released) {
                        return@PictureCallback
                    }

                    OCDThreadUtils.ioExecutorService.execute {
                        if (released) {
                            return@execute
                        }

                        try {
                            // A null data or camera makes !! throw. The catch below reports that
                            // through reportError.
                            processOCRPhoto(
                                data!!,
                                camera!!,
                                scanBoxRect,
                                previewWidth,
                                previewHeight,
                                callback
                            )
                        } catch (e: Exception) {
                            YZJLog.errorWithThrowable(
                                TAG,
                                "处理OCR图片异常: ${e.message}",
                                e
                            )
                            reportError("处理图片失败: ${e.message}", callback)
                        }
                    }
                }

                // Shutter and raw callbacks are null, so only the JPEG result is delivered.
                camera.takePicture(null, null, previewCallback)
            } else if (cameraOperation.isCameraXActive()) {
                YZJLog.debug(TAG, "调用 CameraX 分析帧裁剪（与实时扫码同源）")
                YZJLog.debug("mtp-scan", "OCR取图=ImageAnalysis分析帧|非ImageCapture")
                // The scan box and preview size are passed along for cropping. The first lambda
                // receives JPEG bytes and the second signals failure.
                cameraOperation.requestCropFrame(
                    scanBoxRect,
                    previewWidth,
                    previewHeight,
                    { jpegData ->
                        OCDThreadUtils.ioExecutorService.execute {
                            if (released) {
                                return@execute
                            }
                            try {
                                processOcrFromAnalysisJpeg(jpegData, callback)
                            } catch (e: Exception) {
                                YZJLog.errorWithThrowable(
                                    TAG,
                                    "处理OCR图片异常: ${e.message}",
                                    e
                                )
                                mainHandler.post {
                                    if (!released) {
                                        callback.onError("处理图片失败: ${e.message}")
                                    }
                                }
                            }
                        }
                    },
                    {
                        // reportError clears recognizing and posts the error together with
                        // onStart.
                        reportError("获取画面失败，请重试", callback)
                    }
                )
            } else {
                // There is no Camera and CameraX is not active, so the recognition ends
                // immediately.
                YZJLog.error(TAG, "Camera实例为空，无法拍照")
                reportError("相机未就绪", callback)
            }
        } catch (e: Exception) {
            // Catches exceptions thrown synchronously by takePicture, requestCropFrame or
            // getCamera.
            YZJLog.errorWithThrowable(TAG, "拍照失败: ${e.message}", e)
            reportError("拍照失败: ${e.message}", callback)
        }
    }

    /**
     * 取消超时检测
     */
    fun cancelTimeoutDetection() {
        // Acts only when a round is pending. Clearing timeoutFired lets the next
        // startTimeoutDetection begin a fresh round.
        if (timeoutScheduled) {
            timeoutHandler.removeMessages(timeoutMessageWhat)
            timeoutScheduled = false
            timeoutFired = false
            YZJLog.debug(TAG, "取消OCR超时检测")
        }
    }

    /**
     * 处理拍照后的OCR图片
     */
    private fun processOCRPhoto(
        data: ByteArray,
        camera: Camera,
        scanBoxRect: Rect,
        previewWidth: Int,
        previewHeight: Int,
        callback: OCRResultCallback
    ) {
        // Declared outside the try so the catch can recycle a bitmap that was already produced.
        var processResult: ImageCropHelper.ProcessResult? = null

        try {
            if (released) {
                YZJLog.warn(TAG, "processOCRPhoto: Helper已释放，取消处理")
                return
            }

            // Camera.takePicture stops the preview. Restarting it keeps the live view running
            // while OCR proceeds.
            camera.startPreview()
            YZJLog.debug(TAG, "摄像头预览已恢复")

            // Crops the JPEG to the scan box relative to the preview size. A null return means
            // decoding or cropping failed.
            processResult = ImageCropHelper.processPreviewFrame(
                data, camera, scanBoxRect, previewWidth, previewHeight
            )

            if (processResult == null) {
                YZJLog.error(TAG, "图片处理失败")
                mainHandler.post {
                    if (!released) {
                        reportError("图片处理失败，请重试", callback)
                    }
                }
                return
            }

            // performOCRRequest blocks until the reply arrives, and then invokes this wrapper
            // inside a main-thread post. The wrapper clears recognizing, posts onStart and the
            // caller's result, and recycles the original bitmap because the Base64 text is no
            // longer needed.
            performOCRRequest(processResult.base64, object : OCRResultCallback {
                override fun onSuccess(result: String) {
                    YZJLog.debug(TAG, "OCR识别成功: result=$result")
                    recognizing = false
                    mainHandler.post {
                        if (!released) {
                            stateCallback?.onStart()
                            callback.onSuccess(result)
                        }
                    }

                    ImageCropHelper.recycleBitmap(processResult.originalBitmap)
                }

                override fun onError(errorMsg: String) {
                    YZJLog.error(TAG, "OCR识别失败: $errorMsg")
                    recognizing = false
                    mainHandler.post {
                        if (!released) {
                            stateCallback?.onStart()
                            callback.onError(errorMsg)
                        }
                    }

                    ImageCropHelper.recycleBitmap(processResult.originalBitmap)
                }
            })
        } catch (e: Exception) {
            // Covers failures from startPreview, cropping or the request setup. It frees the
            // bitmap if one exists.
            YZJLog.errorWithThrowable(TAG, "处理OCR图片异常: ${e.message}", e)
            processResult?.let {
                ImageCropHelper.recycleBitmap(it.originalBitmap)
            }
            mainHandler.post {
                if (!released) {
                    reportError("处理图片失败: ${e.message}", callback)
                }
            }
        }
    }

    /**
     * 处理CameraX分析帧裁剪出的JPEG图片
     */
    private fun processOcrFromAnalysisJpeg(
        data: ByteArray,
        callback: OCRResultCallback
    ) {
        var processResult: ImageCropHelper.ProcessResult? = null
        try {
            if (released) {
                YZJLog.warn(TAG, "processOcrFromAnalysisJpeg: Helper已释放，取消处理")
                return
            }
            // CameraX frames come from the analysis stream, so no preview restart is needed. The
            // JPEG is only decoded and encoded.
            processResult = ImageCropHelper.processJpeg(data)
            if (processResult == null) {
                YZJLog.error(TAG, "分析帧图片处理失败")
                mainHandler.post {
                    if (!released) {
                        reportError("图片处理失败，请重试", callback)
                    }
                }
                return
            }
            // Same wrapper as in processOCRPhoto: clear recognizing, post onStart and the result,
            // then recycle the bitmap.
            performOCRRequest(processResult.base64, object : OCRResultCallback {
                override fun onSuccess(result: String) {
                    YZJLog.debug(TAG, "OCR识别成功: result=$result")
                    recognizing = false
                    mainHandler.post {
                        if (!released) {
                            stateCallback?.onStart()
                            callback.onSuccess(result)
                        }
                    }
                    ImageCropHelper.recycleBitmap(processResult.originalBitmap)
                }

                override fun onError(errorMsg: String) {
                    YZJLog.error(TAG, "OCR识别失败: $errorMsg")
                    recognizing = false
                    mainHandler.post {
                        if (!released) {
                            stateCallback?.onStart()
                            callback.onError(errorMsg)
                        }
                    }
                    ImageCropHelper.recycleBitmap(processResult.originalBitmap)
                }
            })
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "处理OCR分析帧异常: ${e.message}", e)
            processResult?.let { ImageCropHelper.recycleBitmap(it.originalBitmap) }
            mainHandler.post {
                if (!released) {
                    reportError("处理图片失败: ${e.message}", callback)
                }
            }
        }
    }


    /**
     * 执行OCR网络请求
     */
    private fun performOCRRequest(chunk: String, callback: OCRResultCallback) {
        // Returns silently after release. release() has already cleared recognizing.
        if (released) {
            YZJLog.warn(TAG, "performOCRRequest: Helper已释放，取消请求")
            return
        }

        // This value is only logged. The request class builds its own URL.
        val url = "/mtp-open-service/ocr/stringCodeIdentification"
        YZJLog.debug(
            TAG,
            "发起OCR网络请求: base64Length=${chunk.length}, url=$url"
        )

        // The id is stored under the lock before the call starts, so release() can cancel the
        // request while it is in flight.
        val request = OCRStringCodeRequest(chunk)
        val currentRequestId = request.requestId()

        synchronized(this) {
            requestId = currentRequestId
        }

        try {
            // Blocks the calling IO thread until a response arrives or an exception is thrown. It
            // must not run on the main thread.
            val response = NetManager.getInstance().executeSync(request)

            YZJLog.debug(TAG, "OCR网络请求完成: isSuccess=${response.isSuccess}")

            // The id is cleared only if it still belongs to this request, so a later request's id
            // is never wiped.
            synchronized(this) {
                if (requestId == currentRequestId) {
                    requestId = null
                }
            }

            // If release happened during the call, the response is dropped with no callback.
            if (released) {
                return
            }

            val retJsonString = response.result
            // A successful response with a null result is still routed to the error path.
            if (response.isSuccess && retJsonString != null) {
                handleSuccessResponse(retJsonString, callback)
            } else {
                handleErrorResponse(response.error, callback)
            }
        } catch (e: Exception) {
            synchronized(this) {
                if (requestId == currentRequestId) {
                    requestId = null
                }
            }

            if (released) {
                YZJLog.warn(
                    TAG,
                    "OCR请求异常但Helper已释放: ${e.message}"
                )
                return
            }

            YZJLog.errorWithThrowable(TAG, "OCR请求异常: ${e.message}", e)
            // Connection failures get localized "network unavailable" text. Other exceptions use
            // their message, or an empty string.
            val errorMsg =
                if (e is ConnectionException) FlutterMultiLangModel.getFormattedText("toast_net_not_available", null) else e.message ?: ""
            postToMain { callback.onError(errorMsg) }
        }
    }

    /**
     * 处理OCR成功响应
     */
    private fun handleSuccessResponse(retJsonString: String, callback: OCRResultCallback) {
        YZJLog.debug(TAG, "OCR响应原始数据: $retJsonString")
        try {
            // Expects a JSON array. An empty array means nothing was recognized.
            val jsonArray = JSONArray(retJsonString)
            if (jsonArray.length() == 0) {
                postToMain { callback.onError(FlutterMultiLangModel.getFormattedText("scan_photo_no_recognized", null)) }
                return
            }
            // Only the first element is used. For example, ["  AB12 ","X"] yields "AB12", while
            // [""] or ["   "] leads to the not-recognized message.
            val results = jsonArray.optString(0, "")
            val trimmed = results.trim()
            if (trimmed.isEmpty()) {
                YZJLog.warn(TAG, "OCR识别成功但结果为空")
                postToMain { callback.onError(FlutterMultiLangModel.getFormattedText("scan_photo_no_recognized", null)) }
            } else {
                YZJLog.debug(
                    TAG,
                    "OCR识别成功: result=$trimmed"
                )
                postToMain { callback.onSuccess(trimmed) }
            }
        } catch (e: JSONException) {
            YZJLog.errorWithThrowable(
                TAG,
                "解析OCR响应JSON失败: ${e.message}, 原始数据=$retJsonString",
                e
            )
            // Reached when the result text is not a JSON array, for example a plain string
            // returned raw by the parser.
            postToMain { callback.onError("解析响应失败，请重试") }
        }
    }

    /**
     * 处理OCR错误响应
     */
    private fun handleErrorResponse(error: NetworkException, callback: OCRResultCallback) {
        // For a ServerException, errorMessage is the localized text chosen in
        // parseNetworkResponse.
        val errorMsg =
            if (error is ConnectionException) FlutterMultiLangModel.getFormattedText("toast_net_not_available", null) else error.errorMessage
        YZJLog.error(
            TAG, "OCR请求失败: errorCode=${error.errorCode}, errorMsg=${errorMsg}"
        )
        postToMain { callback.onError(errorMsg) }
    }

    /**
     * 在主线程执行操作（已释放时忽略）
     */
    private fun postToMain(action: () -> Unit) {
        // released is checked when the block runs, not when it is posted.
        mainHandler.post {
            if (!released) {
                action()
            }
        }
    }

    /**
     * 报告错误并结束识别状态
     */
    private fun reportError(errorMsg: String, callback: OCRResultCallback) {
        YZJLog.error(TAG, "OCR识别失败: $errorMsg")
        // recognizing is cleared right away on the calling thread, before the post runs, so a new
        // attempt is accepted immediately.
        recognizing = false
        mainHandler.post {
            if (!released) {
                stateCallback?.onStart()
                callback.onError(errorMsg)
            }
        }
    }
}
