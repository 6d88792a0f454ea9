/*
 * Runs a camera screen that reads QR codes and barcodes by one of two paths, chosen by the
 * code-format extra. With no format, it embeds a scanning SDK view: the HMS RemoteView or the QBar
 * ScanCodeDetectView, picked by MelvenixApplication.isSupportTencentScan. With a format, it drives
 * its own SurfaceView through CameraOperation and a CommonHandler that delivers decoded results.
 * onCreate reads the extras, builds the layout and scan frame, then attaches the SDK view or waits
 * for the surface before opening the camera, and every lifecycle callback repeats this split. Each
 * accepted code is announced with sound and vibration, then either counted toward a multi-scan
 * target or handed to QrCodeTaskManager, and ScanSpeedUtil gets timing marks at each step. An
 * album pick is decoded the same way, while flash, pinch zoom, network events and permission
 * results adjust the running session.
 */
package com.galvonex.scan

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.ScaleGestureDetector
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanBase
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
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HwScanCodeTypeUtil
import com.dornemex.xuntong.lightapp.runtime.sa.utils.TencentScanCodeTypeUtil
import com.ocrm.im.R
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.tencent.scanlib.kit.QBarCodeKit
import com.tencent.scanlib.kit.QBarCustomerUICallback
import com.tencent.scanlib.model.ScanResult
import com.tencent.scanlib.model.ScanResultWithDetect
import com.tencent.scanlib.ui.ScanCodeDetectView
import com.galvonex.PermissionUtil.PermissionListener
import com.galvonex.PermissionUtil.PermissionUtil
import com.galvonex.checkin.event.DANetChangeEvent
import com.galvonex.common.util.NetworkUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.mediapicker.bean.BMediaFile
import com.galvonex.mediapicker.business.builder.MediaPicker
import com.galvonex.qrcode.QRCodeFormat
import com.galvonex.qrcode.QRCodeResult
import com.galvonex.scan.handle.CameraOperation
import com.galvonex.scan.handle.CommonHandler
import com.galvonex.scan.manager.QrCodeScanResultManager
import com.galvonex.scan.manager.QrCodeTaskManager
import com.galvonex.scan.qrinterface.IQrCodeResultCallBack
import com.galvonex.utils.RxUtils
import com.galvonex.utils.TTPermissionUtils
import java.io.File
import java.io.IOException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Open activity. Its onClick only reacts to the iv_qrcode_light_open id, which toggles the torch
 * and then the flash UI through updateFlashlight.
 */
