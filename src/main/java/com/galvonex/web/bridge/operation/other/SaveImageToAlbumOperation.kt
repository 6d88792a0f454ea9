/*
 * Saves an image supplied by a web page, either as a URL or as base64 text, into the device's
 * DCIM/Camera folder. handle parses and normalizes the arguments into the three fields, then asks
 * for image file permission; saveImage runs only when it is granted. saveImage first downloads or
 * writes the image into the app cache under a name checked by resolveInFolder, then in the RxTask
 * callback copies it to the gallery through saveToGallery and copyFile and reports SUCCESS or
 * FAILED. The URL wins when both inputs are given.
 */
package com.galvonex.web.bridge.operation.other

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import com.attosoft.imagechoose.compat.FileNameGenerator
import com.attosoft.imagechoose.compat.Md5FileNameGenerator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.util.URLEncodeUtils
import com.melvenix.android.util.UrlUtils
import com.ocrm.im.R
import com.galvonex.PermissionUtil.PermissionListener
import com.galvonex.common.util.StorageUtils
import com.galvonex.concurrent.RxTask
import com.galvonex.utils.TTPermissionUtils
import com.galvonex.utils.UriUtil
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * description:保存图片到相册
 */
class SaveImageToAlbumOperation :BaseOperation(){
    /**
     * Derives a cache file name from the URL or base64 text when the page gives no imgName.
     */
    private val fileNameGenerator: FileNameGenerator = Md5FileNameGenerator()
    private var imageUrl: String = ""

    /**
     * base64编码的图片
     */
    private var imageBase64: String = ""

