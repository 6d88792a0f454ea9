/*
 * Hosts a camera scan screen that runs one of two scan engines, picked by
 * MelvenixApplication.isSupportTencentScan: a ScanCodeDetectView taken from the layout, or a
 * RemoteView built in code and added to a frame. onCreate builds the UI and the engine in a fixed
 * order, and the lifecycle callbacks are then forwarded only to the engine in use. A decoded code
 * plays a sound and pauses scanning, then goes to QrCodeTaskManager.scanTextFrom when the network
 * is up; when offline, scanning resumes after one second instead. An album button opens a media
 * picker, and the picked image is decoded with QrCodeTaskManager.scanLocal. The networkAvailable
 * flag is shared by onStart, the EventBus network subscriber and both result callbacks.
 */
package com.galvonex.scan

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.huawei.hms.hmsscankit.RemoteView
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.integration.GlideImageLoader
import com.melvenix.android.ui.MelveNixFragmentActivity
import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.LoadingDialog
import com.melvenix.android.util.ToastUtils
import com.melvenix.android.util.TrackUtil
import com.melvenix.android.util.toast.OppoToastUtils
import com.melvenix.client.databinding.ActQrcodeScanLayoutBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.tencent.scanlib.kit.QBarCodeKit
import com.tencent.scanlib.kit.QBarCustomerUICallback
import com.tencent.scanlib.model.ScanResultWithDetect
import com.tencent.scanlib.ui.ScanCodeDetectView
import com.galvonex.PermissionUtil.PermissionListener
import com.galvonex.PermissionUtil.PermissionUtil
import com.galvonex.checkin.event.DANetChangeEvent
import com.galvonex.common.util.NetworkUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.mediapicker.bean.BMediaFile
import com.galvonex.mediapicker.business.builder.MediaPicker
import com.galvonex.scan.manager.QrCodeTaskManager
import com.galvonex.scan.qrinterface.IQrCodeResultCallBack
import com.galvonex.utils.RxUtils
import com.galvonex.utils.TTPermissionUtils
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * Scan screen that uses one of two engines, chosen by MelvenixApplication.isSupportTencentScan:
 * Tencent's ScanCodeDetectView when it is true, otherwise Huawei's RemoteView. Every lifecycle
 * call is passed on only to the engine in use.
 */
class QRCodeScanActivity : MelveNixFragmentActivity(), View.OnClickListener {
    /**
     * Assigned only in initView; on the camera-permission path that happens inside the permission
     * callback, so code that touches the views must run after initView.
     */
    lateinit var binding: ActQrcodeScanLayoutBinding
    /**
     * Defaults to true when the extra is absent; it has to be read before initView, which uses it
     * to show or hide the album entry.
     */
    private var showAlbum = false
    /**
     * Created on first initScanView and reused; both engines call it on every accepted scan
     * result.
     */
    private var successUtil: ScanSuccessUtil? = null
    /**
     * Kept from onCreate so the RemoteView, which can be built later, still receives the saved
     * bundle in its own onCreate.
     */
    private var savedState: Bundle? = null
    /**
     * Refreshed in onStart and by each DANetChangeEvent; while false, scan results are not sent
     * for decoding.
     */
    private var networkAvailable = false

    /**
     * The only record of the light state: onClick flips it to get the new state, and
     * RemoteView.switchLight is given no target state at all.
     */
    private var flashlightOn = false
    /**
     * At most one of these two views is set, depending on isSupportTencentScan.
     */
    var tencentScanView: ScanCodeDetectView? = null
    var huaweiScanView: RemoteView? = null

    /**
     * 扫码框大小
     */
    val SCAN_FRAME_SIZE = 400

    /**
     * 切换闪光灯状态
     */
    private fun updateFlashlightState(on: Boolean) {
        // Any exception from the icon, label or tracking call shows the flashlight error toast; if
        // it is thrown before the assignment, flashlightOn keeps its old value.
        try {
            if (on) {
                // 切换到开灯效果
                binding.iconImage.setImageResource(R.drawable.qrcode_scan_light_open)
                binding.statusText.text = FlutterMultiLangModel.getFormattedText("qrcode_scan_light_close", null)
                flashlightOn = true
            } else {
                // 切换到 关灯效果
                binding.iconImage.setImageResource(R.drawable.qrcode_scan_light_close)
                binding.statusText.text = FlutterMultiLangModel.getFormattedText("flashlight", null)
                flashlightOn = false
            }
            // The tracked value is the new state, not the previous one.
            val flashLabel = if (on) "打开" else "关闭"
            TrackUtil.reportKeyValue("scan_flashlight", flashLabel)
        } catch (e: Exception) {
            ToastUtils.showShortToastText(
                this,
                FlutterMultiLangModel.getFormattedText("qrcode_scan_open_flashlight_error", null)
            )
        }
    }

