/*
 * Opens the native multi-image viewer for images sent from a web page. handle accepts either an
 * "images" array of objects, whose URLs are rewritten for the current app, or a "urls" array of
 * plain strings. Both become Picture entries with a contentType taken from the file extension. The
 * "current" value is matched against the thumbnail URLs to pick the start index, and the pictures
 * and display flags go in a Bundle to MultiImagesFrameActivity. SUCCESS is sent as soon as the
 * activity is started.
 */
package com.galvonex.web.bridge.operation.fileimg

import android.os.Bundle
import android.text.TextUtils
import com.melvenix.android.ui.activity.MultiImagesFrameActivity
import com.melvenix.android.util.ActivityIntentTools
import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.FileUtils
import com.ocrm.im.R
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.helper.LocalResourceInterceptorHelper
import ru.truba.touchgallery.bean.Picture

class MtpPreviewImageOperation : BaseOperation() {
    override fun handle() {
        val args = model.args
        if (args == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        val pictures = ArrayList<Picture>()
        var picPosition = 0
        val bundle = Bundle()
        var currentPicUrl: String? = null
        val appId = webJSCallHandler.webContext.viewModel.appId4 ?: ""
        val arrayImages = args.optJSONArray("images")
        // An "images" key that is empty or is not an array falls through to the "urls" check.
        if (args.has("images") && arrayImages != null && arrayImages.length() > 0) {// 新API
            val localIntercept = LocalResourceInterceptorHelper.getInstance()
            var i = 0
            // The original-image button flag is set only for the "images" format, whose entries
            // carry a separate original URL.
            bundle.putBoolean("extra_ori_btn", true)
            val size = arrayImages.length()
            while (i < size) {
                val imgInfo = arrayImages.optJSONObject(i)
                if (imgInfo != null) {
                    val picture = Picture()
                    picture.thumbnail_pic = localIntercept.rewriteImageUrl(imgInfo.optString("url"),appId)
                    // The key is read as "orignialUrl", spelled exactly as here.
                    picture.original_pic = localIntercept.rewriteImageUrl(imgInfo.optString("orignialUrl"),appId)
                    // 添加大小
                    picture.size_pic = imgInfo.optInt("size")
                    // The extension comes from the original URL when it is non-empty, otherwise
                    // from the thumbnail. "jpg" and "png" both map to "image/jpg", "gif" maps to
                    // "image/gif", and any other extension gets an empty contentType.
                    val fileType = FileUtils.getFileExtension(if ((TextUtils.isEmpty(picture.original_pic))) picture.thumbnail_pic else picture.original_pic) // 查看图片时候根据contentType判定是否为图片，以及兼容原生图片辨别逻辑
                    when (fileType) {
                        "jpg",
                        "png" -> picture.contentType = "image/jpg"
                        "gif" -> picture.contentType = "image/gif"
                        else -> picture.contentType = ""
                    }
                    pictures.add(picture)
                }
                ++i
            }
            // "current" is rewritten the same way as each "url", so the matching below compares
            // rewritten strings.
            currentPicUrl = localIntercept.rewriteImageUrl(args.optString("current"),appId)
            if (currentPicUrl == null) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, AndroidUtils.getStringRes(R.string.analyse_error))
                return
            }
        } else if (args.has("urls")) {// 旧API
            val urls = args.optJSONArray("urls")
            if (urls != null && urls.length() != 0) {
                currentPicUrl = args.optString("current", "")
                if (currentPicUrl == null) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, AndroidUtils.getStringRes(R.string.analyse_error))
                    return
                }
                val size = urls.length()
                var i = 0
                while (i < size) {
                    // Entries that read as empty are skipped, so a picture's index can differ from
                    // its index in "urls".
                    if (!TextUtils.isEmpty(urls.optString(i))) {
                        val image = urls.optString(i)
                        val picture = Picture()
                        picture.original_pic = image
                        // In the old format, one URL serves as both the thumbnail and the
                        // original.
                        picture.thumbnail_pic = picture.original_pic
                        val fileType = FileUtils.getFileExtension(image) // 查看图片时候根据contentType判定是否为图片，以及兼容原生图片辨别逻辑
                        when (fileType) {
                            "jpg",
                            "png" -> picture.contentType = "image/jpg"
                            "gif" -> picture.contentType = "image/gif"
                            else -> picture.contentType = ""
                        }
                        pictures.add(picture)
                    }
                    ++i
                }
            } else {
                webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, AndroidUtils.getStringRes(R.string.analyse_error_urls_format_error))
                return
            }
        } else if (!args.has("urls")) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, AndroidUtils.getStringRes(R.string.analyse_error_without_urls))
            return
        }

        // The loop takes the first picture whose thumbnail equals currentPicUrl, and the start
        // position stays 0 if none matches. For example, urls ["a.png","b.png"] with current
        // "b.png" give index 1.
        var i = 0
        val size = pictures.size
        while (i < size) {
            if (currentPicUrl == pictures[i].thumbnail_pic) {
                picPosition = i
                break
            }
            ++i
        }

        // When the keys are absent, showIndex defaults to true and isReadOnly to false.
        val showIndex = args.optBoolean("showIndex", true)
        val isReadOnly = args.optBoolean("isReadOnly", false)
        val lightAppName = model.args?.optString("lightAppName") ?: ""
        // The bundle keys, including the spelling "click_positon", are the names under which
        // MultiImagesFrameActivity receives these values.
        bundle.putInt("click_positon", picPosition)
        bundle.putSerializable("pictures", pictures)
        bundle.putBoolean("extra_buttons", true)
        bundle.putBoolean("extra_index", showIndex)
        bundle.putBoolean("extra_from_js_bridge", true)
        bundle.putString("extra_from_js_appId", appId)
        bundle.putString("extra_from_js_appName", lightAppName)
        bundle.putBoolean("extra_read_only", isReadOnly)
        ActivityIntentTools.startActivityWithBundle(this.activity, MultiImagesFrameActivity::class.java, bundle)
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
    }
}
