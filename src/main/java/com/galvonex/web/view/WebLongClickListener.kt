/*
 * Turns a long press on a web view into a bottom-sheet menu whose items depend on what was
 * pressed: copying a link, saving or copying an image address, and opening a QR code found in the
 * image. The view's long-click callback and a touch-fed GestureDetector both push into one
 * subject, which is throttled and then calls process on the main thread. process reads the
 * hit-test result, fills menuItems with string resource ids and shows the dialog. Image hits also
 * start an asynchronous Glide download or a view screenshot that is scanned for a QR code, which
 * can add a QR item and present the menu later. Every press increments session, and each
 * asynchronous callback drops its result if the value it captured has changed or the activity is
 * gone.
 */
package com.galvonex.web.view

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.webkit.URLUtil
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.util.ActivityUtils
import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.Base64
import com.melvenix.android.util.PictureSaveUtil
import com.melvenix.android.util.StringUtils
import com.melvenix.android.util.ToastUtils
import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.dornemex.emp.shell.module.AppSPConfigModule
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FilenameUtils
import com.ocrm.im.R
import com.galvonex.common.util.ImageUtil
import com.galvonex.common.util.ScreenUtils
import com.galvonex.concurrent.RxTask
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.qrcode.QRCodeResult
import com.galvonex.scan.manager.QrCodeTaskManager
import com.galvonex.scan.qrinterface.IQrCodeResultCallBack
import com.galvonex.scan.qrinterface.SampleQrCodeResultCallback
import com.galvonex.upm.UPMPermUtil
import com.galvonex.utils.UploadFileTransUtil
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit
import ru.truba.touchgallery.bean.ImageInfo

/**
 *  WebView 长按处理：按命中类型展示保存图片、复制链接、识别二维码等菜单。
 */