    private fun initScanView() {
        if (successUtil == null) {
            successUtil = ScanSuccessUtil(this)
        }

        // Hidden for both engines; each engine shows its own container below.
        binding.previewSurface.visibility = View.GONE
        val density = resources.displayMetrics.density
        val windowWidth = resources.displayMetrics.widthPixels
        val windowHeight = resources.displayMetrics.heightPixels
        // Worked example on a 1080x2340 screen at density 2.75: 400 * 2.75 = 1100, so left = 540 -
        // 550 = -10, right = 1090, top = 1170 - 550 = 620, bottom = 1720. The box is centred and
        // can run past the screen edges.
        val scanFrameSize = (SCAN_FRAME_SIZE * density).toInt()
        val rect = Rect()
        rect.left = windowWidth / 2 - scanFrameSize / 2
        rect.right = windowWidth / 2 + scanFrameSize / 2
        rect.top = windowHeight / 2 - scanFrameSize / 2
        rect.bottom = windowHeight / 2 + scanFrameSize / 2
        // The rect is only used by the RemoteView engine; the ScanCodeDetectView path ignores it.
        if (MelvenixApplication.isSupportTencentScan) {
            initTencentScanView()
        } else {
            initHuaweiScanView(rect)
        }
    }

    private fun initHuaweiScanView(rect: Rect) {
        // The format value is passed to the builder as given.
        huaweiScanView = RemoteView.Builder().setContext(this).setBoundingBox(rect)
            .setFormat(
                8191
            ).build()
        // Lifecycle start for the RemoteView happens here with the bundle kept in onCreate, before
        // the view is attached.
        huaweiScanView?.onCreate(savedState)
        huaweiScanView?.onRequestPermissionsResult(1, arrayOf(), intArrayOf(), this)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // 将扫码view加到屏幕
        val huaweiScanView = findViewById<FrameLayout>(R.id.preview_scan_view)
        huaweiScanView.visibility = View.VISIBLE
        huaweiScanView.addView(this.huaweiScanView, params)
        // Set the result callback
        this.huaweiScanView?.setOnResultCallback { result ->
            if (result != null && result.isNotEmpty() && result[0] != null && !TextUtils.isEmpty(result[0].originalValue)) {
                val res = result[0].originalValue.trim()
                YZJLog.logDebug("scan code", "scan code equals: " + result[0].originalValue)
                successUtil?.playSoundAndVibrate()
                //暂停
                //pause
                this.huaweiScanView?.pauseContinuouslyScan()
                showNetworkToast(networkAvailable)
                // When offline, a resume is scheduled 1000 ms later and the return skips decoding,
                // so the user can retry the same code after the network toast.
                if (!networkAvailable) {
                    this.runOnUiThread {
                        getCompositeDisposable()?.add(
                            RxUtils.delayedEmit(Consumer<String> { text ->
                                this.huaweiScanView?.resumeContinuouslyScan()
                            },1000.toLong())
                        )
                    }
                    return@setOnResultCallback
                }
                //扫码之后解析码
                QrCodeTaskManager.scanTextFrom(this, res, "")
                    .setResultCallBack(object : IQrCodeResultCallBack {

                        // After the error toast nothing resumes scanning here.
                        override fun onError(data: String) {
                            ToastUtils.showShortToastText(
                                this@QRCodeScanActivity,
                                FlutterMultiLangModel.getFormattedText("toast_failed_read_qrcode", null)
                            )
                        }

                        override fun onRescan() {
                            //继续扫描
                            this@QRCodeScanActivity.huaweiScanView?.resumeContinuouslyScan()
                        }

                        // Nothing is done on success; scanning remains paused.
                        override fun onResult(type: Int, data: Any) {
                            //扫码结果回调
                        }
                    })

            } else {
                YZJLog.logToChannel("scan code", "call back scan code null ")
            }
        }
    }

