/*
 * Handles a JavaScript bridge request to share text, an image, a web page, a mini-program card or
 * a video through the share service from RouterManager. handle() first checks the installed
 * package, the arguments and the host app id. requestAccessAndShare then asks the server whether
 * sharing is allowed, and only a positive answer reaches handleShare, which dispatches on the
 * numeric "type". Image inputs are either http/https/ftp URLs, downloaded on a background
 * executor, or Base64 strings decoded inline. They become a Bitmap for image shares or JPEG bytes
 * for thumbnails, each with its own size cap. Video shares read the first frame as a thumbnail off
 * the calling thread, and results go back through webJSCallHandler.sendCallback on the inherited
 * model.
 */
package com.galvonex.web.bridge.operation.other

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import android.util.Base64
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.WXUtil
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IAppInfo
import com.ocrm.im.R
import com.alnedex.im.router.RouterManager
import com.alnedex.im.router.wxshare.WxShareModel
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.LightAppAccessReq
import com.galvonex.ui.view.cn.qqtheme.framework.util.ConvertUtils
import com.galvonex.utils.RxUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.zxy.tiny.Tiny
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.util.HashMap
import kotlin.math.sqrt
import org.json.JSONObject

/**
 * Relies on model, webJSCallHandler and activity inherited from BaseOperation; the companion holds
 * the image helpers that need no instance state, shared by the bitmap and byte-array loading
 * paths.
 */
class MtpShareToOtherAppOperation : BaseOperation() {