open class QRCodeScanCompatibleActivity : MelveNixFragmentActivity(),
    View.OnClickListener {

    /**
     * Intent extra keys read by readIntentExtras, plus mode and request-code constants. When
     * absent, the multi-scan extras default to a count of 2 and an interval of 1000 ms.
     */
    companion object {
        const val CAMERA_MODE_KEY = "mode_tag"
        const val MODE_QRCODE = 0
        const val INTENT_CODE_FORMAT_TYPE = "intent_code_format_type"
        const val INTENT_IS_SHOW_ALBUM = "intent_is_show_album"
        const val INTENT_IS_FROM_TYPE_KEY = "intent_is_from_type_key"
        const val IS_FROM_LIGHTAPP = "is_from_lightapp"
        const val IS_FROM_LIGHTAPP_AND_PARSE = "is_from_lightap_parse"

        const val INTENT_IS_MULTI_SCAN = "intent_is_multi_scan"
        const val INTENT_MULTI_COUNT = "intent_is_multi_targetCount"
        const val INTENT_MULTI_INTERVAL_TIME = "intent_is_multi_intervalTime"
        const val QRCODE_LIST_DATA = "qrcode_list_data"
        const val SCAN_TYPE_CODE_CLASS_KEY = "scan_type_code_class_key"

        const val DEFINED_CAMERA_CODE = 1
        /**
         * Its value 2 equals the literal requestCode that onRequestPermissionsResult treats as the
         * album request.
         */
        const val DEFINED_STORAGE_CODE = 2
        /**
         * Passed to scannerView.setParams in initView. The scanMode field uses the same 0 and 1
         * for barCode and qrCode.
         */
        const val MODE_BAR_CODE_SCAN = 0 //条形码模式
        const val MODE_QR_CODE_SCAN = 1  //二维码模式

        @JvmStatic
        fun startQrcode(activity: Activity) {
            val qrCodeScanActivity = QRCodeScanCompatibleActivity::class.java
            val intent = Intent(activity, qrCodeScanActivity)
            // The literal key and value equal CAMERA_MODE_KEY and MODE_QRCODE. No code-format
            // extra is set, so the started screen takes the SDK view path.
            intent.putExtra("mode_tag", 0)
            activity.startActivity(intent)
        }
    }

    /**
     * Built only by initHuaweiScanView, so it stays null in surface mode and when
     * isSupportTencentScan is true.
     */
    internal var remoteView: RemoteView? = null
    /**
     * Scan frame in screen pixels, computed in setupScanView and handed to the CommonHandler
     * constructors.
     */
    private var scanRect: Rect? = null

    /**
     * Set in initView. isFolded is true only on a foldable device that reports being folded, and
     * it shrinks the scan frame offsets in setupScanView.
     */
    private var isFolded = false
    private var isFoldable = false

    /**
     * The surface-mode objects below are created in setupScanView only when codeFormat is
     * non-empty, and they stay null on the SDK view path.
     */
    private var surfaceHolder: SurfaceHolder? = null
    private var cameraOperation: CameraOperation? = null
    private var surfaceCallback: SurfaceCallBack? = null
    /**
     * Decoder for surface mode. It is built lazily once the camera opens, released and nulled in
     * onPause, and rebuilt on the next open because of the null check.
     */
    private var commonHandler: CommonHandler? = null
    private var surfaceView: SurfaceView? = null
    /**
     * 0 for "barCode" and 1 for "qrCode", set in initView. Any other format keeps the default 0.
     */
    private var scanMode = 0
    private var scaleDetector: ScaleGestureDetector? = null
    /**
     * True once a camera start has been requested for the current surface. startCameraIfReady and
     * both surface callbacks check it, so the camera opens once per surface, and surfaceDestroyed
     * clears it.
     */
    var isShow = false
    /**
     * Filled from rootView's size on the first surfaceCreated and passed to the camera open calls.
     * They stay 0 if rootView has no size yet.
     */
    var mMaxHeight = 0
    var mMaxWidth = 0
    var rootView: View? = null
    /**
     * Written by adjustPreviewSurface with the scaled preview size and the negative centering
     * margin it applied.
     */
    var sw = 0f
    var sh = 0f
    var leftM = 0f
    var topM = 0f
    /**
     * Assigned in initView. With isSupportTencentScan, that happens only after camera permission
     * is granted, and reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActQrcodeScanLayoutBinding
    private var showAlbum = false
    private var multiScan = false
    /**
     * Codes still wanted in multi-scan. Each accepted code decrements it, and onPause adds back
     * whatever was collected.
     */
    private var targetCount = 0

    /**
     * Comma-separated type names or "ALL". It serves as the allow list and as the fallback format
     * label when the HMS type cannot be named.
     */
    var scanTypeCode: String? = null
    /**
     * Pause between multi-scan rounds in milliseconds, and also the offset passed to
     * scanSpeedUtil.setReportOffset.
     */
    private var intervalTime: Long = 0
    /**
     * Passed unchanged to every QrCodeTaskManager call, for live and album results alike.
     */
    private var fromType: String? = null

    /**
     * "barCode" or "qrCode" selects surface mode with that frame and allow list. Null or empty
     * selects the SDK view path in every lifecycle method.
     */
    private var codeFormat: String? = null

    private var scanSuccessUtil: ScanSuccessUtil? = null
    private var savedState: Bundle? = null
    /**
     * Refreshed in onStart and on each DANetChangeEvent. Every result handler checks it and drops
     * the code while offline.
     */
    private var networkAvailable = false
    /**
     * Mirrors the flash state shown in the UI. onClick asks for its negation, and updateFlashlight
     * stores the new value.
     */
    private var flashOn = false
    var detectView: ScanCodeDetectView? = null
    val scanSpeedUtil: ScanSpeedUtil = ScanSpeedUtil.getInstance()
    /**
     * Report labels taken from the intent, empty when absent, and forwarded to every ScanSpeedUtil
     * report.
     */
    var bridgeName: String = ""
    var qingAppName: String = ""
    var appId: String = ""
    /**
     * Codes collected in multi-scan mode. The whole list goes out through returnResultList when
     * targetCount reaches 0.
     */
    private val scannedResults = ArrayList<String>()
    val SCAN_FRAME_SIZE = 400

    /**
     * Re-arms the surface-mode decoder: it clears resultPending, asks for another frame with
     * scheduleFrame(1.0) and restarts the identify timer. If commonHandler is null (SDK view mode,
     * or after onPause released it), nothing happens, including the timer.
     */
    internal fun restartScan() {
        commonHandler?.let {
            it.resultPending = false
            it.scheduleFrame(1.0)
            scanSpeedUtil.beginIdentify()
        }
    }

    /**
     * Decodes a picked image. The loading dialog is dismissed in onError and onResult.
     */
    private fun scanImageFile(path: String) {
        LoadingDialog.getInstance().showLoading(this, FlutterMultiLangModel.getFormattedText("recognizing",null))
        val callback = object : IQrCodeResultCallBack {
            override fun onError(data: String) {
                // Closes the album timing branch opened in openAlbum. abandonBranch is the failure
                // counterpart of reportBranch in onResult.
                scanSpeedUtil.abandonBranch("扫码识别-相册")
                LoadingDialog.getInstance().dismissLoading()
                ToastUtils.showShortToastText(
                    this@QRCodeScanCompatibleActivity,
                    FlutterMultiLangModel.getFormattedText("toast_failed_verify_qrcode", null)
                )
            }

            // A picked image has nothing to rescan, so the live camera's pause state is left as it
            // is.
            override fun onRescan() {}

            override fun onResult(i: Int, data: Any) {
                LoadingDialog.getInstance().dismissLoading()
                // A payload that is not a QRCodeResult becomes null, and the report then carries a
                // null text instead of throwing.
                val qrCodeResult = data as? QRCodeResult
                scanSpeedUtil.reportBranch(
                    bridgeName,
                    "",
                    "扫码识别-相册",
                    qrCodeResult?.getText(),
                    "",
                    qingAppName,
                    appId
                )
            }
        }
        QrCodeTaskManager.scanLocal(this, path, fromType).start(callback)
    }

    /**
     * Sends every touch on the surface to the scale detector, whose listener zooms through
     * commonHandler. The detector's return value becomes the touch listener's consumed flag.
     */
    private fun setupTouchZoom(view: SurfaceView?) {
        scaleDetector = ScaleGestureDetector(this, MyScaleGestureListener())
        view?.performClick()
        view?.setOnTouchListener { _, event ->
            scaleDetector!!.onTouchEvent(event)
        }
    }

    /**
     * Toasts only when offline. It runs on start, on every network event and before each scanned
     * code is handled, so an offline user sees it on each attempt.
     */
    private fun showNetworkToast(networkAvailable: Boolean) {
        if (!networkAvailable) {
            val message = FlutterMultiLangModel.getFormattedText("toast_net_not_available", null)
            OppoToastUtils.showText(message,this)
        }
    }

    /**
     * Opens the camera only if the activity is not finishing, no start is pending for this
     * surface, and the holder's surface exists and is valid. Otherwise it leaves the start to
     * SurfaceCallBack.
     */
    private fun startCameraIfReady() {
        if (!isFinishing && !isShow) {
            val holder = surfaceHolder
            val surfaceValid = holder != null && holder.surface != null && holder.surface.isValid
            if (surfaceValid) {
                isShow = true
                startScanCamera()
            }
        }
    }

    /**
     * Resizes the SurfaceView so the camera preview covers the whole screen without stretching,
     * and crops the overflow evenly with a negative margin. A null view or a non-positive size
     * leaves the layout untouched.
     */
    private fun adjustPreviewSurface(view: SurfaceView?, previewW: Int, previewH: Int) {
        if (view == null || previewW <= 0 || previewH <= 0) return

        val lp = view.layoutParams as FrameLayout.LayoutParams
        // Margins are cleared first, so a second call does not add to an earlier offset. If the
        // window service is missing, only this reset is applied.
        lp.leftMargin = 0
        lp.topMargin = 0
        lp.rightMargin = 0
        lp.bottomMargin = 0

        if (getSystemService(Context.WINDOW_SERVICE) != null) {
            val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val disp = wm.defaultDisplay
            val outPoint = Point()
            // getRealSize includes the system bars, which matches the immersive layout set in
            // hideBottomUIMenu.
            disp.getRealSize(outPoint)
            val screenW = outPoint.x.toFloat()
            val screenH = outPoint.y.toFloat()

            // 预览尺寸按旋转后的宽高计算
            val rotated = previewH.toFloat()
            // Width and height swap because the preview frame is treated as landscape on a
            // portrait screen. A 1920x1080 preview counts as 1080 wide and 1920 tall.
            val rotatedH = previewW.toFloat()
            val scaleFitWidth = screenW / rotated
            val scaleFitHeight = screenH / rotatedH

            // The larger scale wins, so both sides reach the screen edges. Screen 1080x2400 with
            // preview 1920x1080 gives 1080/1080=1.0 and 2400/1920=1.25, so the else branch runs.
            // Equal scales also go to the else branch.
            if (scaleFitWidth > scaleFitHeight) {
                // Example: screen 1080x1920, preview 1600x720 gives scales 1.5 and 1.2. The height
                // becomes 1600*1.5=2400 and the top margin -(2400-1920)/2=-240, trimming 240 px at
                // top and bottom.
                val targetH = (rotatedH * scaleFitWidth).toInt()
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = targetH
                sw = screenW
                sh = targetH.toFloat()
                val offsetY = (-(sh - screenH) / 2).toInt()
                leftM = 0f
                topM = offsetY.toFloat()
                lp.topMargin = offsetY
                YZJLog.infoWithTag("mtp-scan", "[adjustSurface] preview=" + previewW + "x" + previewH + " sw=" + sw + ", sh=" + sh + ", topM=" + offsetY)
            } else {
                // Continuing the 1080x2400 example: the width becomes 1080*1.25=1350 and the left
                // margin -(1350-1080)/2=-135, trimming 135 px on each side.
                val targetW = (rotated * scaleFitHeight).toInt()
                lp.width = targetW
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                sw = targetW.toFloat()
                sh = screenH
                val offsetX = (-(sw - screenW) / 2).toInt()
                leftM = offsetX.toFloat()
                topM = 0f
                lp.leftMargin = offsetX
                YZJLog.infoWithTag("mtp-scan", "[adjustSurface] preview=" + previewW + "x" + previewH + " sw=" + sw + ", sh=" + sh + ", leftM=" + offsetX)
            }
        }
        view.layoutParams = lp
        view.requestLayout()
    }

    /**
     * Builds the decoder for the surface path on an HMS device. Its lambda receives each batch of
     * results and looks only at the first. An empty list, a null first item or blank text restarts
     * scanning at once. It is called from the camera-open success lambda and only while
     * commonHandler is null.
     */
    private fun createCommonHandler() {
        commonHandler = CommonHandler(this, cameraOperation, 666, scanTypeCode, intervalTime, handle@{ list ->
                if (list.isNullOrEmpty()) { restartScan(); return@handle }
                val firstResult = list[0]
                if (firstResult == null || TextUtils.isEmpty(firstResult.originalValue)) {
                    restartScan(); return@handle
                }
                val data = firstResult.originalValue.trim()
                YZJLog.infoWithTag("mtp-scan", "scan code equals: $data")
                YZJLog.debug("scan code", "scan code equals: $data")
                scanSuccessUtil?.playSoundAndVibrate()
                // formatScanType may return null or empty, and both fall back to scanTypeCode,
                // which may itself be null.
                val codeFormat = HwScanCodeTypeUtil.formatScanType(firstResult.scanType)?.ifEmpty { null } ?: scanTypeCode
                // remoteView is never built in surface mode, so this call has no effect here.
                this@QRCodeScanCompatibleActivity.remoteView?.pauseContinuouslyScan()
                showNetworkToast(networkAvailable)
                // Offline codes are dropped and scanning restarts immediately, after the toast
                // above.
                if (!networkAvailable) { scanSpeedUtil.flushRoundState(); restartScan(); return@handle }
                // Each accepted code is appended and the count goes down. With the default count
                // of 2, the first code restarts scanning and the second returns both through
                // returnResultList.
                if (multiScan) {
                    scanSpeedUtil.sensorScanSpeed(bridgeName, "华为", "扫码识别", firstResult.originalValue, codeFormat, qingAppName, appId)
                    scannedResults.add(data); targetCount--
                    if (targetCount > 0) { restartScan() } else { scanSuccessUtil?.returnResultList(scannedResults) }
                } else {
                    // The four matrix symbologies map to QR_CODE and every other type maps to
                    // CODE_128, so downstream only ever sees these two formats.
                    val format = when (firstResult.scanType) {
                        HmsScanBase.QRCODE_SCAN_TYPE, HmsScanBase.DATAMATRIX_SCAN_TYPE,
                        HmsScanBase.PDF417_SCAN_TYPE, HmsScanBase.AZTEC_SCAN_TYPE -> QRCodeFormat.QR_CODE
                        else -> QRCodeFormat.CODE_128
                    }
                    val qrCodeResult = QRCodeResult(data, format)
                    QrCodeTaskManager.scanResultFrom(this@QRCodeScanCompatibleActivity, qrCodeResult, fromType).start(object : IQrCodeResultCallBack {
                        override fun onError(qrUrl: String) {
                            // flushRoundState discards the current timing round. The toast is the
                            // only feedback, and scanning stays stopped.
                            scanSpeedUtil.flushRoundState()
                            ToastUtils.showShortToastText(this@QRCodeScanCompatibleActivity, FlutterMultiLangModel.getFormattedText("toast_failed_read_qrcode", null))
                        }
                        // onRescan means the result was not consumed, so scanning resumes.
                        // onError does not resume.
                        override fun onRescan() { restartScan() }
                        override fun onResult(scanItemType: Int, qrCodeResultBean: Any) {
                            // The type is derived the same way as codeFormat above, for the timing
                            // report sent after the task manager accepts the result.
                            val type = HwScanCodeTypeUtil.formatScanType(firstResult.scanType)?.ifEmpty { null } ?: scanTypeCode
                            scanSpeedUtil.sensorScanSpeed(bridgeName, "华为", "扫码识别", firstResult.originalValue, type, qingAppName, appId)
                        }
                    })
                }
        }, scanMode, scanRect, scanSpeedUtil)
    }

    /**
     * Restricts the HMS view to linear formats for "barCode" and to matrix formats for "qrCode".
     * Any other value, including null, takes the else branch's single format constant.
     */
    private fun buildRemoteView(): RemoteView {
        val builder = RemoteView.Builder().setContext(this)
        when (codeFormat) {
            "barCode" -> builder.setFormat(
                HmsScanBase.EAN8_SCAN_TYPE, HmsScanBase.EAN13_SCAN_TYPE,
                HmsScanBase.UPCCODE_E_SCAN_TYPE, HmsScanBase.UPCCODE_A_SCAN_TYPE,
                HmsScanBase.CODABAR_SCAN_TYPE, HmsScanBase.CODE39_SCAN_TYPE,
                HmsScanBase.CODE93_SCAN_TYPE, HmsScanBase.CODE128_SCAN_TYPE,
                HmsScanBase.ITF14_SCAN_TYPE
            )
            "qrCode" -> builder.setFormat(
                HmsScanBase.QRCODE_SCAN_TYPE, HmsScanBase.DATAMATRIX_SCAN_TYPE,
                HmsScanBase.PDF417_SCAN_TYPE, HmsScanBase.AZTEC_SCAN_TYPE
            )
            else -> builder.setFormat(8191)
        }
        return builder.build()
    }

    /**
     * Updates the icon, label and flashOn to the requested state and reports it to tracking. It
     * does not drive the torch, which onClick does before calling this. If the UI or tracking
     * calls throw, the only result is a toast.
     */
    private fun updateFlashlight(on: Boolean) {
        try {
            if (on) {
                binding.iconImage.setImageResource(R.drawable.qrcode_scan_light_open)
                binding.statusText.text = FlutterMultiLangModel.getFormattedText("qrcode_scan_light_close",null)
                flashOn = true
            } else {
                binding.iconImage.setImageResource(R.drawable.qrcode_scan_light_close)
                binding.statusText.text = FlutterMultiLangModel.getFormattedText("flashlight",null)
                flashOn = false
            }
            TrackUtil.reportKeyValue(
                "scan_flashlight",
                if (on) "打开" else "关闭"
            )
        } catch (e: Exception) {
            ToastUtils.showShortToastText(
                this,
                FlutterMultiLangModel.getFormattedText("qrcode_scan_open_flashlight_error", null)
            )
        }
    }

    /**
     * Both engines open the camera on surfaceHolder with mMaxWidth and mMaxHeight as bounds. They
     * differ in how success is signalled and in how the decoder is built.
     */
    private fun startScanCamera() {
        if (MelvenixApplication.isSupportTencentScan) {
            initTencentCamera()
        } else {
            initHuaweiCamera()
        }
    }

    /**
     * Success and failure arrive through the two lambdas. On success, a non-CameraX camera fires
     * notifyPreviewSizeChanged, which pairs with the listener registered in setupScanView and
     * onResume. The identify hold then ends and the decoder is built once.
     */
    private fun initHuaweiCamera() {
        try {
            cameraOperation?.let {
                it.openWithHolder(this, this, surfaceHolder,
                    mMaxWidth, mMaxHeight,
                    { if (cameraOperation?.isCameraXActive != true) CameraOperation.notifyPreviewSizeChanged()
                        scanSpeedUtil.endIdentifyHold()
                        if (commonHandler == null) createCommonHandler() },
                    { ToastUtils.showShortToastText(this@QRCodeScanCompatibleActivity,FlutterMultiLangModel.getFormattedText("camera_open_fail_tip", null))
                        scanSpeedUtil.markHeld(bridgeName, "华为", qingAppName, appId)
                        finish() })
            }
        } catch (e: Exception) {
            // Any exception thrown by the open call itself is only logged, and the screen stays
            // open with no camera.
            YZJLog.error("mtp-scan", "initCameraByHuaWei error: " + e.message)
        }
    }

    /**
     * Inflates the layout through data binding, wires the flash icon and album tip, reads the fold
     * state, and sets scanMode and the overlay text for the two named formats. It must follow
     * readIntentExtras, because showAlbum and codeFormat come from there.
     */
    private fun initView() {
        binding = DataBindingUtil.setContentView(this, R.layout.act_qrcode_scan_layout)
        rootView = binding.rootLayout
        initActionBar(this)
        binding.iconImage.setOnClickListener(this)
        binding.tipText.visibility = if (showAlbum) View.VISIBLE else View.GONE
        binding.tipText.setOnClickListener { view -> onAlbumClick(view) }

        //检查是否有闪光灯
        if (hasFlashlight()) {
            // Without a flash unit, the icon and label become INVISIBLE rather than GONE, so the
            // layout keeps their space.
            binding.iconImage.visibility = View.VISIBLE
            binding.statusText.visibility = View.VISIBLE
        } else {
            binding.iconImage.visibility = View.INVISIBLE
            binding.statusText.visibility = View.INVISIBLE
        }

        //check fold status
        isFoldable = FoldUIConfigUtils.isFoldDevice(this)
        isFolded = isFoldable && FoldUIConfigUtils.isFolded(this)
        if ("barCode" == codeFormat) {
            scanMode = 0
            var scanBarcodeTipText = FlutterMultiLangModel.getFormattedText("scan_tip_barcode", null)
            if (TextUtils.isEmpty(scanBarcodeTipText)) {
                scanBarcodeTipText = FlutterMultiLangModel.getFormattedText("scan_tip_barcode", null)
            }
            binding.scannerView.setParams(MODE_BAR_CODE_SCAN, scanBarcodeTipText)
        } else if ("qrCode" == codeFormat) {
            scanMode = 1
            var scanQrTipText = FlutterMultiLangModel.getFormattedText("scan_tip_qrcode", null)
            if (TextUtils.isEmpty(scanQrTipText)) {
                scanQrTipText = FlutterMultiLangModel.getFormattedText("scan_tip_qrcode",null)
            }
            binding.scannerView.setParams(MODE_QR_CODE_SCAN, scanQrTipText)
        }
        // Fold state goes to the overlay as well as to the scan frame math in setupScanView, so
        // both stay consistent.
        binding.scannerView.setFoldStatus(isFolded)
    }

    /**
     * Unlike the HMS variant, success is checked with isCameraOpen right after the open call
     * returns, and the decoder is built inline. Only failure arrives as a lambda. surfaceHolder
     * must be non-null: the !! throws a NullPointerException, which the IOException catch does not
     * handle.
     */
    private fun initTencentCamera() {
        try {
            cameraOperation?.openWithSurfaceHolder(
                surfaceHolder!!,
                mMaxWidth,
                mMaxHeight,
                {
                    ToastUtils.showShortToastText(
                        this@QRCodeScanCompatibleActivity,
                        FlutterMultiLangModel.getFormattedText("camera_open_fail_tip", null)
                    )
                    scanSpeedUtil.markHeld(bridgeName, "腾讯", qingAppName, appId)
                    finish()
                }
            )
            if (cameraOperation?.isCameraOpen() == true && !isFinishing) {
                if (cameraOperation?.isCameraXActive != true) {
                    CameraOperation.notifyPreviewSizeChanged()
                }
                scanSpeedUtil.endIdentifyHold()
                if (commonHandler == null) {
                    commonHandler = CommonHandler(
                        this,
                        cameraOperation,
                        666,
                        scanTypeCode,
                        intervalTime,
                        handle@{ list ->
                                if (list.isNullOrEmpty()) {
                                    restartScan()
                                    return@handle
                                }
                                // A null first item gives empty data and a null formatName, which
                                // the allow-list check below rejects.
                                val scanResult = list[0]
                                val data = scanResult?.data?.trim() ?: ""
                                val formatName = scanResult?.typeName
                                val scanTypeText: String
                                // scanTypeCode is split on commas unless it is empty or "ALL". For
                                // example, "A,B" allows exactly A and B, and "A, B" yields " B"
                                // because nothing is trimmed. Otherwise the format's default list
                                // applies, and any other format allows every type. scanTypeText
                                // only labels the log line.
                                val allowedNames =
                                    when {
                                        "barCode" == codeFormat -> {
                                            scanTypeText = "bar"
                                            scanTypeCode?.takeIf {
                                                it.isNotEmpty() && "ALL" != it
                                            }?.split(",") ?: TencentScanCodeTypeUtil.getLinearTypes()
                                        }
                                        "qrCode" == codeFormat -> {
                                            scanTypeText = "qr"
                                            scanTypeCode?.takeIf {
                                                it.isNotEmpty() && "ALL" != it
                                            }?.split(",") ?: TencentScanCodeTypeUtil.getMatrixTypes()
                                        }
                                        else -> {
                                            scanTypeText = "qr bar"
                                            TencentScanCodeTypeUtil.getAllTypes()
                                        }
                                    }

                                // Rejected codes produce no sound or report. The timing round is
                                // flushed and the next frame is requested.
                                if (formatName.isNullOrEmpty() || !allowedNames.contains(formatName)) {
                                    YZJLog.infoWithTag("mtp-scan","typeName is empty or not $scanTypeText code: $formatName");
                                    scanSpeedUtil.flushRoundState()
                                    restartScan()
                                    return@handle
                                }

                                // Sound and vibration come before the network check, so a code
                                // read while offline still gives feedback.
                                scanSuccessUtil?.playSoundAndVibrate()
                                showNetworkToast(networkAvailable)
                                if (!networkAvailable) {
                                    scanSpeedUtil.flushRoundState()
                                    restartScan()
                                    return@handle
                                }
                                // The multi-scan count works as on the HMS path: append,
                                // decrement, then restart or return the list.
                                if (multiScan) {
                                    scanSpeedUtil.sensorScanSpeed(
                                        bridgeName,
                                        "腾讯",
                                        "扫码识别",
                                        scanResult?.data,
                                        formatName,
                                        qingAppName,
                                        appId
                                    )

                                    scannedResults.add(data)
                                    targetCount--
                                    if (targetCount > 0) {
                                        restartScan()
                                    } else {
                                        scanSuccessUtil?.returnResultList(scannedResults)
                                    }
                                } else {
                                    // A type in the matrix list is sent as QR_CODE, and anything
                                    // else is sent as CODE_128.
                                    val qrCodeFormat = if (TencentScanCodeTypeUtil.getMatrixTypes().contains(formatName))
                                                QRCodeFormat.QR_CODE else QRCodeFormat.CODE_128
                                        QrCodeTaskManager.scanResultFrom(
                                            this@QRCodeScanCompatibleActivity,
                                            QRCodeResult(data, qrCodeFormat),
                                            fromType
                                        ).start(
                                            object : IQrCodeResultCallBack {
                                                // As on the HMS path, an error leaves scanning
                                                // stopped, and only onRescan re-arms it.
                                                override fun onError(qrUrl: String) {
                                                    scanSpeedUtil.flushRoundState()
                                                    ToastUtils.showShortToastText(
                                                        this@QRCodeScanCompatibleActivity,
                                                        FlutterMultiLangModel.getFormattedText("toast_failed_read_qrcode", null)
                                                    )
                                                }

                                                override fun onRescan() {
                                                    restartScan()
                                                }

                                                override fun onResult(
                                                    scanItemType: Int,
                                                    qrCodeResultBean: Any?
                                                ) {
                                                    scanSpeedUtil.sensorScanSpeed(
                                                        bridgeName,
                                                        "腾讯",
                                                        "扫码识别",
                                                        scanResult?.data,
                                                        formatName,
                                                        qingAppName,
                                                        appId
                                                    )
                                                }
                                            })
                                    }
                        }, scanRect, scanMode, scanSpeedUtil
                    )
                }
            }
        } catch (e: IOException) {
            // Only IOException is caught here, and it is only logged.
            YZJLog.error("mtp-scan", "initCameraByTencent error: " + e.message)
        }
    }

    /**
     * Computes the scan frame, then takes the SDK view path when codeFormat is null or empty, or
     * the SurfaceView path otherwise. Surface mode resets the shared preview size, registers the
     * resize listener, hooks the holder callback and posts a start attempt.
     */
    private fun setupScanView() {
        if (scanSuccessUtil == null) {
            scanSuccessUtil = ScanSuccessUtil(this)
        }

        val density = this.resources.displayMetrics.density
        val pixelX = this.resources.displayMetrics.widthPixels
        val pixelY = this.resources.displayMetrics.heightPixels

        val scanSquareRect = Rect()

        // Example: 1080 px wide and unfolded gives an offset of 180 and a frame size of 720.
        // Folded gives 90 and 360.
        var scanSquareLeftOffset = if (isFolded) {
            pixelX / 12
        } else {
            pixelX / 6
        }
        val scanSquareSize: Int = scanSquareLeftOffset * 4

        // Barcode frame is a wide strip, four times wider than tall and centered vertically. At
        // 1080x2340 unfolded it spans 180..900 horizontally and 1080..1260 vertically. When
        // folded, the offset grows to 360, so the strip spans 360..720.
        if ("barCode" == codeFormat) {
            scanSquareLeftOffset *= if (isFolded) 4 else 1
            scanSquareRect.left = scanSquareLeftOffset
            scanSquareRect.right = scanSquareRect.left + scanSquareSize

            scanSquareRect.top = pixelY / 2 - scanSquareSize / 8
            scanSquareRect.bottom = scanSquareRect.top + scanSquareSize / 4
        } else if ("qrCode" == codeFormat) {
            scanSquareRect.left = pixelX / 2 - scanSquareSize / 2
            scanSquareRect.right = scanSquareRect.left + scanSquareSize

            scanSquareRect.top = pixelY / 2 - scanSquareSize / 2
            scanSquareRect.bottom = scanSquareRect.top + scanSquareSize
        }
        // Any other non-empty format leaves this Rect at its default empty bounds.
        scanRect = scanSquareRect

        if (codeFormat.isNullOrEmpty()) {
            binding.controlLayout.visibility = View.VISIBLE
            binding.scannerView.visibility = View.GONE
            binding.frameContainer.visibility = View.GONE
            // 使用腾讯扫一扫
            if (MelvenixApplication.isSupportTencentScan) {
                initTencentScanView()
            } else {
                initHuaweiScanView()
            }
        } else {
            // The preview size is reset on the CameraOperation type before the new instance
            // exists, so the first notification reflects this session.
            CameraOperation.resetPreviewSize()
            cameraOperation = CameraOperation()
            // 指定码制时使用SurfaceView模式
            CameraOperation.setPreviewSizeChangedListener { previewW, previewH ->
                if (surfaceView != null && !isFinishing) adjustPreviewSurface(surfaceView, previewW, previewH)
            }
            surfaceCallback = SurfaceCallBack()
            surfaceView = findViewById(R.id.surfaceView)
            surfaceView?.visibility = View.VISIBLE
            setupTouchZoom(surfaceView)
            surfaceHolder = surfaceView?.holder
            // Cleared before the callback is added, so the first surface event or the posted check
            // can start the camera.
            isShow = false
            surfaceHolder?.addCallback(surfaceCallback)

            binding.controlLayout.visibility = View.GONE
            binding.detectView.visibility = View.GONE
            binding.scannerView.visibility = View.VISIBLE
            // Posting defers the check until the view is attached. If the surface is already
            // valid, the camera opens there, and otherwise surfaceCreated or surfaceChanged opens
            // it.
            surfaceView?.post(Runnable { startCameraIfReady() })
        }
    }

    /**
     * Creates the HMS view with the saved state, calls its permission hook with empty arrays, adds
     * it full size to preview_scan_view, then installs the result callback that handles each
     * detection.
     */
    private fun initHuaweiScanView() {
        remoteView = buildRemoteView()
        remoteView?.onCreate(savedState)
        remoteView?.onRequestPermissionsResult(1, arrayOf(), intArrayOf(), this)

        val layoutParams =
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        val frameLayout = findViewById<FrameLayout>(R.id.preview_scan_view)
        frameLayout.visibility = View.VISIBLE
        frameLayout.addView(remoteView, layoutParams)

        remoteView?.let {
            it.setOnResultCallback(RemoteView.OnResultCallback { result ->
                if (result != null && result.isNotEmpty() && result[0] != null && !TextUtils.isEmpty(result[0].originalValue)) {
                    val data = result[0].originalValue.trim()
                    YZJLog.debug("scan code", "scan code equals: $data")
                    scanSuccessUtil?.playSoundAndVibrate()
                    val codeFormat = HwScanCodeTypeUtil.formatScanType(result[0].scanType)?.ifEmpty { null } ?: scanTypeCode
                    // Continuous scanning pauses before handling. It resumes when offline after a
                    // delay, between multi-scan rounds and in onRescan. A single-scan success
                    // leaves it paused.
                    remoteView?.pauseContinuouslyScan()
                    showNetworkToast(networkAvailable)
                    if (!networkAvailable) {
                        scanSpeedUtil.flushRoundState()
                        runOnUiThread {
                            // The resume runs 1000 ms later through RxUtils.delay, and the
                            // disposable is registered in getCompositeDisposable().
                            getCompositeDisposable()?.add(RxUtils.delay({ _ ->
                                remoteView?.resumeContinuouslyScan()
                                scanSpeedUtil.beginIdentify()
                            }, 1000))
                        }
                        return@OnResultCallback
                    }
                    if (multiScan) {
                        // Here the round is reset before reporting, while the surface path reports
                        // without resetting.
                        scanSpeedUtil.resetRound()
                        scanSpeedUtil.sensorScanSpeed(bridgeName, "华为", "扫码识别", result[0].originalValue, codeFormat, qingAppName, appId)
                        scannedResults.add(data)
                        targetCount--
                        if (targetCount > 0) {
                            try {
                                // Waits intervalTime ms on the callback's thread before resuming,
                                // spacing the rounds. The default gives a one-second gap, and an
                                // interrupt just ends the wait early.
                                Thread.sleep(intervalTime)
                            } catch (e: InterruptedException) {
                            }
                            remoteView?.resumeContinuouslyScan()
                            scanSpeedUtil.beginIdentify()
                        } else {
                            scanSuccessUtil?.returnResultList(scannedResults)
                        }
                    } else {
                        val qrCodeFormat = when (result[0].scanType) {
                            HmsScanBase.QRCODE_SCAN_TYPE, HmsScanBase.DATAMATRIX_SCAN_TYPE,
                            HmsScanBase.PDF417_SCAN_TYPE, HmsScanBase.AZTEC_SCAN_TYPE ->
                                QRCodeFormat.QR_CODE
                            else -> QRCodeFormat.CODE_128
                        }
                        val qrCodeResult = QRCodeResult(data, qrCodeFormat)
                        QrCodeTaskManager.scanResultFrom(this@QRCodeScanCompatibleActivity, qrCodeResult, fromType).start(object : IQrCodeResultCallBack {
                                override fun onError(qrUrl: String) {
                                    scanSpeedUtil.flushRoundState()
                                    ToastUtils.showShortToastText(this@QRCodeScanCompatibleActivity, FlutterMultiLangModel.getFormattedText("toast_failed_read_qrcode", null))
                                }
                                // Rescan undoes the pause above and restarts the identify timer.
                                // Errors leave the view paused.
                                override fun onRescan() { remoteView?.resumeContinuouslyScan(); scanSpeedUtil.beginIdentify() }
                                override fun onResult(scanItemType: Int, qrCodeResultBean: Any) {
                                    val type = HwScanCodeTypeUtil.formatScanType(result[0].scanType)?.ifEmpty { null } ?: scanTypeCode
                                    scanSpeedUtil.resetRound()
                                    scanSpeedUtil.sensorScanSpeed(bridgeName, "华为", "扫码识别", result[0].originalValue, type, qingAppName, appId)
                                }
                            })
                    }
                } else {
                    YZJLog.warn("scan code", "call back scan code null ")
                }
            })
        }
    }

    /**
     * Shows the QBar detect view, creates it, turns on its hardware acceleration and installs the
     * callback that receives detections. onFail only logs.
     */
    private fun initTencentScanView() {
        detectView = findViewById(R.id.tencent_scan_view)
        detectView?.visibility = View.VISIBLE

        detectView?.onCreate()
        detectView?.openHardWareAcc(this)
        detectView?.setCustomerUICallback(
            object : QBarCustomerUICallback {
                override fun onFail(reason: Int, error: String?) {
                    // 失败正常反馈
                    YZJLog.debug("scan code", "scan code equals: $error, code: $reason")
                }

                override fun onIdentityResultWithDetect(scanResultList: List<ScanResultWithDetect>?) {
                    // A null list is ignored. An empty list or blank data skips the block below
                    // without pausing.
                    if(scanResultList == null) { return }
                    if (scanResultList.isNotEmpty() && scanResultList[0].scanResult != null && !TextUtils.isEmpty(
                            scanResultList[0].scanResult.data
                        )
                    ) {
                        val data = scanResultList[0].scanResult.data.trim()
                        YZJLog.debug("scan code", "scan code equals: $data")
                        val scanResult = scanResultList[0].scanResult
                        val formatName = scanResult.typeName
                        // allowedNames is a String here: either scanTypeCode itself or the string
                        // form of the full type list. contains therefore matches substrings, so a
                        // scanTypeCode of "A,B" accepts a typeName of "A".
                        val allowedNames =
                            scanTypeCode?.takeIf { it.isNotEmpty() && "ALL" != it }
                                ?: TencentScanCodeTypeUtil.getAllTypes().toString()
                        with(this@QRCodeScanCompatibleActivity) {
                            // 只回调允许的码制类型
                            if (formatName.isNotEmpty() && allowedNames.contains( formatName)) {
                                // Detection is paused before the result is handled. It is resumed
                                // on the network-down path, between multi-scan rounds, and in
                                // onRescan. A single-scan success leaves it paused.
                                detectView?.onPause()
                                scanSuccessUtil?.playSoundAndVibrate()
                                showNetworkToast(networkAvailable)
                                // Offline: detection resumes after 1000 ms through RxUtils.delay,
                                // the round is flushed and the kit is reset before returning.
                                if (!networkAvailable) {
                                    runOnUiThread {
                                        getCompositeDisposable()?.add(RxUtils.delay({ _ ->
                                            detectView?.onResume()
                                            scanSpeedUtil.beginIdentify()
                                        }, 1000))
                                    }
                                    scanSpeedUtil.flushRoundState()
                                    QBarCodeKit.getInstance().reset()
                                    return
                                }
                                if (multiScan) {
                                    // The multi-scan count works as on the other paths, but here
                                    // the pause between rounds is the sleep below, followed by
                                    // resuming the detect view.
                                    scanSpeedUtil.resetRound()
                                    scanSpeedUtil.sensorScanSpeed(
                                        bridgeName,
                                        "腾讯",
                                        "扫码识别",
                                        scanResult.data,
                                        formatName,
                                        qingAppName,
                                        appId
                                    )
                                    scannedResults.add(data)
                                    targetCount--
                                    if (targetCount > 0) {
                                        try {
                                            // Blocks the callback's thread for intervalTime ms,
                                            // and an interrupt only shortens the wait.
                                            Thread.sleep(this.intervalTime)
                                        } catch (e: InterruptedException) {
                                        }
                                        detectView?.onResume()
                                        scanSpeedUtil.beginIdentify()
                                    } else {
                                        scanSuccessUtil?.returnResultList(scannedResults)
                                    }
                                } else {
                                    // The same two-way format mapping as the surface path, from
                                    // the matrix type list.
                                    val qrCodeFormat = if (TencentScanCodeTypeUtil.getMatrixTypes().contains(formatName))
                                        QRCodeFormat.QR_CODE else QRCodeFormat.CODE_128
                                    val qrCodeResult = QRCodeResult(data, qrCodeFormat)
                                    QrCodeTaskManager.scanResultFrom(
                                        this,
                                        qrCodeResult,
                                        fromType
                                    )
                                        .start(object : IQrCodeResultCallBack {
                                            override fun onError(qrUrl: String) {
                                                scanSpeedUtil.flushRoundState()
                                                ToastUtils.showShortToastText(
                                                    this@QRCodeScanCompatibleActivity,
                                                    FlutterMultiLangModel.getFormattedText("toast_failed_read_qrcode", null)
                                                )
                                            }

                                            override fun onRescan() {
                                                detectView?.onResume()
                                                scanSpeedUtil.beginIdentify()
                                            }

                                            override fun onResult(
                                                scanItemType: Int,
                                                qrCodeResultBean: Any?
                                            ) {
                                                scanSpeedUtil.resetRound()
                                                scanSpeedUtil.sensorScanSpeed(
                                                    bridgeName,
                                                    "腾讯",
                                                    "扫码识别",
                                                    scanResult.data,
                                                    formatName,
                                                    qingAppName,
                                                    appId
                                                )
                                            }
                                        })
                                }
                                // QBarCodeKit is reset on every exit from an accepted detection:
                                // offline, after multi-scan handling and after dispatching a
                                // single result.
                                QBarCodeKit.getInstance().reset()
                            } else {
                                // A rejected type resumes detection, resets the kit and flushes
                                // the round, so the next detection starts fresh.
                                YZJLog.infoWithTag("mtp-scan","typeName is empty or not qr bar code: $formatName")
                                detectView?.onResume()
                                QBarCodeKit.getInstance().reset()
                                scanSpeedUtil.flushRoundState()
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Defaults when extras are absent: album shown, single scan, a count of 2 and an interval of
     * 1000 ms. The report labels default to "".
     */
    private fun readIntentExtras() {
        showAlbum = intent.getBooleanExtra(INTENT_IS_SHOW_ALBUM, true)
        fromType = intent.getStringExtra(INTENT_IS_FROM_TYPE_KEY)
        codeFormat = intent.getStringExtra(INTENT_CODE_FORMAT_TYPE)
        multiScan = intent.getBooleanExtra(INTENT_IS_MULTI_SCAN, false)
        targetCount = intent.getIntExtra(INTENT_MULTI_COUNT, 2)
        intervalTime = intent.getLongExtra(INTENT_MULTI_INTERVAL_TIME, 1000)
        scanSpeedUtil.setReportOffset(intervalTime)
        scanTypeCode = intent.getStringExtra(SCAN_TYPE_CODE_CLASS_KEY)
        bridgeName = intent.getStringExtra("scan_bridge_name_key") ?: ""
        qingAppName = intent.getStringExtra("scan_qing_app_name_key") ?: ""
        appId = intent.getStringExtra("scan_app_id_key") ?: ""
    }

    private fun onAlbumClick(view: View) {
        // Asks for image storage access. Only success opens the album, and a denial does nothing
        // here.
        TTPermissionUtils.requestStoragePermission(this, object : PermissionListener {
            override fun onSucceed(requestCode: Int, grantPermissions: MutableList<String>?) {
                openAlbum()
            }

            override fun onFailed(requestCode: Int, deniedPermissions: MutableList<String>?) {
            }

        }, TTPermissionUtils.FileType.IMAGE)
    }

    /**
     * Opens the album timing branch that onActivityResult and scanImageFile later close, then
     * launches a single-pick picker with request code 102.
     */
    internal fun openAlbum() {
        SensorsManager.PlusmenuClick.trackPlusMenuClick("扫一扫", true, "相册")
        scanSpeedUtil.startBranch("扫码识别-相册")
        MediaPicker.newInstance(this).setMaxCount(1).setShowMode(1).launch(102)
    }

    fun hasFlashlight(): Boolean {
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    }

    //隐藏虚拟按键和状态栏
    protected fun hideBottomUIMenu() {
        val decorView = window.decorView
        // Immersive sticky flags hide the navigation and status bars while the layout extends
        // beneath them, matching the full-screen getRealSize math.
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
        // layoutInDisplayCutoutMode exists from API 28, hence the version guard.
        if (Build.VERSION.SDK_INT >= 28) {
            val attribute = window.attributes
            attribute.layoutInDisplayCutoutMode = 1
            window.attributes = attribute
        }
    }

    /**
     * Styles the title bar for a transparent bar over the camera preview with white text. The
     * right button finishes without setting a result.
     */
    override fun initTitleBar() {
        super.initTitleBar()
        mTitleBar.setBtnStyleLight(false)
        mTitleBar.setLeftBtnText(FlutterMultiLangModel.getFormattedText("qrcode_cancel",null))
        mTitleBar.setRightBtnStatus(0)
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("qrcode_scan",null))
        mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("qrcode_complete",null))
        mTitleBar.setTitleBgColorAndStyle(R.color.transparent_bg, false, false)
        mTitleBar.setLeftBtnTextColor(R.color.text_common_withe)
        mTitleBar.setRightBtnTextColor(R.color.text_common_withe)
        mTitleBar.topTitleView.setTextColor(resources.getColor(R.color.text_common_withe))
        mTitleBar.setTopRightClickListener { v -> finish() }
    }

    /**
     * Delivered on the main thread through EventBus, which is registered in onCreate and
     * unregistered in onDestroy. A null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyNetworkChange(event: DANetChangeEvent?) {
        if (null != event) {
            networkAvailable = event.isConnected
            showNetworkToast(networkAvailable)
        }
    }

    /**
     * Handles only request 102 from openAlbum. The first picked path is used, and if no file
     * exists there it is resolved with GlideImageLoader.getCacheFileForUrl. Each outcome closes
     * the album branch: a usable file goes to scanImageFile, and everything else calls
     * removeBranch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            102 ->                 // 选择照片
                if (resultCode == Activity.RESULT_OK) {
                    val pickedFilePaths =
                        data?.getSerializableExtra("EXTRA_MEDIA_PICK_DATA")?.let {
                            // The cast is unchecked. A missing extra gives null, which becomes an
                            // empty list.
                            AndroidUtils.castTo(it) as List<BMediaFile>?
                        } ?: emptyList<BMediaFile>()
                    if (pickedFilePaths.isNotEmpty()) {
                        val img = pickedFilePaths[0]?.path
                        img?.let {
                            var file = File(it)
                            //path不是可用的文件路径时，需做转化
                            if (!file.exists()) {
                                file = GlideImageLoader.getCacheFileForUrl(
                                    this@QRCodeScanCompatibleActivity,
                                    pickedFilePaths[0].path
                                )
                            }
                            // The cache lookup may give null, which falls through to removeBranch
                            // below.
                            file?.let {
                                scanSpeedUtil.recordBranch("扫码识别-相册")
                                scanSpeedUtil.finishBranch("扫码识别-相册")
                                scanImageFile(file.absolutePath)
                                // Returning here skips the removeBranch call, since recordBranch
                                // and finishBranch already handled the branch.
                                return
                            }
                        }
                    }
                    scanSpeedUtil.removeBranch("扫码识别-相册")
                } else {
                    scanSpeedUtil.removeBranch("扫码识别-相册")
                }
        }
    }

    override fun onBackPressed() {
        // Sets RESULT_CANCELED explicitly so a caller waiting for a result sees a cancel on back.
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_qrcode_light_open -> {
                // 切换闪光灯
                val isBarcodeScan = codeFormat.isNullOrEmpty()
                if (isBarcodeScan) {
                    if (!MelvenixApplication.isSupportTencentScan) {
                        remoteView?.switchLight()
                    } else {
                        detectView?.setFlashIsOpen(!flashOn)
                    }
                } else {
                    cameraOperation?.setTorch(!flashOn)
                }
                // Runs after the torch call whatever its outcome, flipping flashOn and the UI to
                // match.
                updateFlashlight(!flashOn)
            }
            else -> {
            }
        }
    }

    /**
     * Registers for network events and enables QrCodeScanResultManager first. With
     * isSupportTencentScan, setup waits for camera permission, and a denial records the hold and
     * finishes. Otherwise setup runs at once. The order matters: readIntentExtras feeds initView,
     * whose binding setupScanView needs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        savedState = savedInstanceState
        QrCodeScanResultManager.enabled = true
        if(MelvenixApplication.isSupportTencentScan) {
            TTPermissionUtils.requestPermission(
                this@QRCodeScanCompatibleActivity,
                object : PermissionListener {
                    override fun onSucceed(requestCode: Int, grantPermissions: MutableList<String>?) {
                        hideBottomUIMenu()
                        readIntentExtras()
                        initView()
                        setupScanView()
                    }

                    override fun onFailed(requestCode: Int, deniedPermissions: MutableList<String>?) {
                        ToastUtils.showShortToastText(
                            this@QRCodeScanCompatibleActivity,
                            FlutterMultiLangModel.getFormattedText("permission_fail_camera", null)
                        )
                        scanSpeedUtil.markHeld(bridgeName, "腾讯", qingAppName, appId)
                        finish()
                    }
                },
                Manifest.permission.CAMERA
            )
        } else {
            hideBottomUIMenu()
            readIntentExtras()
            initView()
            setupScanView()
        }
    }

    override fun onDestroy() {
        // Timing is reported with the engine label used for this session, then reset before
        // super.onDestroy.
        scanSpeedUtil.tryReport(bridgeName, if (MelvenixApplication.isSupportTencentScan) "腾讯" else "华为", qingAppName, appId)
        scanSpeedUtil.reset()

        super.onDestroy()

        // Only the SDK view of the active engine is destroyed. The other one was never created.
        if(!MelvenixApplication.isSupportTencentScan) {
            remoteView?.onDestroy()
        } else {
            detectView?.onDestroy()
        }

        // The decoder is released before the camera it reads from, and each reference is nulled
        // after release.
        commonHandler?.let {
            it.release()
            commonHandler = null
        }

        cameraOperation?.let {
            it.release()
            cameraOperation = null
        }

        if (scannedResults.isNotEmpty()) {
            scannedResults.clear()
        }

        surfaceHolder = null
        surfaceCallback = null
        surfaceView = null

        scaleDetector = null
        scanSuccessUtil = null
        detectView = null
        remoteView = null

        // Reset static state
        QrCodeScanResultManager.enabled = false
        EventBus.getDefault().unregister(this)
        YZJLog.infoWithTag("mtp-scan","QRCodeScanCompatibleActivity: onDestroy - All resources cleaned up")
    }

    override fun onPause() {
        // The timing round closes before anything is paused.
        scanSpeedUtil.finishRound()
        super.onPause()
        // SDK view mode only pauses the view. The camera path below is skipped.
        if (codeFormat.isNullOrEmpty()) {
            if (!MelvenixApplication.isSupportTencentScan) {
                remoteView?.onPause()
            } else {
                detectView?.onPause()
            }
            return
        }

        // Clean up common handler
        commonHandler?.let {
            it.release()
            commonHandler = null
        }

        // Remove preview size change listener
        CameraOperation.setPreviewSizeChangedListener(null)

        // Close camera and release resources
        cameraOperation?.release()
        // If a surface start was already requested, the callback stays registered and onResume
        // calls startScanCamera directly. Otherwise it is removed here and re-added in onResume.
        if (!isShow) {
            surfaceHolder?.removeCallback(surfaceCallback)
        }

        // Partial multi-scan results are discarded and their count restored. For example, a target
        // of 3 with one code collected goes 2 → 3 and the list empties.
        if (scannedResults.isNotEmpty()) {
            targetCount += scannedResults.size
            scannedResults.clear()
        }
        YZJLog.infoWithTag("mtp-scan","QRCodeScanCompatibleActivity: onPause - Memory cleanup performed")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first permission and first grant result are inspected below.
        SensorsManager.Permission.trackPermissionResults(permissions, grantResults, PermissionUtil.getQualifiedName(this))
        if (permissions.isEmpty()) { return }

        when {
            // A denied camera permission shows a toast, records the hold and closes the screen.
            Manifest.permission.CAMERA == permissions[0]
                && grantResults.isNotEmpty() && PackageManager.PERMISSION_DENIED == grantResults[0] -> {
                ToastUtils.showShortToastText(this, FlutterMultiLangModel.getFormattedText("permission_fail_camera",null))
                scanSpeedUtil.markHeld(bridgeName, if (MelvenixApplication.isSupportTencentScan) "腾讯" else "华为", qingAppName, appId)
                finish()
            }

            Manifest.permission.READ_EXTERNAL_STORAGE == permissions[0]
                    && grantResults.isNotEmpty() && PackageManager.PERMISSION_DENIED == grantResults[0] -> {
                ToastUtils.showShortToastText(this, FlutterMultiLangModel.getFormattedText("permission_storage",null))
            }

            // Reached for requestCode 2 when neither denial matched, for example a storage grant,
            // and it opens the album.
            requestCode == 2 -> { openAlbum() }

            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()

        // SDK view mode resumes the active view and ends the identify hold, and nothing else.
        if (codeFormat.isNullOrEmpty()) {  // 使用SDK扫码视图
            if (!MelvenixApplication.isSupportTencentScan) {
                remoteView?.onResume()
            } else {
                detectView?.onResume()
            }
            scanSpeedUtil.endIdentifyHold()
            return;
        }
        // Re-registers the resize listener that onPause removed, before any camera start can fire
        // it.
        CameraOperation.setPreviewSizeChangedListener { previewW, previewH ->
            if (surfaceView != null && !isFinishing) adjustPreviewSurface(surfaceView, previewW, previewH)
        }

        // isShow still true means the surface kept its start request through the pause, so the
        // camera reopens at once. Otherwise the callback is re-added and the surface is checked
        // directly.
        if (isShow) {
            startScanCamera()
        } else {
            surfaceHolder?.addCallback(surfaceCallback)
            startCameraIfReady()
        }
    }

    @SuppressLint("MissingPermission")
    override fun onStart() {
        super.onStart()
        // Only the HMS view has an onStart hook. Network state is read fresh on each start and
        // toasted when offline.
        if (codeFormat.isNullOrEmpty() && !MelvenixApplication.isSupportTencentScan) {  // 使用华为扫一扫
            remoteView?.onStart()
        }
        networkAvailable = NetworkUtils.isNetworkAvailable()
        showNetworkToast(networkAvailable)
    }

    override fun onStop() {
        super.onStop()
        // Surface mode has nothing to stop here, because onPause already released the camera and
        // decoder.
        if (codeFormat.isNullOrEmpty()) {  // 使用SDK扫码视图
            if (!MelvenixApplication.isSupportTencentScan) {
                remoteView?.onStop()
            } else {
                detectView?.onStop()
            }
        }
    }

    /**
     * lastScale carries the zoom reached by the previous pinch, so a new pinch continues from it.
     * onScale returns false, which makes the detector keep measuring from the gesture's start.
     * With lastScale 1.5 and a factor of 1.2, the zoom is 1.2+1.5-1=1.7.
     */
    private inner class MyScaleGestureListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        private var lastScale = 1f

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val newScale = detector.scaleFactor + lastScale - 1
            commonHandler?.let {
                try {
                    // Zoom errors are only logged, so a failed step leaves the previous zoom in
                    // place.
                    it.setZoomRatio(newScale)
                } catch (e: Exception) {
                    YZJLog.error("mtp-scan","QRCodeScanCompatibleActivity: Zoom error during scale: ${e.message}")
                }
            }
            return false
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            super.onScaleEnd(detector)
            // Stores the final zoom as the base for the next pinch and applies it once more.
            lastScale = detector.scaleFactor + lastScale - 1
            commonHandler?.let {
                try {
                    it.setZoomRatio(lastScale)
                } catch (e: Exception) {
                    YZJLog.error("mtp-scan","QRCodeScanCompatibleActivity: Zoom error on scale end: ${e.message}")
                }
            }
        }
    }

    /**
     * The first of surfaceCreated or surfaceChanged with a usable size starts the camera, and
     * isShow stops the other from starting it again. surfaceDestroyed clears the flag so the next
     * surface starts afresh.
     */
    inner class SurfaceCallBack : SurfaceHolder.Callback {
        override fun surfaceChanged(surfaceHolder: SurfaceHolder, format: Int, width: Int, height: Int) {
            if (!isShow && width > 0 && height > 0) {
                isShow = true
                startScanCamera()
            }
        }

        override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
            // The bounds are captured only once, from rootView's current size, and they stay 0 if
            // the root has no size yet.
            if (mMaxWidth == 0) {
                mMaxWidth = rootView?.width ?: 0
            }
            if (mMaxHeight == 0) {
                mMaxHeight = rootView?.height ?: 0
            }
            if (!isShow) {
                isShow = true
                startScanCamera()
            }
        }

        override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
            isShow = false
        }
    }


}