    private fun initTencentScanView() {
        // Unlike the RemoteView, this view comes from the layout and is only made visible and
        // started here.
        tencentScanView = findViewById(R.id.tencent_scan_view)
        tencentScanView?.visibility = View.VISIBLE
        tencentScanView?.onCreate()

        // 开启硬件加速
        tencentScanView?.openHardWareAcc(this)

        tencentScanView?.setCustomerUICallback(object : QBarCustomerUICallback {
            override fun onFail(code: Int, msg: String?) {
                YZJLog.logDebug("scan code", "scan code equals: $msg, code: $code")
            }

            // The emitted text is ignored; the resume goes through the view's own onResume.
            private fun resumeTencentScan(text:String){
                tencentScanView?.onResume()
            }
            // The argument is not used; the delayed emit is added to the composite disposable the
            // same way as on the RemoteView path.
            private fun scheduleTencentResume(activity: QRCodeScanActivity){
                getCompositeDisposable()?.add(
                    RxUtils.delayedEmit(Consumer<String> { text ->
                        resumeTencentScan(text)
                    },1000.toLong())
                )
            }

            // Accepts the first result only when its scan data is non-empty, then pauses the view
            // with onPause, since this engine has no separate pause call for scanning.
            override fun onIdentityResultWithDetect(resultWithDetect: MutableList<ScanResultWithDetect>?) {
                if (resultWithDetect != null && resultWithDetect.isNotEmpty() && !TextUtils.isEmpty(
                        resultWithDetect[0].scanResult?.`data`
                    )
                ) {
                    // The elvis fallback to an empty string only applies if the data turns null
                    // after the check above.
                    val res = resultWithDetect[0].scanResult?.`data`?.trim() ?: ""
                    tencentScanView?.onPause()
                    YZJLog.logDebug("scan code", "scan code equals: $res")
                    successUtil?.playSoundAndVibrate()
                    showNetworkToast(networkAvailable)
                    // The offline branch returns before the decode and before the kit reset below,
                    // so the reset only runs after a result has been sent for decoding.
                    if (!networkAvailable) {
                        this@QRCodeScanActivity.runOnUiThread {
                           scheduleTencentResume(this@QRCodeScanActivity)
                        }
                        return
                    }
                    QrCodeTaskManager.scanTextFrom(this@QRCodeScanActivity, res, "")
                        .setResultCallBack(object : IQrCodeResultCallBack {
                            override fun onError(data: String) {
                                ToastUtils.showShortToastText(
                                    this@QRCodeScanActivity,
                                    FlutterMultiLangModel.getFormattedText("toast_failed_read_qrcode", null)
                                )
                            }
                            // Restarts detection after the task manager asks for another scan;
                            // onError leaves the view paused.
                            override fun onRescan() {
                                tencentScanView?.onResume()
                            }

                            override fun onResult(type: Int, data: Any?) {}
                        })
                    QBarCodeKit.getInstance().reset()
                }
            }
        })
    }

    /**
     * 读取是否显示相册Extra
     */
    private fun readShowAlbumExtra() {
        // A missing extra counts as true, so callers that do not set it, such as startQrcode, get
        // the album entry.
        showAlbum = intent.getBooleanExtra(INTENT_IS_SHOW_ALBUM, true)
    }

    /**
     * 打开相册选择器
     */
    fun openAlbumPicker() {
        SensorsManager.PlusmenuClick.trackPlusMenuClick("扫一扫", true, "相册")
        // Request code 102 is the one onActivityResult checks to pick up the chosen image.
        MediaPicker.newInstance(this)
            .setSingleType(true)
            .setFromJs(true)
            .launch(102)
    }

    private fun recognizeQrImage(path: String) {
        // The loading dialog is shown before the local decode starts and must be dismissed by the
        // callbacks.
        LoadingDialog.getInstance().showLoading(
            this, FlutterMultiLangModel.getFormattedText("recognizing", null)
        )
        // The loading dialog is dismissed in onError and onResult. onRescan leaves it
        // showing.
        QrCodeTaskManager.scanLocal(
            this, path, ""
        )
            .setResultCallBack(object : IQrCodeResultCallBack {
                override fun onError(data: String) {
                    LoadingDialog.getInstance().dismissLoading()
                    ToastUtils.showShortToastText(
                        this@QRCodeScanActivity,
                        FlutterMultiLangModel.getFormattedText("toast_failed_verify_qrcode", null)
                    )
                }

                override fun onRescan() {

                }

                override fun onResult(type: Int, data: Any) {
                    LoadingDialog.getInstance().dismissLoading()
                }
            })
    }

    /**
     * Shows the toast on each call made while offline, and does nothing when online.
     */
    private fun showNetworkToast(available: Boolean) {
        if (!available) {
            val tipText = FlutterMultiLangModel.getFormattedText("toast_net_not_available", null)
            OppoToastUtils.showText(tipText, this)
        }
    }