    private var imageName: String = ""
    override fun handle() {
        val args = model.args
        if (args == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        imageUrl = args.optString("imgUrl") ?: ""
        imageBase64 = args.optString("imgBase64") ?: ""
        // Percent-encoded base64 is URL-decoded first; then spaces, which form decoding makes of
        // "+", are turned back into "+".
        if (imageBase64!!.contains("%")) {
            imageBase64 = URLEncodeUtils.decodeURL(imageBase64)
        }
        if (imageBase64!!.contains(" ")) {
            imageBase64 = imageBase64!!.replace(" ", "+")
        }
        imageName = args.optString("imgName") ?: ""
        // Both sources empty is a parameter error; either one suffices.
        if (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(imageBase64)) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        // Saving waits for the permission result; a denial replies FAILED with the no-permission
        // text.
        TTPermissionUtils.requestFileTypePermissions(activity2, object : PermissionListener {
            override fun onSucceed(requestCode: Int, grantPermissions: List<String>?) {
                saveImage()
            }

            override fun onFailed(requestCode: Int, deniedPermissions: List<String>?) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, message = activity2.getString(
                    R.string.tip_no_images_perm))
            }
        }, TTPermissionUtils.FileType.IMAGE)
    }

    fun saveImage() {
        var savePath = ""
        val save =
            StorageUtils.getCacheDirectory(activity2)

        save?.apply {
            savePath = absolutePath + File.separator
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            if (TextUtils.isEmpty(imageName)) {
                imageName = fileNameGenerator!!.generate(imageUrl)
            }
            val path = savePath
            // resolveInFolder returns null when imageName would leave the cache folder, and that
            // is reported as FAILED.
            val target = resolveInFolder(path, imageName)
            if (target == null) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                return
            }
            RxTask.ofSlowDb<File>()
                .fromCallable {
                    var file = target
                    // An existing cache file is reused without downloading again.
                    if (!file.exists()) {
                        try {
                            // The file Glide returns replaces target, so later steps use Glide's
                            // own file and name; a failed download leaves the missing target,
                            // which leads to FAILED.
                            file = Glide.with(activity2)
                                .download(UrlUtils.toGlideUrl(imageUrl))
                                .submit(SIZE_ORIGINAL, SIZE_ORIGINAL).get()
                        } catch (e: Exception) {
                        }
                    }
                    file
                }
                .setOnNext {
                    val result =
                        if (it.exists()) saveToGallery(activity2, it) else ""

                    if (TextUtils.isEmpty(result)) {
                        webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                    } else {
                        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
                    }

                }.subscribe()
        } else if (!TextUtils.isEmpty(imageBase64)) {
            // 去掉 data URI 的前缀，只保留 base64 内容
            imageBase64 = imageBase64!!.substring(imageBase64!!.indexOf(",") + 1)
            // The stripped text, e.g. "AAAA" from "data:image/png;base64,AAAA", or the whole
            // string when there is no comma since indexOf gives -1, is what names the file when
            // imgName is empty.
            if (TextUtils.isEmpty(imageName)) {
                imageName = fileNameGenerator!!.generate(imageBase64)
            }
            val finalSavePath = savePath
            val target = resolveInFolder(finalSavePath, imageName)
            if (target == null) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                return
            }
            RxTask.ofSlowDb<File>()
                .fromCallable {
                    val file = target
                    if (!file.exists()) {
                        try {
                            var os:FileOutputStream? = null
                            try {
                                // Decode or write errors are swallowed; a file left missing makes
                                // the next step reply FAILED.
                                val decode: ByteArray = Base64.decode(imageBase64, Base64.DEFAULT)
                                 os = FileOutputStream(file)
                                os.write(decode)
                            }finally {
                                os?.close()
                            }
                        } catch (e: java.lang.Exception) {
                        }
                    }

                    file
                }.setOnNext {
                    val result: String =
                        if (it.exists()) saveToGallery(activity2, it) else ""

                    if (TextUtils.isEmpty(result)) {
                        webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                    } else {
                        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
                    }
                }.subscribe()
        } else {
            // Reached only when both sources are empty.
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
        }
    }

    /**
     * Copies sourceFile into DCIM/Camera under its own name plus ".jpg" (e.g. "abc" becomes
     * "abc.jpg") and returns that path, or "" if copying fails. An existing file of that name is
     * kept and its path returned without copying or scanning. After a copy, API 28 and below also
     * get the legacy scan broadcast, and every API level gets a MediaScannerConnection scan so the
     * gallery lists the file.
     */
    fun saveToGallery(context: Context,sourceFile:File):String{
        val fileName = sourceFile.name+".jpg"
        val picFile = File(Environment.getExternalStorageDirectory().toString() + File.separator + "DCIM"+File.separator+"Camera"+File.separator, fileName)
        if (!picFile.exists()){//如果存在则不复制
            val isSuccess = copyFile(picFile.absolutePath,sourceFile)
            if (isSuccess){
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    val uri = UriUtil.fromFile(picFile)
                    intent.data = uri
                    context.sendBroadcast(intent)
                }

                MediaScannerConnection.scanFile(MelvenixApplication.getContext().applicationContext, arrayOf(picFile.toString()), null) { path, uri ->
                    onMediaScanned(path,uri)

                }
                return picFile.absolutePath
            }
            return ""
        }
        return picFile.absolutePath
    }

    private fun onMediaScanned(path: String, uri: Uri?){}

    /**
     * Returns prefix+name only if its canonical parent equals the canonical folder of prefix,
     * found by appending "x" and taking the parent. E.g. prefix "/cache/" with "a.png" gives
     * /cache/a.png, while "../a.png" or "sub/a.png" gives null. An IOException also yields null.
     */
    private fun resolveInFolder(prefix: String, name: String): File? {
        return try {
            val folder = File(prefix + "x").canonicalFile.parentFile
            val file = File(prefix + name).canonicalFile
            if (folder != null && file.parentFile == folder) file else null
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Copies sourceFile to newPath in 1024-byte chunks, creating missing parent folders; returns
     * true after flushing, and false for a null source or any IOException.
     */
    private fun copyFile(newPath:String,sourceFile:File?):Boolean{
        var outputStream:FileOutputStream? = null;
        var inputStream:FileInputStream? = null
        if (sourceFile == null){
            return false
        }
        try {
            val newFile = File(newPath)
            newFile.parentFile?.mkdirs()
            outputStream = FileOutputStream(newPath)
            inputStream = FileInputStream(sourceFile)
            val bytes = ByteArray(1024)
            var b = inputStream.read(bytes)
            while (b != -1){
                outputStream.write(bytes,0,b)
                b = inputStream.read(bytes)
            }
            outputStream.flush()
            return true
        }catch (e:IOException){

        }finally {
            try {
                outputStream?.close()
                inputStream?.close()
            }catch (e:IOException){

            }
        }
        return false
    }
}