class WebLongClickListener(
    private val activity: Activity,
    private val anchorView: View,
    private val resultGet: WebHitTestResult.Get,
    private val webViewSetting: IWebViewSetting
) : View.OnLongClickListener, View.OnTouchListener {
    /**
     * Receives one Unit for each long press from either source; registerLongPressStream throttles
     * it, so both sources firing for one hold lead to a single process call.
     */
    private val longPressSubject = PublishSubject.create<Unit>()
    /**
     * Holds the long-press subscription; release clears it, and presses are then no longer
     * processed because the subscription is made only once, in init.
     */
    private val disposables = CompositeDisposable()

    /**
     * Created on first use by onTouch; it only observes touches and reports long presses into the
     * same subject as onLongClick.
     */
    private val gestureDetector: GestureDetector by lazy {
        GestureDetector(
            activity,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onLongPress(e: MotionEvent) {
                    emitLongPress()
                }
            })
    }
    /**
     * The hit-test extra of the latest press, used as the address copied by both copy items and as
     * the image source for saving and QR detection.
     */
    private var imageUrl: String? = null
    /**
     * Text of the QR code found for the current press; reset before each image scan and read by
     * scanQrTextFromMenu.
     */
    private var qrText: String? = null

    /**
     * String resource ids in display order; the dialog's selected index is looked up here and
     * menuLabels maps the same list, so labels and actions stay aligned.
     */
    private val menuItems = mutableListOf<Int>()
    private var bottomDialog: WebLongClickBottomDialog? = null
    /**
     * Kept so a newer QR download or release can cancel the pending one through clearFileTarget.
     */
    private var fileTarget: Target<File>? = null
    /**
     * Kept so a newer save or release can cancel the pending bitmap load through
     * clearBitmapTarget.
     */
    private var bitmapTarget: Target<Bitmap>? = null

    /**
     * Increments on every press and on release. Example: a download started with session 3
     * finishes after a second press moved it to 4, so its result is ignored.
     */
    private var session: Long = 0L

    /**
     * Returns the existing dialog or builds one whose selection callback routes the index to
     * onMenuItemClick, storing it so later calls reuse it.
     */
    private fun ensureBottomDialog(): WebLongClickBottomDialog {
        return (bottomDialog
            ?: WebLongClickBottomDialog().apply {
                setMenuListener(object : OnWebLongClickMenuListener {
                    override fun onMenuItemSelected(index: Int) {
                        onMenuItemClick(index)
                    }
                })
        }).also { bottomDialog = it }
    }

    /**
     * Invalidates every outstanding callback without starting a new press.
     */
    private fun bumpSession() {
        session++
    }

    private fun isActivityAlive(activity: Activity): Boolean {
        return !activity.isFinishing && !activity.isDestroyed
    }

    private fun isMenuShowing(): Boolean {
        return bottomDialog?.dialog?.isShowing == true
    }

    private fun isCurrentSession(session: Long): Boolean {
        return session == this.session
    }

    /**
     * Requires both the same press and a living host activity; callbacks that may show UI use
     * this, while some that only log check the session alone.
     */
    private fun isSessionValid(session: Long): Boolean {
        return isCurrentSession(session) && isActivityAlive(activity)
    }

    private fun menuLabels(): List<String> {
        return menuItems.map { AndroidUtils.getStringRes(it) }
    }

    /**
     * An index outside menuItems yields null and matches no branch. Both copy items copy imageUrl,
     * and only while the save-media permission is held.
     */
    private fun onMenuItemClick(index: Int) {
        when (menuItems.getOrNull(index)) {
            R.string.webview_save_image -> saveImage()
            R.string.webview_copy_link, R.string.webview_copy_image_url -> {
                if (!canSaveMedia()) return
                ActivityUtils.copyText(AndroidUtils.getAppContext(), imageUrl)
            }
            R.string.btn_dialog_qrcode -> scanQrTextFromMenu()
        }
    }

    /**
     * Save and copy-address items need the save-media permission, but QR detection runs
     * regardless, so a press without it can still end with a menu holding only the QR item.
     */
    private fun addImageMenuItems(session: Long) {
        if (canSaveMedia()) {
            menuItems.addAll(
                listOf(
                    R.string.webview_save_image,
                    R.string.webview_copy_image_url
                )
            )
        }
        // Clears the previous press's QR text so the QR action cannot open stale content.
        qrText = null
        processImageQrCode(session)
    }

    /**
     * Receives every detection result; it adds the QR item at most once per press and presents the
     * menu again with that item.
     */
    private fun onQrJudgeComplete(session: Long, result: Any?) {
        if (!isSessionValid(session)) {
            YZJLog.debug(TAG, "onQrJudgeComplete: stale session or activity gone, session=$session")
            return
        }

        // Any result that is not a QRCodeResult, including null, means no code was found and
        // leaves the menu unchanged.
        val qr = result as? QRCodeResult ?: run {
            YZJLog.debug(TAG, "onQrJudgeComplete: no qr code")
            return
        }

        // Stops a second result for the same press from adding a duplicate entry.
        if (menuItems.contains(R.string.btn_dialog_qrcode)) {
            YZJLog.debug(TAG, "onQrJudgeComplete: qrcode menu already added")
            return
        }

        qrText = qr.text
        menuItems.add(R.string.btn_dialog_qrcode)
        YZJLog.debug(TAG, "onQrJudgeComplete: qr detected, session=$session, text=$qrText")
        presentMenu(session)
    }

    /**
     * A stale press returns silently. Unless a menu is already showing, the host must be a
     * FragmentActivity, because showing the dialog needs its fragment manager.
     */
    private fun presentMenu(session: Long) {
        if (!isCurrentSession(session)) return

        val menuActivity = resolveActivity() as? FragmentActivity
        if (!isMenuShowing() && menuActivity == null) {
            YZJLog.error(TAG, "presentMenu: invalid host activity, session=$session")
            return
        }

        val dialog = ensureBottomDialog()
        // Labels are set before either branch, so both a new show and an already visible dialog
        // get the current item list.
        dialog.withData(menuLabels())
        YZJLog.debug(
            TAG,
            "presentMenu: session=$session, items=${menuLabels()}, showing=${isMenuShowing()}"
        )

        // A visible dialog is not shown again; only dismissIfShowing is called on it, and a false
        // return is logged.
        if (isMenuShowing()) {
            if (!dialog.dismissIfShowing()) {
                YZJLog.debug(TAG, "presentMenu: adapter not ready, session=$session")
            }
        } else {
            menuActivity?.let {
                dialog.show(it.supportFragmentManager, "WebLongClickBottomDialog")
            }
        }
    }

    /**
     * The pre-incremented value becomes both the stored session and the one passed to every
     * asynchronous step, so work still running from earlier presses becomes stale.
     */
    private fun process() {
        val s = ++session

        val hitTestResult = resultGet.webHitTestResult
        val hitTestType = hitTestResult.type
        // Items and address are reset on every press, even when the type is later ignored.
        menuItems.clear()
        imageUrl = hitTestResult.extra
        YZJLog.debug(
            TAG,
            "process: session=$s, hitTestType=$hitTestType, imgUrl=$imageUrl"
        )

        when (hitTestType) {
            // These types offer only the copy item, and only with the save-media permission;
            // without it menuItems stays empty and no menu appears.
            1, 7 -> {
                if (canSaveMedia()) {
                    menuItems.add(R.string.webview_copy_link)
                }
            }
            // Type 5, logged as IMAGE_TYPE, needs a non-empty address; types 6 and 8 go straight
            // to image handling, where an empty address falls back to a screenshot scan.
            5 -> {
                if (imageUrl.isNullOrEmpty()) {
                    YZJLog.debug(TAG, "process: IMAGE_TYPE but imgUrl empty, skip")
                    return
                }
                addImageMenuItems(s)
            }
            6, 8 -> addImageMenuItems(s)
            else -> {
                YZJLog.debug(TAG, "process: ignore, unknown hitTestType=$hitTestType")
                return
            }
        }

        YZJLog.debug(
            TAG,
            "process: show menu, session=$s, itemCount=${menuItems.size}, hasSaveMediaPerm=${canSaveMedia()}"
        )

        // For image presses the QR scan may still be running; if it finds a code,
        // onQrJudgeComplete presents the menu later even when this check skipped it.
        if (menuItems.isNotEmpty()) {
            presentMenu(s)
        }
    }

    /**
     * Uses the downloaded image when an address exists, otherwise a screenshot of anchorView.
     */
    private fun processImageQrCode(session: Long) {
        YZJLog.debug(TAG, "processImageQrCode: session=$session, imgUrl=$imageUrl")
        if (!isSessionValid(session)) {
            YZJLog.debug(TAG, "processImageQrCode: stale session or activity not alive, skip")
            return
        }

        val url = imageUrl
        if (url.isNullOrEmpty()) {
            YZJLog.debug(TAG, "processImageQrCode: imgUrl empty, fallback screen qr scan")
            processScreenQrCode(session)
            return
        }

        loadImageForQr(session, url)
    }
    /**
     * Downloads the image as a file with the same cookie-aware source used for saving, then passes
     * its path to the QR path scanner.
     */
    private fun loadImageForQr(session: Long, url: String) {
        val loadUrl = glideSource(url)
        val hasCookie = !webViewSetting.getCookie(url).isNullOrEmpty()
        YZJLog.debug(
            TAG,
            "processImageQrCode: glide load, hasCookie=$hasCookie, glideUrl=$loadUrl"
        )

        // Cancels the previous press's download so its target cannot deliver into this one.
        clearFileTarget()

        fileTarget = object : SimpleTarget<File>() {
            // A failed download is only logged; the menu keeps whatever items process added.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                if (!isCurrentSession(session)) {
                    return
                }
                YZJLog.error(TAG, "processImageQrCode: glide download failed, imgUrl=$url")
            }

            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                // Needs a living activity as well as the current session, because the scan result
                // may present the menu.
                if (!isSessionValid(session)) {
                    YZJLog.debug(
                        TAG,
                        "processImageQrCode: stale session on download success, skip",
                    )
                    return
                }
                YZJLog.debug(
                    TAG,
                    "processImageQrCode: glide download success, path=${resource.absolutePath}",
                )
                QrCodeTaskManager.judgePath(resource.absolutePath)
                    .execute(qrCallback(session))
            }
        }

        Glide.with(activity)
            .download(loadUrl)
            .into(fileTarget!!)
    }

    /**
     * 图片地址为空时，截取 anchorView 识别二维码。
     */
    private fun processScreenQrCode(session: Long) {

        if (!isSessionValid(session)) return

        // The screenshot may be null; it is still handed to judgeBitmap together with the
        // session-bound callback.
        val bitmap = ScreenUtils.viewToBitmap(anchorView)
        bitmap?.let {
            YZJLog.debug(
                TAG,
                "processScreenQrCode: screenshot bitmap ${it.width}x${it.height}, byteCount=${it.byteCount}"
            )
        } ?: YZJLog.debug(
            TAG,
            "processScreenQrCode: screenshot bitmap is null, view=${anchorView.width}x${anchorView.height}"
        )

        QrCodeTaskManager.judgeBitmap(bitmap, qrCallback(session)).start()
    }

    /**
     * Data URLs carrying base64 are decoded locally; every other address is loaded through Glide.
     * The permission is checked again at tap time, not only when the menu was built.
     */
    private fun saveImage() {
        val url = imageUrl
        if (!isActivityAlive(activity) || url.isNullOrEmpty() || !canSaveMedia()) return

        when {
            url.startsWith("data:") && url.contains("base64,") -> decodeBase64Image(url)
            else -> saveRemoteImage(url)
        }
    }

    /**
     * Decodes inside the RxTask observable and saves in setOnNext. Only the text after the first
     * "base64," is decoded; a decoding error is swallowed by runCatching, so nothing is emitted.
     * The upload log gets the bitmap's byte count, or 0 when the bytes do not form a bitmap.
     */
    private fun decodeBase64Image(url: String) {
        RxTask.ofSlowDb<Bitmap>()
            .fromObservable { emitter: ObservableEmitter<Bitmap> ->
                if (!isActivityAlive(activity)) {
                    emitter.onComplete()
                    return@fromObservable
                }

                val base64 = url.substringAfter("base64,", "")
                if (base64.isNotEmpty()) {
                    runCatching { Base64.decode(base64) }.getOrNull()?.let { bytes ->
                        val bitmap = ImageUtil.decodeBitmap(bytes)
                        val fileName = FilenameUtils.getFileName(url)
                        if (bitmap != null) {
                            emitter.onNext(bitmap)
                            uploadImageFile(fileName, bitmap.byteCount.toLong())
                        } else {
                            uploadImageFile(fileName, 0L)
                        }
                    }
                }
                // Reached on every path, including empty or undecodable data, so the task finishes
                // even without a value.
                emitter.onComplete()
            }
            .setOnNext { bitmap -> saveDecodedBitmap(bitmap) }
            .subscribe()
    }

    /**
     * The file is named from the current epoch milliseconds plus ".png".
     */
    private fun saveDecodedBitmap(bitmap: Bitmap) {
        if (!isActivityAlive(activity)) return
        PictureSaveUtil.saveBitmap(
            activity,
            bitmap,
            "${System.currentTimeMillis()}.png"
        )
    }

    /**
     * Both caches are bypassed, so the image is fetched again instead of served from a cached
     * copy. A bitmap with zero bytes counts as failure and shows the toast; otherwise an upload
     * log is sent and the bitmap saved under buildFileName.
     */
    private fun saveRemoteImage(url: String) {
        // Cancels an earlier save still in flight before the target is replaced.
        clearBitmapTarget()

        bitmapTarget = object : SimpleTarget<Bitmap>() {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                if (isActivityAlive(activity)) showSaveFailed()
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                if (!isActivityAlive(activity)) return
                if (resource.byteCount > 0) {
                    val fileName = buildFileName(url)
                    uploadImageFile(fileName, resource.byteCount.toLong())
                    PictureSaveUtil.saveBitmap(activity, resource, fileName)
                } else {
                    showSaveFailed()
                }
            }
        }

        Glide.with(activity)
            .asBitmap()
            .load(glideSource(url))
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(bitmapTarget!!)
    }

    private fun showSaveFailed() {
        ToastUtils.showShortToastById(
            MelvenixApplication.getContext(),
            R.string.save_failed
        )
    }

    /** 存在 Cookie 时，图片请求携带 Cookie，应用自己的域名再带 openToken。 */
    private fun glideSource(url: String): Any {
        val cookie = webViewSetting.getCookie(url)
        // Without a cookie the plain URL string is loaded. With one, the request carries the
        // Cookie header, and the openToken header only for the app's own hosts, hence the Any
        // return type.
        if (cookie.isNullOrEmpty()) return url
        return GlideUrl(
            url,
            LazyHeaders.Builder()
                .addHeader("Cookie", cookie)
                .apply {
                    if (UrlUtils.isInternalUrl(url)) addHeader("openToken", AppSPConfigModule.getInstance().openToken)
                }
                .build()
        )
    }

    /**
     * Examples: a guessed name "photo.bin" becomes "photo.jpg", and a name with no dot such as
     * "image" becomes "image.jpg".
     */
    private fun buildFileName(url: String): String {
        var name = URLUtil.guessFileName(url, null, "image/jpeg")
        if (name.endsWith(".bin")) name = name.replace(".bin", ".jpg")
        if (name == "downloadfile.bin") name = UUID.randomUUID().toString() + ".jpg"
        if (!name.contains(".")) name += ".jpg"
        return name
    }

    /**
     * Cancels loads tied to anchorView and both stored targets; any error is only logged so
     * release can continue.
     */
    private fun clearGlideRequests() {
        try {
            Glide.with(activity).clear(anchorView)
            clearFileTarget()
            clearBitmapTarget()
        } catch (e: Throwable) {
            YZJLog.debug(TAG, "clearGlideRequests: ${e.message}")
        }
    }

    /**
     * Clearing failures are ignored; callers null the field either way.
     */
    private fun clearTarget(target: Target<*>?) {
        if (target == null) return
        runCatching {
            Glide.with(activity).clear(target)
        }
    }

    private fun clearFileTarget() {
        clearTarget(fileTarget)
        fileTarget = null
    }

    private fun clearBitmapTarget() {
        clearTarget(bitmapTarget)
        bitmapTarget = null
    }

    /**
     * Results from an earlier press are dropped before the superclass handlers run. Every current
     * result is forwarded to onQrJudgeComplete whether or not a code was recognised, and that
     * method decides what to do.
     */
    private fun qrCallback(session: Long): IQrCodeResultCallBack {
        return object : SampleQrCodeResultCallback() {
            override fun onError(error: String?) {
                if (!isCurrentSession(session)) return
                super.onError(error)
                YZJLog.error(TAG, "onResultFail: $error")
            }

            override fun onResult(operateType: Int, result: Any?) {
                if (!isCurrentSession(session)) {
                    YZJLog.debug(TAG, "onResultSuccess: stale session=$session")
                    return
                }
                super.onResult(operateType, result)
                val qrText = (result as? QRCodeResult)?.text
                val resultInfo = qrText
                    ?.let { "qrText=$it" }
                    ?: "no qr code detected"
                YZJLog.debug(
                    TAG,
                    "onResultSuccess: operateType=$operateType, $resultInfo"
                )
                onQrJudgeComplete(session, result)
            }
        }
    }

    /**
     * Acts on the text stored by onQrJudgeComplete and shows a translated toast if the scan-text
     * task reports an error.
     */
    private fun scanQrTextFromMenu() {
        val text = qrText
        if (!isActivityAlive(activity) || StringUtils.isEmpty(text)) return

        QrCodeTaskManager.scanText(activity, text)
            .execute(object : SampleQrCodeResultCallback() {
                override fun onError(error: String?) {
                    super.onError(error)
                    ToastUtils.showShortToastText(
                        activity,
                        FlutterMultiLangModel.getFormattedText(
                            "toast_failed_decode_qrcode",
                            null
                        )
                    )
                }
            })
    }

    /**
     * Does nothing when imageUrl is null; the server id is derived from the address through
     * getFileNameFromPath.
     */
    private fun uploadImageFile(fileName: String, size: Long) {
        val url = imageUrl ?: return
        val imageInfo = ImageInfo().apply {
            mUrl = url
            this.fileName = fileName
            mSize = size
            idOnServer = UploadFileTransUtil.getFileNameFromPath(url)
        }
        UploadFileTransUtil.uploadImageLog(0, listOf(imageInfo), 2, "")
    }

    /** 返回可用的宿主 Activity：优先使用构造时传入的 activity，否则取当前 Activity。 */
    private fun resolveActivity(): Activity? {
        if (isActivityAlive(activity)) return activity
        // Reached only when the constructor's activity is finishing or destroyed; the current
        // activity is used only if it is alive, otherwise null.
        val current = YzjFoundationEnv.getCurrentActivity() ?: return null
        return current.takeIf { isActivityAlive(it) }
    }

    /**
     * Returns false so the long click is not consumed and the view's own long-click handling still
     * runs.
     */
    override fun onLongClick(v: View): Boolean {
        emitLongPress()
        return false
    }

    private fun emitLongPress() {
        longPressSubject.onNext(Unit)
    }

    private fun processLongPress() {
        process()
    }

    /**
     * Bumping the session first makes every in-flight download or scan drop its result; then the
     * stream stops, the dialog closes, Glide loads are cancelled and the dialog reference is
     * dropped.
     */
    fun release() {
        bumpSession()
        disposables.clear()
        dismissBottomDialog()
        clearGlideRequests()
        bottomDialog = null
    }

    /**
     * Only a dialog attached to a fragment manager is dismissed; dismissAllowingStateLoss avoids
     * the state-loss exception after the host saved its state, and other failures are logged.
     */
    private fun dismissBottomDialog() {
        bottomDialog.takeIf { it?.isAdded == true }?.let {
            try {
                it.dismissAllowingStateLoss()
            } catch (e: Throwable) {
                YZJLog.error(TAG, "dismissBottomDialog: ${e.message}")
            }
        }
    }

    /**
     * Checked when building items and again when acting on save or copy.
     */
    private fun canSaveMedia(): Boolean {
        return UPMPermUtil.hasSaveMediaLocal()
    }

    // 长按事件流经 500ms 时间窗口处理后在主线程触发 process
    private fun registerLongPressStream() {
        // throttleFirst passes the first press and drops further ones for 500 ms, delivering on
        // the main thread; for example, onLongClick and the gesture detector both firing for one
        // hold yield one process call.
        val d = longPressSubject.throttleFirst(
            500,
            TimeUnit.MILLISECONDS,
            AndroidSchedulers.mainThread()
        )
            .subscribe(
                { processLongPress() },
                { e -> YZJLog.error(TAG, "longPress stream error: ${e.message}")}
            )
        disposables.add(d)
    }

    /**
     * Every touch is fed to the detector and false is returned, so the touch is never consumed and
     * the view still handles it.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        return false
    }

    /**
     * Placed after all property initializers, so the subject and disposables already exist when
     * the subscription is made.
     */
    init {
        registerLongPressStream()
    }

    companion object {
        private const val TAG = "WebLongClickListener"
    }
}