    private fun initView() {
        // Inflates the layout and sets binding; everything below and the whole of initScanView
        // rely on it.
        binding = DataBindingUtil.setContentView(this, R.layout.act_qrcode_scan_layout)
        initActionBar(this)
        binding.iconImage.setOnClickListener(this)
        binding.tipText.visibility = if (showAlbum) View.VISIBLE else View.GONE
        // The album entry asks for image file access first; a refusal is silently ignored and only
        // success opens the picker.
        binding.tipText.setOnClickListener {
            // 权限判断：读取文件功能
            TTPermissionUtils.requestFileTypePermissions(
                this,
                object : PermissionListener {
                    override fun onFailed(code: Int, permissions: MutableList<String>?) {
                    }

                    override fun onSucceed(code: Int, permissions: MutableList<String>?) {
                        openAlbumPicker()
                    }
                },
                TTPermissionUtils.FileType.IMAGE
            )
        }
        // INVISIBLE rather than GONE keeps the space of the flashlight controls in the layout on
        // devices without a flash.
        if (hasFlashlight()) {
            binding.iconImage.visibility = View.VISIBLE
            binding.statusText.visibility = View.VISIBLE
        } else {
            binding.iconImage.visibility = View.INVISIBLE
            binding.statusText.visibility = View.INVISIBLE
        }
    }

    /**
     * 是否具有闪光灯
     */
    fun hasFlashlight(): Boolean {
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    }

