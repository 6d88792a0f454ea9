/*
 * Screen that shows a QR code for the download center and lets the user open that page or save the
 * code image to the gallery. The title bar's right button starts the save: it sends message 17 to
 * show a loading dialog, asks for image file permission, then builds and writes the QR bitmap
 * through an RxUtils subscription. The result comes back as message 18, which closes the dialog
 * and toasts the outcome. The handler, the dialog and mActivity are shared state, and mActivity is
 * set in initTitleBar.
 */
package com.melvenix.android.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.databinding.DataBindingUtil
import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.util.CodeUtils
import com.melvenix.android.util.ToastUtils
import com.melvenix.android.util.V9LoadingDialog
import com.melvenix.client.databinding.DownloadAddressBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.PermissionUtil.PermissionListener
import com.galvonex.common.util.ImageUtil
import com.galvonex.qrcode.utils.EncodeUtils
import com.galvonex.utils.RxUtils
import com.galvonex.utils.TTPermissionUtils
import com.galvonex.utils.dialog.DialogFactory
import io.reactivex.ObservableEmitter
import java.io.File

class DownloadAddressActivity : SwipeBackActivity() {

    private lateinit var binding: DownloadAddressBinding
    /**
     * Assigned in initTitleBar; the handler and writeQrCodeImage use it as the context for
     * dialogs, toasts and saving.
     */
    var mActivity: Activity? = null
    /**
     * Only one loading dialog is kept: a new 17 message dismisses the old one first, and message
     * 18 or a permission failure clears it.
     */
    private var loadingDialog: V9LoadingDialog? = null

    // 17 shows the saving dialog, 18 dismisses it and toasts the result
    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                17 -> {
                    val message = msg.obj.toString() + ""
                    if (mActivity != null) {
                        loadingDialog?.dismiss()
                        loadingDialog = DialogFactory.createLoadingDialog(mActivity!!, message)
                    }
                    loadingDialog!!.show()
                }
                18 -> {
                    // A result that arrives when no dialog exists, for example after a permission
                    // failure cleared it, is dropped without a toast.
                    if (loadingDialog != null) {
                        loadingDialog!!.dismiss()
                        loadingDialog = null
                        val resultMsg = msg.obj.toString() + ""
                        if (mActivity != null) {
                            ToastUtils.showShortToastText(mActivity!!, resultMsg)
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, DownloadAddressActivity::class.java))
        }
    }


    /**
     * The loading dialog is shown before the permission prompt, so a denied request has to close
     * it again in onFailed.
     */
    private fun requestSaveImage(activity: DownloadAddressActivity, it: View) {
        val loadingMessage = handler.obtainMessage(17, FlutterMultiLangModel.getFormattedText("ext_now_saving_image", null))
        loadingMessage?.sendToTarget()
        TTPermissionUtils.requestFileTypePermissions(activity, object : PermissionListener {
            override fun onFailed(requestCode: Int, deniedList: List<String>?) {
                // Posted to the handler so the dialog is touched on the same thread that handles
                // messages 17 and 18.
                handler.post {
                    loadingDialog?.dismiss()
                    loadingDialog = null
                }
                TTPermissionUtils.showNoPermissionToast(TTPermissionUtils.FileType.IMAGE)
            }

            override fun onSucceed(requestCode: Int, grantedList: List<String>?) {
                activity.saveQrCode()
            }

        }, TTPermissionUtils.FileType.IMAGE)

    }

    /**
     * Hands the download center address to whatever app handles ACTION_VIEW for it.
     */
    private fun openDownloadCenter(activity: DownloadAddressActivity, it: View) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse("https://downloads.example/mobile-platform/#/download-center?appCode=App_ORT")
        activity.startActivity(intent)
    }

    fun saveQrCode() {
        // The disposable is added to mCompositeDisposable only when that exists, so it is tracked
        // with the screen's other subscriptions; when that is null it is not kept.
        val disposable = RxUtils.subscribeNoResult<Any> {
            writeQrCodeImage(this, it)
        }
        if (mCompositeDisposable != null) {
            mCompositeDisposable!!.add(disposable)
        }
    }

    private fun writeQrCodeImage(activity: DownloadAddressActivity, it: ObservableEmitter<*>) {
        // Same address as the on-screen code, encoded at size 400.
        val qrCode = CodeUtils.createQrCode("https://downloads.example/mobile-platform/#/download-center?appCode=App_ORT", 400)
        // Gives each save its own name in the form scanImageName_<millis>.png, using the current
        // time in milliseconds.
        val fileName = activity.getString(R.string.download_address_scan_img_name) + "_" + System.currentTimeMillis() + ".png"
        // Built as DCIM/<fileName> and passed to ImageUtil.saveBitmapToGallery together with the
        // file name.
        val dirPath = Environment.DIRECTORY_DCIM + File.separator + fileName
        val result = ImageUtil.saveBitmapToGallery(activity.mActivity, qrCode, dirPath, fileName, Bitmap.CompressFormat.PNG)
        // Success and failure both send message 18, differing only in the text that gets toasted.
        if (result) {
            val resultMessage = handler.obtainMessage(18, FlutterMultiLangModel.getFormattedText("ext_successful_saved", null))
            resultMessage?.sendToTarget()
            return
        } else {
            val resultMessage = handler.obtainMessage(18, FlutterMultiLangModel.getFormattedText("ext_failed_save_later_retry", null))
            resultMessage?.sendToTarget()
        }
    }

    override fun initTitleBar() {
        super.initTitleBar()
        // Set here rather than in onCreate; until initTitleBar runs, message 17 builds no new
        // dialog.
        mActivity = this
        mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("about_layoutCheck_left_text", null))
        mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("ext_text_done", null))
        // The right button starts the permission check and save flow.
        mTitleBar.setTopRightClickListener { requestSaveImage(this, it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = this
        val inflate = DataBindingUtil.setContentView<DownloadAddressBinding>(activity, R.layout.download_address)
        this.binding = inflate
        initActionBar(activity as Activity)
        fullMyStatusBar(R.color.background_common_1)
        // The on-screen code is encoded by EncodeUtils, while the saved file uses CodeUtils, so
        // the two bitmaps are produced separately.
        binding.qrCodeImage.setImageBitmap(EncodeUtils.encodeAsBitmap("https://downloads.example/mobile-platform/#/download-center?appCode=App_ORT"))
        binding.downloadLink.setOnClickListener { openDownloadCenter(activity, it) }
    }
}