    // 使用 Tiny 进行本地压缩
    companion object {
        /**
         * Runs Tiny's synchronous compression with a size option of 32 on the calling thread; only
         * downloadByteArray uses it, so in practice it executes on the download executor before
         * JPEG encoding.
         */
        private fun compressBitmap(bitmap: Bitmap): Bitmap {
            val options = Tiny.FileCompressOptions().apply { size = 32f }
            return Tiny.getInstance().source(bitmap).asBitmap().withOptions(options).compressSync().bitmap
        }

        // 宽度不超过2160，总像素不超过1600万
        private fun scaleDownBitmap(bitmap: Bitmap?): Bitmap? {
            // A missing or recycled bitmap yields null, which both callers turn into a failure
            // report instead of a share.
            if (bitmap == null || bitmap.isRecycled) {
                return null
            }
            val srcWidth = bitmap.width
            val srcHeight = bitmap.height
            if (srcWidth <= 0 || srcHeight <= 0) {
                return null
            }
            // Two limits apply in order: first the width cap, then a total pixel cap on the
            // already width-scaled size.
            val maxWidth = 2160f
            // Only ever shrinks: the scale stays 1 when width is at most 2160. Example: 4320x3000
            // gives 0.5, so 2160x1500 (3.24M pixels), which is under the pixel cap.
            val widthScale = if (srcWidth > maxWidth) maxWidth / srcWidth else 1f
            var targetWidth = (srcWidth * widthScale).toInt().coerceAtLeast(1)
            var targetHeight = (srcHeight * widthScale).toInt().coerceAtLeast(1)
            // Long arithmetic keeps width times height from overflowing Int for very large images.
            val maxPixels = 16_000_000L
            val currentPixels = targetWidth.toLong() * targetHeight
            if (currentPixels > maxPixels) {
                // The square root spreads the reduction over both sides so the aspect ratio holds:
                // 2000x10000 is 20M pixels, sqrt(0.8)≈0.894 gives 1788x8944, about 15.99M.
                val pixelScale = sqrt(maxPixels.toDouble() / currentPixels)
                targetWidth = (targetWidth * pixelScale).toInt().coerceAtLeast(1)
                targetHeight = (targetHeight * pixelScale).toInt().coerceAtLeast(1)
            }
            // Filtered scaling; images already within both limits keep their dimensions.
            return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
        }
        private fun detectImageType(url: String): ImageType {
            return when {
                url.startsWith("http://") || url.startsWith("https://") || url.startsWith("ftp://") -> {
                    when {
                        url.endsWith(".jpg") || url.endsWith(".jpeg") ||
                                url.endsWith(".png") || url.endsWith(".webp") ||
                                url.endsWith(".gif") -> ImageType.URL

                        else -> ImageType.INVALID_URL
                    }
                }

                else -> ImageType.BASE64
            }
        }
        /**
         * Encodes to JPEG at quality 90 in memory and compares the resulting byte count with
         * maxSizeKb as passed. A non-positive limit skips the check, and an encoding exception
         * counts as over the limit.
         */
        private fun isWithinSizeLimit(bitmap: Bitmap, maxSizeKb: Int): Boolean {
            if (maxSizeKb <= 0) return true
            val baos = ByteArrayOutputStream()
            return try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos)
                baos.size() <= maxSizeKb
            } catch (_: Exception) {
                false
            } finally {
                try {
                    baos.close()
                } catch (_: Exception) {
                }
            }
        }

        /**
         * Selects the loading branch in handleImageToBitmap and handleImageToByteArray.
         */
        private enum class ImageType {
            URL,      // HTTP/HTTPS/FTP image URL
            BASE64,   // Base64 encoded image
            INVALID_URL // URL with unsupported extension
        }
    }
    
    /**
     * 请求应用权限并处理分享
     */
    private fun requestAccessAndShare(appId: String, shareJson: JSONObject) {
        // The listener decides the whole request: a permission answer leads on to handleShare,
        // while a network failure becomes FAILED with no message.
        val req = LightAppAccessReq(object : Response.Listener<LightAppAccessReq.LightAppAccessParam>() {
            override fun onSuccess(access: LightAppAccessReq.LightAppAccessParam?) {
                val extraParam = access?.extraParam
                val canShare = extraParam?.canShare
                // Any canShare value other than null, "0" or empty, such as "1", counts as
                // permission granted.
                if (canShare == null || "0" == canShare || "" == canShare) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.NOT_SUPPORTED, AndroidUtils.getStringRes(R.string.js_bridge_common_permission_not_opened))
                    return
                }
                // 有权限，继续处理分享
                handleShare(shareJson)
            }
            
            override fun onFail(error: NetworkException?) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
            }
        })
        // appid is set after construction but before enqueue, so the request carries it when sent.
        req.appid = appId
        NetManager.getInstance().enqueue(req)
    }
    
    /**
     * 处理分享逻辑
     */
    private fun handleShare(shareJson: JSONObject) {
        // 解析通用参数
        val shareType = shareJson.optInt("type")
        // shareTo 0 and 1 set the timeline flag; other values leave WxShareModel's own default.
        val shareTo = shareJson.optInt("shareTo")
        val webPage = shareJson.optJSONObject("shareWebpage")
        val shareImage = shareJson.optString("shareImage")
        val shareText = shareJson.optString("shareText")
        val shareModel = WxShareModel()
        when (shareTo) {
            0 -> shareModel.shareToTimeline = false
            1 -> shareModel.shareToTimeline = true
        }
        // The JS type numbers differ from the model's shareType codes: 0→1 text, 1→2 image, 2→3
        // web page, while mini-program (3) and video (4) build their own models with codes 4 and
        // 5.
        when (shareType) {
            0 -> {
                // 分享文本
                shareModel.shareType = 1
                if (shareText != null) {
                    shareModel.description = shareText
                }
                // The text share is synchronous: the boolean from shareToWx goes straight to
                // handleShareResult.
                val wxShareService = RouterManager.WxShare.getWxShareService()
                if (wxShareService != null) {
                    handleShareResult(wxShareService.shareToWx(activity, shareModel))
                } else {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.NOT_SUPPORTED)
                }
            }
            1 -> {
                // 分享图片
                shareModel.shareType = 2
                if (shareImage != null) {
                    YZJLog.error("MtpShareToOtherAppOperation", "shareUrl = $shareImage")
                    // The limit reaches isWithinSizeLimit as 26,214,400 and is compared there with
                    // the re-encoded JPEG byte count.
                    handleImageShare(shareImage, shareModel, 25 * 1024 * 1024) // 25MB
                }
            }
            2 -> {
                // 分享网页
                shareModel.shareType = 3
                if (webPage != null) {
                    shareModel.webpageUrl = webPage.optString("url")
                    shareModel.title = webPage.optString("title")
                    shareModel.description = webPage.optString("description")
                    val image = webPage.optString("image")
                    // URL, title and description are set before the thumbnail loads;
                    // handleWebPageImageShare adds thumbData and validates the fields afterwards.
                    handleWebPageImageShare(image, shareModel)
                }
            }
            3 -> {
                // 分享微信小程序
                val shareWXMiniProgram = shareJson.optJSONObject("shareWXMiniProgram")
                if (shareWXMiniProgram == null) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
                    return
                }
                val webPageUrl = shareWXMiniProgram.optString("webpageUrl")
                val userName = shareWXMiniProgram.optString("userName")
                val path = shareWXMiniProgram.optString("path")
                val miniTitle = shareWXMiniProgram.optString("title")
                val miniDescription = shareWXMiniProgram.optString("description")
                val image = shareWXMiniProgram.optString("image")
                val withShareTicket = shareWXMiniProgram.optBoolean("withShareTicket", false)
                val miniprogramType = shareWXMiniProgram.optInt("miniprogramType", 0)
                // optString returns an empty string for absent keys, so any missing key among
                // these six fails here with PARAMS_ERROR before any image work starts.
                if (webPageUrl.isNullOrEmpty() || userName.isNullOrEmpty() || path.isNullOrEmpty() || 
                    miniTitle.isNullOrEmpty() || miniDescription.isNullOrEmpty() || image.isNullOrEmpty()) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, AndroidUtils.getStringRes(R.string.js_bridge_parameter_error))
                    return
                }
                handleMiniProgramImage(image, webPageUrl, miniprogramType, userName, path, miniTitle, miniDescription, withShareTicket)
            }
            4 -> {
                // 分享视频
                val shareVideo = shareJson.optJSONObject("shareVideo")
                if (shareVideo == null) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, "shareVideo不存在")
                    return
                }
                //优先取videoUrl,有可能没有提供，此时直接取videoLowBandUrl
                val videoTitle = shareVideo.optString("title")
                val videoDescription = shareVideo.optString("description")
                val videoUrl = shareVideo.optString("videoUrl")
                val videoLowBandUrl = shareVideo.optString("videoLowBandUrl")
                // videoUrl is preferred and videoLowBandUrl is the fallback. The chosen URL is the
                // shared video, and its first frame becomes the thumbnail.
                val cover = if (videoUrl.isNullOrEmpty()) {
                    videoLowBandUrl
                } else {
                    videoUrl
                }
                if (cover.isNullOrEmpty()) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, "videoUrl或者videoLowBandUrl为空")
                    return
                }
                // The raw shareTo int is passed on; handleVideoShare builds a fresh model instead
                // of reusing shareModel.
                handleVideoShare(shareTo, videoTitle, videoDescription, cover)
            }
            else -> { /* no-op */ }
        }
    }


    private fun handleImageShare(
        shareUrl: String,
        shareModel: WxShareModel,
        maxSizeKb: Int
    ) {
        // The callback only ever receives non-null bitmaps, because every failure has already been
        // reported inside handleImageToBitmap.
        handleImageToBitmap(shareUrl, maxSizeKb) { bitmap ->
            if (bitmap == null) return@handleImageToBitmap
            shareModel.thumbBitmap = bitmap
            val wxShareService = RouterManager.WxShare.getWxShareService()
            if (wxShareService != null) {
                handleShareResult(wxShareService.shareToWx(activity, shareModel))
            } else {
                webJSCallHandler.sendCallback(model, JSCallbackCode.NOT_SUPPORTED)
            }
        }
    }

    /**
     * 处理图片转Bitmap（用于图片分享）
     */
    private fun handleImageToBitmap(url: String, maxSize: Int, callback: (Bitmap?) -> Unit) {
        // URL images are downloaded and scaled on ioExecutorService and size-checked in onNext.
        // Base64 images are decoded, scaled and checked synchronously on the caller's thread.
        when (detectImageType(url)) {
            ImageType.URL -> {
                RxUtils.subscribeOnExecutor(
                    ObservableOnSubscribe<Bitmap> { emitter ->
                        downloadBitmap(url, emitter)
                    },
                    object : Observer<Bitmap> {
                        override fun onNext(t: Bitmap) {
                            if (isWithinSizeLimit(t, maxSize)) {
                                callback(t)
                            } else {
                                webJSCallHandler.sendCallback(
                                    model,
                                    JSCallbackCode.FAILED,
                                    AndroidUtils.getStringRes(R.string.js_bridge_share_failed)
                                )
                            }
                        }

                        // No Disposable is kept, so the download cannot be cancelled from here.
                        override fun onSubscribe(d: Disposable) {}

                        override fun onError(e: Throwable) {
                            webJSCallHandler.sendCallback(
                                model,
                                JSCallbackCode.FAILED,
                                AndroidUtils.getStringRes(R.string.js_bridge_share_failed)
                            )
                        }

                        override fun onComplete() {}

                    },
                    OCDThreadUtils.ioExecutorService
                )
            }

            ImageType.BASE64 -> {
                try {
                    // Invalid Base64 throws and lands in the catch as PARAMS_ERROR, whereas an
                    // undecodable image or an oversize result is reported as FAILED.
                    val decodedBytes = Base64.decode(url, Base64.DEFAULT)
                    val rawBitmap = ConvertUtils.toBitmap(decodedBytes)
                    val bitmap = scaleDownBitmap(rawBitmap)
                    if (bitmap != null && isWithinSizeLimit(bitmap, maxSize)) {
                        callback(bitmap)
                    } else {
                        webJSCallHandler.sendCallback(
                            model,
                            JSCallbackCode.FAILED,
                            AndroidUtils.getStringRes(R.string.js_bridge_share_failed)
                        )
                    }
                } catch (e: Exception) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
                }
            }

            ImageType.INVALID_URL -> {
                webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            }
        }
    }

    /**
     * Runs inside the Observable's subscribe block and emits either a scaled bitmap or an error;
     * it never calls onComplete.
     */
    private fun downloadBitmap(url: String, emitter: ObservableEmitter<Bitmap>) {
        var connection: URLConnection? = null
        var inputStream: InputStream? = null
        try {
            val urlObj = URL(url);
            // The connection is wrapped by Firebase Performance instrumentation before any
            // settings are applied.
            connection =
                FirebasePerfUrlConnection.instrument(urlObj.openConnection()) as URLConnection;
            // 10-second connect and read timeouts bound how long the executor thread can block on
            // a slow host.
            connection.connectTimeout = 10000;
            connection.readTimeout = 10000;
            connection.doInput = true;
            connection.connect();
            inputStream = connection.inputStream;
            val decodedBitmap = BitmapFactory.decodeStream(inputStream)
            val bitmap = scaleDownBitmap(decodedBitmap)
            if (bitmap != null) {
                emitter.onNext(bitmap)
            } else {
                // A null result from decoding or scaling becomes an explicit error, so the
                // observer reports FAILED.
                emitter.onError(IllegalStateException("decode share image failed"))
            }
        } catch (e: Throwable) {
            YZJLog.errorDefault(e.message);
            emitter.onError(e);
        } finally {
            // The stream is closed first; only HTTP(S) connections are disconnected, so an ftp
            // connection just has its stream closed.
            inputStream?.close();
            (connection as? HttpURLConnection)?.disconnect();
        }
    }

    /**
     * Routing matches handleImageToBitmap but yields bytes. URL images are decoded, compressed
     * with Tiny and re-encoded as JPEG before the size check. Base64 input is checked by its raw
     * decoded length and passed on unchanged, with no decoding or compression.
     */
    private fun handleImageToByteArray(url: String, maxSize: Int, callback: (ByteArray?) -> Unit) {
        when (detectImageType(url)) {
            ImageType.URL -> {
                RxUtils.subscribeOnExecutor(
                    ObservableOnSubscribe<ByteArray> { emitter ->
                        downloadByteArray(url, emitter)
                    },
                    object : Observer<ByteArray> {
                        override fun onNext(t: ByteArray) {
                            // maxSize is a byte count here: 65,536 for web-page thumbnails and
                            // 131,072 for mini-program thumbnails.
                            if (t.size <= maxSize) {
                                callback(t)
                            } else {
                                webJSCallHandler.sendCallback(
                                    model,
                                    JSCallbackCode.FAILED,
                                    AndroidUtils.getStringRes(R.string.js_bridge_share_failed)
                                )
                            }
                        }

                        override fun onSubscribe(d: Disposable) {}

                        override fun onError(e: Throwable) {
                            webJSCallHandler.sendCallback(
                                model,
                                JSCallbackCode.FAILED,
                                AndroidUtils.getStringRes(R.string.js_bridge_share_failed)
                            )
                        }

                        override fun onComplete() {}

                    },
                    OCDThreadUtils.ioExecutorService
                )
            }

            ImageType.BASE64 -> {
                try {
                    val bitmapBytes = Base64.decode(url, Base64.DEFAULT)
                    // The raw decoded Base64 length is checked directly against the byte cap; no
                    // Tiny or JPEG step runs on this path.
                    if (bitmapBytes.size <= maxSize) {
                        callback(bitmapBytes)
                    } else {
                        webJSCallHandler.sendCallback(
                            model,
                            JSCallbackCode.FAILED,
                            AndroidUtils.getStringRes(R.string.js_bridge_share_failed)
                        )
                    }
                } catch (e: Exception) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
                }
            }

            ImageType.INVALID_URL -> {
                webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            }
        }
    }

    /**
     * 下载图片为ByteArray
     */
    private fun downloadByteArray(url: String, emitter: ObservableEmitter<ByteArray>) {
        var connection: URLConnection? = null
        var inputStream: InputStream? = null
        try {
            val urlObj = URL(url);
            connection =
                FirebasePerfUrlConnection.instrument(urlObj.openConnection()) as URLConnection;
            connection.connectTimeout = 10000;
            connection.readTimeout = 10000;
            connection.doInput = true;
            connection.connect();
            inputStream = connection.inputStream;
            val bitmap = BitmapFactory.decodeStream(inputStream)
            // Tiny shrinks the bitmap before WXUtil encodes it, so the size checked in onNext is
            // that of the re-encoded bytes, not of the download.
            emitter.onNext(WXUtil.compressBitmapToJpeg(compressBitmap(bitmap), false))
        } catch (e: Throwable) {
            YZJLog.errorDefault(e.message);
            emitter.onError(e);
        } finally {
            inputStream?.close();
            (connection as? HttpURLConnection)?.disconnect();
        }
    }

    private fun handleMiniProgramImage(
        image: String,
        webPageUrl: String,
        miniprogramType: Int,
        userName: String,
        path: String,
        miniTitle: String,
        miniDescription: String,
        withShareTicket: Boolean
    ) {
        // 128 * 1024 = 131,072 bytes caps the thumbnail; the callback runs only with bytes at or
        // under that cap.
        handleImageToByteArray(image, 128 * 1024) { byteArray ->
            if (byteArray == null) return@handleImageToByteArray
            shareMiniProgram(
                webPageUrl,
                miniprogramType,
                userName,
                path,
                miniTitle,
                miniDescription,
                byteArray,
                withShareTicket
            )
        }
    }
    
    /**
     * 处理视频分享
     */
    private fun handleVideoShare(
        shareTo: Int,
        videoTitle: String?,
        videoDescription: String?,
        coverUrl: String,
    ) {
        // A null thumbnail means extraction or saving failed, and it is reported as FAILED with
        // its own message.
        fetchVideoThumbnail(coverUrl) { thumbBitmap ->
            if (thumbBitmap != null) {
                val shareModel = WxShareModel()
                shareModel.shareType = 5
                shareModel.title = videoTitle
                shareModel.description = videoDescription
                // The video URL itself is sent as webpageUrl, with the extracted frame as
                // thumbBitmap.
                shareModel.webpageUrl = coverUrl
                shareModel.thumbBitmap = thumbBitmap
                // Unlike handleShare, any shareTo value other than 1 means a chat share here.
                shareModel.shareToTimeline = (shareTo == 1)
                val wxShareService = RouterManager.WxShare.getWxShareService()
                if (wxShareService != null) {
                    handleShareResult(wxShareService.shareToWx(activity, shareModel))
                } else {
                    webJSCallHandler.sendCallback(
                        model,
                        JSCallbackCode.NOT_SUPPORTED
                    )
                }
            } else {
                webJSCallHandler.sendCallback(
                    model,
                    JSCallbackCode.FAILED,
                    "读取视频缩略图失败"
                )
            }
        }
    }
    
    /**
     * 处理网页图片分享
     */
    private fun handleWebPageImageShare(image: String, shareModel: WxShareModel) {
        // 64 * 1024 = 65,536-byte cap on the web-page thumbnail bytes.
        handleImageToByteArray(image, 64 * 1024) { byteArray ->
            if (byteArray == null) return@handleImageToByteArray
            shareModel.thumbData = byteArray
            //检查参数
            if (shareModel.webpageUrl == null || shareModel.title == null || shareModel.description == null) {
                webJSCallHandler.sendCallback(
                    model,
                    JSCallbackCode.PARAMS_ERROR,
                    AndroidUtils.getStringRes(R.string.js_bridge_parameter_error)
                )
                return@handleImageToByteArray
            }
            val wxShareService = RouterManager.WxShare.getWxShareService()
            if (wxShareService != null) {
                handleShareResult(wxShareService.shareToWx(activity, shareModel))
            } else {
                webJSCallHandler.sendCallback(model, JSCallbackCode.NOT_SUPPORTED)
            }
        }
    }

    
    /**
     * 获取视频缩略图
     */
    private fun fetchVideoThumbnail(videoUrl: String, function: (Bitmap?) -> Unit) {
        // Errors become a null bitmap so that handleVideoShare reports the failure itself;
        // extraction runs on defaultExecutorService rather than the IO executor.
        RxUtils.subscribeOnExecutor(
            ObservableOnSubscribe<Bitmap> { emitter ->
                extractVideoFrame(videoUrl, emitter)
            },
            object : Observer<Bitmap> {
                override fun onNext(bitmap: Bitmap) {
                    function(bitmap)
                }

                override fun onComplete() {

                }

                override fun onError(throwable: Throwable) {
                    function(null)
                }

                override fun onSubscribe(disposable: Disposable) {

                }

            },
            OCDThreadUtils.defaultExecutorService
        )
    }

    /**
     * 从视频URL中提取第一帧并保存为缩略图
     */
    private fun extractVideoFrame(videoUrl: String, emitter: ObservableEmitter<Bitmap>) {
        var retriever: MediaMetadataRetriever? = null
        try {
            // A millisecond timestamp names the file, so two extractions in the same millisecond
            // target the same path.
            val fileName =
                System.currentTimeMillis().toString() + ".jpg"
            val thumbnailPath =
                createThumbnailPath(fileName)
            val thumbnailFile = File(thumbnailPath)
            retriever = MediaMetadataRetriever()
            // 根据URL类型设置数据源
            if (videoUrl.startsWith("http://") || videoUrl.startsWith("https://")) {
                // Network URLs use the header-map overload with no headers, and any other string
                // goes to the path overload; failures from either throw and are caught below.
                retriever.setDataSource(videoUrl, HashMap())
            } else {
                retriever.setDataSource(videoUrl)
            }
            // Time 0 with OPTION_CLOSEST_SYNC asks for the sync frame nearest the start; null
            // means no frame could be read.
            val frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            if (frame != null) {
                // Shrunk to fit within 512x512 before it is saved and shared.
                val bitmap = scaleBitmap(frame, 512, 512)
                // 保存到文件
                if (saveBitmapToFile(bitmap, thumbnailFile)) {
                    YZJLog.error("MtpShareToOtherAppOperation", "视频缩略图保存成功: " + thumbnailPath)
                    // The frame is emitted only after its JPEG copy has been written; a failed
                    // save emits an error.
                    emitter.onNext(bitmap)
                } else {
                    YZJLog.warn("MtpShareToOtherAppOperation", "保存视频缩略图失败: " + thumbnailPath)
                    emitter.onError(IllegalStateException("save video thumbnail failed"))
                }
            } else {
                YZJLog.warn(
                    "MtpShareToOtherAppOperation",
                    "读取视频缩略图失败: 缩略图为空, videoUrl = " + videoUrl
                )
                emitter.onError(IllegalStateException("video frame is null"))
            }
        } catch (e: Throwable) {
            YZJLog.warn(
                "MtpShareToOtherAppOperation",
                "读取视频缩略图失败: " + e.message + ", videoUrl = " + videoUrl
            )
            emitter.onError(e)
        } finally {
            // Released in finally on every path; a failing release is only logged so it cannot
            // replace the result already emitted.
            if (retriever != null) {
                try {
                    retriever.release()
                } catch (e: Exception) {
                    YZJLog.warn(
                        "MtpShareToOtherAppOperation",
                        "释放MediaMetadataRetriever失败: " + e.message
                    )
                }
            }
        }
    }

    /**
     * Creates cache/video_thumbnails on demand. If the directory cannot be created, opening the
     * file later throws and saveBitmapToFile returns false.
     */
    private fun createThumbnailPath(fileName: String): String {
        val cacheDir: File = activity.getCacheDir()
        val thumbnailDir: File = File(cacheDir, "video_thumbnails")
        if (!thumbnailDir.exists()) {
            thumbnailDir.mkdirs()
        }
        return File(thumbnailDir, fileName).getAbsolutePath()
    }

    /**
     * 按比例缩放Bitmap到指定尺寸范围内
     */
    private fun scaleBitmap(source: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        val width = source.width
        val height = source.height
        val widthRatio = maxWidth.toFloat() / width
        val heightRatio = maxHeight.toFloat() / height
        val scaleRatio = minOf(widthRatio, heightRatio, 1.0f) // 不进行放大

        // Example: 1920x1080 gives ratios 0.267 and 0.474, so 0.267 and 512x288; 400x300 has a
        // minimum of 1.0 and returns the source instance unchanged.
        if (scaleRatio < 1.0f) {
            val newWidth = (width * scaleRatio).toInt()
            val newHeight = (height * scaleRatio).toInt()
            return Bitmap.createScaledBitmap(source, newWidth, newHeight, true)
        }
        return source
    }

    /**
     * 将Bitmap保存到文件
     */
    private fun saveBitmapToFile(bitmap: Bitmap, file: File): Boolean {
        var outputStream: FileOutputStream? = null
        // Returns true once compress and flush complete without an IOException; the stream is
        // closed in finally either way.
        return try {
            outputStream = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
            outputStream.flush()
            true
        } catch (e: IOException) {
            YZJLog.warn("MtpShareToOtherAppOperation", "保存缩略图文件失败: " + e.message)
            false
        } finally {
            try {
                outputStream?.close()
            } catch (e: IOException) {
                YZJLog.warn("MtpShareToOtherAppOperation", "关闭文件流失败: " + e.message)
            }
        }
    }

    /**
     * Maps the share service's boolean to SUCCESS, or to FAILED with a localized message; every
     * route that calls shareToWx reports through here.
     */
    private fun handleShareResult(success: Boolean) {
        if (success) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
        } else {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, AndroidUtils.getStringRes(R.string.js_bridge_share_failed))
        }
    }
    
    private fun shareMiniProgram(
        webPageUrl: String,
        miniprogramType: Int,
        userName: String,
        path: String,
        miniTitle: String,
        miniDescription: String,
        byteArray: ByteArray,
        withShareTicket: Boolean
    ) {
        // Builds a type-4 model with the JPEG thumbnail bytes, always aimed at chat because
        // shareToTimeline is false.
        val wxShareService = RouterManager.WxShare.getWxShareService()
        if (wxShareService != null) {
            val shareModel = WxShareModel()
            shareModel.shareType = 4
            shareModel.webpageUrl = webPageUrl
            shareModel.title = miniTitle
            shareModel.description = miniDescription
            shareModel.thumbData = byteArray
            shareModel.shareToTimeline = false
            handleShareResult(wxShareService.shareToWx(activity, shareModel))
        } else {
            webJSCallHandler.sendCallback(model, JSCallbackCode.NOT_SUPPORTED)
        }
    }

    /**
     * Checks run in a fixed order before any network call: installed package, then arguments, then
     * app id. Each failing check replies at once and stops.
     */
    override fun handle() {
        val data = model.args
        // 检查微信是否安装
        val hasInstalled = AndroidUtils.isPackageInstalled("com.tencent.mm")
        if (!hasInstalled) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, AndroidUtils.getStringRes(R.string.toast_failed_share_no_install_wechat ))
            return
        }
        if (data == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        // 获取当前应用信息
        val appInfo = findHandlerOfType<IAppInfo>(IAppInfo::class.java)
        var appId = appInfo?.appId ?: ""
        if (TextUtils.isEmpty(appId)) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        // 先申请权限，然后处理分享
        requestAccessAndShare(appId, data)
    }
}