    /**
     * Applies sticky immersive flags so the preview fills the screen, and on API 28 and above lets
     * the window extend into the short-edge display cutout.
     */
    protected fun hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        val v = window.decorView
        v.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // 28
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
    }

    override fun initTitleBar() {
        super.initTitleBar()
        mTitleBar.setBtnStyleLight(false)
        mTitleBar.setLeftBtnText(
            FlutterMultiLangModel.getFormattedText("qrcode_cancel", null)
        )
        mTitleBar.setRightBtnStatus(0)
        mTitleBar.setTopTitleString(
            FlutterMultiLangModel.getFormattedText("qrcode_scan", null)
        )

        mTitleBar.setRightBtnText(
            FlutterMultiLangModel.getFormattedText("qrcode_complete", null)
        )

        // The transparent title bar with white texts lets the camera preview show behind it.
        mTitleBar.setTitleBgColorAndStyle(R.color.transparent_bg, false, false)
        mTitleBar.setLeftBtnTextColor(R.color.text_common_withe)
        mTitleBar.setRightBtnTextColor(R.color.text_common_withe)
        mTitleBar.topTitleView.setTextColor(resources.getColor(R.color.text_common_withe))
        // The right button just closes the screen; no scan result is returned from here.
        mTitleBar.setTopRightClickListener {
            finish()
        }
    }

    /**
     * Delivered on the main thread; null events are ignored, and each event that reports no
     * connection shows the offline toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyNetworkChange(networkEvent: DANetChangeEvent?) {
        networkEvent?.let {
            networkAvailable = it.isConnected
            showNetworkToast(networkAvailable)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores any result other than RESULT_OK, so a cancelled picker does nothing.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 102) {
            if (data == null) {
                YZJLog.error("QRCodeScanActivity", "onActivityResult: data is null")
                return
            }
            // Only the first picked file is used; a missing, empty or null-first list is logged
            // and dropped.
            val urls =
                AndroidUtils.castTo<List<BMediaFile>>(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"))
            if (urls == null || urls.isEmpty() || urls.get(0) == null) {
                YZJLog.error("QRCodeScanActivity", "onActivityResult: urls is null or empty")
                return
            }

            // 获取图片文件，不存在时取缓存文件
            var file: File? = File(urls[0].getPath())
            // The non-null assertion holds because the File was just created; if the path is not
            // on disk, the image loader's cache file for that path is tried.
            if (!file!!.exists()) {
                file = GlideImageLoader.getCacheFileForUrl(this, urls[0].getPath())
            }
            // When neither the file nor a cached copy exists, nothing is shown to the user.
            if (file != null) {
                val path = file.absolutePath
                recognizeQrImage(path)
            }
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.iv_qrcode_light_open) {
            // The new state comes from flashlightOn; the ScanCodeDetectView gets it explicitly,
            // while the RemoteView simply toggles its light.
            val newState = !flashlightOn
            if (!MelvenixApplication.isSupportTencentScan) {
                huaweiScanView?.switchLight()
            } else {
                tencentScanView?.setFlashIsOpen(newState)
            }
            updateFlashlightState(newState)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before anything else so network events are received even while the permission
        // prompt is open; unregistered in onDestroy.
        EventBus.getDefault().register(this)
        savedState = savedInstanceState
        // Only the ScanCodeDetectView path asks for the camera permission here and builds the
        // screen after it is granted; denial toasts and closes. The RemoteView path builds the
        // screen at once.
        if (MelvenixApplication.isSupportTencentScan) {
            TTPermissionUtils.requestPermissions(this, object : PermissionListener {
                override fun onFailed(code: Int, permissions: MutableList<String>?) {
                    ToastUtils.showShortToastText(
                        this@QRCodeScanActivity,
                        FlutterMultiLangModel.getFormattedText("permission_fail_camera", null)
                    )
                    finish()
                }

                override fun onSucceed(code: Int, permissions: MutableList<String>?) {
                    hideBottomUIMenu()
                    // Order matters: the album extra is read before initView uses it, and initView
                    // sets binding before initScanView touches it.
                    readShowAlbumExtra()
                    initView()
                    initScanView()
                }
            }, Manifest.permission.CAMERA)
        } else {
            hideBottomUIMenu()
            readShowAlbumExtra()
            initView()
            initScanView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown goes only to the engine in use; the other view is null and would be skipped
        // anyway.
        if (!MelvenixApplication.isSupportTencentScan) {
            huaweiScanView?.onDestroy()
        } else {
            tencentScanView?.onDestroy()
        }
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        if (!MelvenixApplication.isSupportTencentScan) {
            huaweiScanView?.onPause()
        } else {
            tencentScanView?.onPause()
        }
    }

    override fun onRequestPermissionsResult(
        request: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Results are tracked first, then only the first permission and first grant value decide
        // what happens.
        super.onRequestPermissionsResult(request, permissions, grantResults)

        SensorsManager.Permission.trackPermissionResults(
            permissions,
            grantResults,
            PermissionUtil.getQualifiedName(this)
        )

        if (permissions.isEmpty()) {
            return
        }
        // A denied camera permission closes the screen.
        if (Manifest.permission.CAMERA == permissions[0] && grantResults.isNotEmpty() && PackageManager.PERMISSION_DENIED == grantResults[0]) {
            ToastUtils.showShortToastText(
                this,
                FlutterMultiLangModel.getFormattedText("permission_fail_camera", null)
            )
            finish()
            return
        }
        // A denied storage permission only shows a toast and keeps scanning.
        if (Manifest.permission.READ_EXTERNAL_STORAGE == permissions[0]
            && grantResults.isNotEmpty()
            && PackageManager.PERMISSION_DENIED == grantResults[0]
        ) {
            ToastUtils.showShortToastText(
                this,
                FlutterMultiLangModel.getFormattedText("permission_storage", null)
            )
            return
        }
        // The picker opens only for the storage request code and only when no denial was matched
        // above.
        if (request == DEFINED_STORAGE_CODE) {
            openAlbumPicker()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!MelvenixApplication.isSupportTencentScan) {
            huaweiScanView?.onResume()
        } else {
            tencentScanView?.onResume()
        }
    }

    @SuppressLint("MissingPermission")
    override fun onStart() {
        super.onStart()
        // Only the RemoteView receives onStart; the ScanCodeDetectView has none here.
        if (!MelvenixApplication.isSupportTencentScan) {
            huaweiScanView?.onStart()
        }
        // Network state is read again on every start, so returning to the screen offline shows the
        // toast.
        networkAvailable = NetworkUtils.isNetworkAvailable()

        showNetworkToast(networkAvailable)
    }

    override fun onStop() {
        super.onStop()
        // As in onPause, only the engine in use is stopped.
        if (!MelvenixApplication.isSupportTencentScan) {
            huaweiScanView?.onStop()
        } else {
            tencentScanView?.onStop()
        }
    }

    companion object {
        const val DEFINED_CAMERA_CODE = 1
        const val DEFINED_STORAGE_CODE = 2
        const val MODE_QRCODE = 0
        const val INTENT_IS_SHOW_ALBUM = "intent_is_show_album"
        const val CAMERA_MODE_KEY = "mode_tag"

        const val INTENT_CODE_FORMAT_TYPE = "intent_code_format_type"
        /**
         * 打开二维码扫码界面
         *
         * @param activity 来源Activity
         */
        @JvmStatic
        fun startQrcode(activity: Activity) {
            // Puts MODE_QRCODE under CAMERA_MODE_KEY and leaves INTENT_IS_SHOW_ALBUM unset, so the
            // album entry is shown.
            val intent = Intent(activity, QRCodeScanActivity::class.java)
            intent.putExtra(CAMERA_MODE_KEY, MODE_QRCODE)
            activity.startActivity(intent)
        }
    }
}
