/*
 * Shows and drives one file download whose state lives in MtpDownloadViewModel. The static start
 * method packs the URL, name, size, md5, headers and light-app identity into intent extras, and
 * onCreate reads them back into a Bind intent for the view model. Data flows one way: taps, the
 * back key, permission results and destruction become view model Intents, while uiState is
 * rendered and one-off Effects are handled while the page is at least STARTED. The callbackId from
 * the extras is the key under which the outcome is reported through MtpDownloadBridgeCallback.
 */
package com.galvonex.web.download

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.util.ToastUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.dornemex.xuntong.lightapp.runtime.sa.utils.MimeUtils
import com.ocrm.im.R
import com.galvonex.PermissionUtil.PermissionListener
import com.galvonex.filemanager.util.DocumentUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.TTPermissionUtils
import com.galvonex.web.bridge.operation.fileimg.MtpDownloadBridgeCallback
import java.io.File
import java.util.HashMap
import kotlinx.coroutines.launch

class MtpDownloadActivity : SwipeBackActivity() {

    private lateinit var tvFileName: TextView
    private lateinit var tvFileSize: TextView
    private lateinit var tvProgress: TextView
    private lateinit var tvSpeed: TextView
    private lateinit var tvError: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var btnOpen: TextView

    internal lateinit var viewModel: MtpDownloadViewModel
    /**
     * Becomes empty when the extra is missing; every bridge effect is then dropped without
     * reporting anything.
     */
    private var callbackId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mtp_download)
        initActionBar(this)
        fullMyStatusBar()
        initViews()
        // ViewModelProvider keeps the same instance across configuration changes. It must be
        // assigned before observeUi and bindIntent, which both use it.
        viewModel = ViewModelProvider(this)[MtpDownloadViewModel::class.java]
        // Collection starts only once the lifecycle reaches STARTED, after onCreate returns, so
        // callbackId set by bindIntent is already filled when the first effect is handled.
        observeUi()
        bindIntent()
        YZJLog.infoWithTag("MtpDownloadActivity", "onCreate callbackId=$callbackId")
    }

    /**
     * super is not called, so back does not close the page by itself; the page closes only when
     * the view model emits FinishPage.
     */
    override fun onBackPressed() {
        viewModel.handleIntent(MtpDownloadViewModel.Intent.BackPressed)
    }

    override fun onDestroy() {
        // isChangingConfigurations lets the view model tell a rotation apart from a real exit; it
        // is read before super.onDestroy runs.
        viewModel.handleIntent(MtpDownloadViewModel.Intent.PageDestroy(isChangingConfigurations))
        super.onDestroy()
    }

    override fun initTitleBar() {
        super.initTitleBar()
        mTitleBar.setTopTitle(FlutterMultiLangModel.getTextByKey("mtp_download_title"))
    }

    private fun initViews() {
        tvFileName = findViewById(R.id.mtp_download_file_name)
        tvFileSize = findViewById(R.id.mtp_download_file_size)
        tvProgress = findViewById(R.id.mtp_download_progress_text)
        tvSpeed = findViewById(R.id.mtp_download_speed)
        tvError = findViewById(R.id.mtp_download_error)
        progressBar = findViewById(R.id.mtp_download_progress)
        btnOpen = findViewById(R.id.mtp_download_btn_open)

        btnOpen.text = FlutterMultiLangModel.getTextByKey("ext_text_open")
        btnOpen.setOnClickListener { handleOpenClick() }
    }

    private fun bindIntent() {
        // The string extras fall back to empty strings and the size falls back to 0, so Bind
        // always receives non-null values for these fields.
        callbackId = intent.getStringExtra(EXTRA_CALLBACK_ID).orEmpty()
        val url = intent.getStringExtra(EXTRA_URL).orEmpty()
        val fileName = intent.getStringExtra(EXTRA_FILE_NAME).orEmpty()
        val fileSize = intent.getLongExtra(EXTRA_FILE_SIZE, 0L)
        val md5 = intent.getStringExtra(EXTRA_MD5).orEmpty()
        // The cast is unchecked: a missing extra or one of another type gives an empty map instead
        // of throwing.
        val headers = intent.getSerializableExtra(EXTRA_HEADERS) as? HashMap<String, String>
            ?: HashMap()
        // The light-app id and name stay nullable and go to the view model unchanged.
        val lightAppId = intent.getStringExtra(EXTRA_LIGHT_APP_ID)
        val lightAppName = intent.getStringExtra(EXTRA_LIGHT_APP_NAME)
        YZJLog.infoWithTag(
            "MtpDownloadActivity",
            "bindIntent callbackId=$callbackId name=$fileName size=$fileSize md5=$md5 url=$url"
        )
        viewModel.handleIntent(
            MtpDownloadViewModel.Intent.Bind(
                url = url,
                fileName = fileName,
                fileSize = fileSize,
                md5 = md5,
                headers = headers,
                lightAppId = lightAppId,
                lightAppName = lightAppName
            )
        )
    }

    private fun handleOpenClick() {
        viewModel.handleIntent(MtpDownloadViewModel.Intent.ClickOpen)
    }

    private fun observeUi() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // The state and effect collectors run as sibling coroutines, and both are
                    // cancelled when the page drops below STARTED.
                    viewModel.uiState.collect { renderState(it) }
                }
                launch {
                    viewModel.effects.collect { handleEffect(it) }
                }
            }
        }
    }

    private fun handleEffect(effect: MtpDownloadViewModel.Effect) {
        when (effect) {
            MtpDownloadViewModel.Effect.RequestStoragePermission -> requestStoragePermission2()
            is MtpDownloadViewModel.Effect.OpenLocalFile ->
                DocumentUtils.dispatchOpen(this, File(effect.path), false)

            is MtpDownloadViewModel.Effect.OpenContentUri ->
                openContentUri(effect.uri, effect.fileName)

            MtpDownloadViewModel.Effect.ToastFileMissing ->
                ToastUtils.showShortToastText(
                    this,
                    FlutterMultiLangModel.getTextByKey("local_file_not_exist")
                )

            is MtpDownloadViewModel.Effect.BridgeSuccess -> {
                // This return leaves handleEffect without marking the callback as sent and without
                // calling the bridge.
                if (callbackId.isBlank()) return
                // The view model is told that a result was reported before the bridge call is
                // made; the failure and cancel branches follow the same order.
                viewModel.handleIntent(MtpDownloadViewModel.Intent.MarkBridgeCallbackSent)
                YZJLog.infoWithTag(
                    "MtpDownloadActivity",
                    "bridge success path=${effect.filePath} size=${effect.fileSize}"
                )
                MtpDownloadBridgeCallback.complete(callbackId, effect.filePath, effect.fileSize)
            }

            is MtpDownloadViewModel.Effect.BridgeFailed -> {
                if (callbackId.isBlank()) return
                viewModel.handleIntent(MtpDownloadViewModel.Intent.MarkBridgeCallbackSent)
                YZJLog.infoWithTag("MtpDownloadActivity", "bridge failed msg=${effect.message}")
                MtpDownloadBridgeCallback.fail(callbackId, effect.message)
            }

            MtpDownloadViewModel.Effect.BridgeCancel -> {
                if (callbackId.isBlank()) return
                viewModel.handleIntent(MtpDownloadViewModel.Intent.MarkBridgeCallbackSent)
                YZJLog.infoWithTag("MtpDownloadActivity", "bridge cancel")
                MtpDownloadBridgeCallback.cancel(callbackId)
            }

            MtpDownloadViewModel.Effect.FinishPage -> finish()
        }
    }

    private fun openContentUri(uri: String, fileName: String) {
        try {
            // Example: "report.pdf" gives the extension "pdf", whose guessed type is used. A null
            // or blank extension, or an unknown type, yields an empty string here.
            val mimeType = MimeUtils.getFileExtension(fileName)?.takeIf { it.isNotBlank() }
                ?.let { MimeUtils.guessMimeTypeFromExtension(it) }.orEmpty()
            val intent = Intent(Intent.ACTION_VIEW).apply {
                // An empty MIME type falls back to the generic binary type so that the view intent
                // still carries a type.
                setDataAndType(Uri.parse(uri), mimeType.ifBlank { "application/octet-stream" })
                // Lets the receiving app read the content URI, which it could not open otherwise.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(intent)
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("MtpDownloadActivity", "open contentUri failed", e)
            ToastUtils.showShortToastText(
                this,
                FlutterMultiLangModel.getTextByKey("local_file_not_exist")
            )
        }
    }

    /**
     * Rebuilds every view from the state alone, so it can be called repeatedly with the same
     * state.
     */
    internal fun renderState(state: MtpDownloadViewModel.UiState) {
        tvFileName.text = state.fileName
        // placeholder arguments are passed as [name, value] lists
        tvFileSize.text = FlutterMultiLangModel.getFormattedText(
            "mtp_download_file_size_label",
            listOf(listOf("size", state.fileSizeText))
        )
        progressBar.progress = state.progress
        // Success shows a fixed done text. Any other status shows the percentage, e.g. progress 42
        // fills the placeholder "progress" with "42".
        tvProgress.text = if (state.status == MtpDownloadViewModel.Status.Success) {
            FlutterMultiLangModel.getTextByKey("mtp_download_progress_done")
        } else {
            FlutterMultiLangModel.getFormattedText(
                "mtp_download_progress_label",
                listOf(listOf("progress", state.progress.toString()))
            )
        }
        tvSpeed.text = state.speedText
        tvSpeed.visibility = if (state.speedText.isBlank()) View.GONE else View.VISIBLE
        // Any non-blank error shows only one generic localized message; the errorMessage text
        // itself is never displayed.
        tvError.visibility = if (state.errorMessage.isNullOrBlank()) View.GONE else View.VISIBLE
        tvError.text = if (state.errorMessage.isNullOrBlank()) {
            ""
        } else {
            FlutterMultiLangModel.getTextByKey("file_download_error")
        }
        // Open is enabled only when the status is Success and a local path is present.
        btnOpen.isEnabled = state.status == MtpDownloadViewModel.Status.Success &&
            state.localPath.isNullOrBlank().not()
    }

    /**
     * A grant sends StartDownload. A denial shows only a toast and sends nothing to the view
     * model.
     */
    private fun requestStoragePermission2() {
        TTPermissionUtils.requestFileTypePermissions(this, object : PermissionListener {
            override fun onSucceed(requestCode: Int, grantPermissions: MutableList<String>?) {
                viewModel.handleIntent(MtpDownloadViewModel.Intent.StartDownload)
            }

            override fun onFailed(requestCode: Int, deniedPermission: MutableList<String>?) {
                TTPermissionUtils.showNoPermissionToast(TTPermissionUtils.FileType.FILE)
            }
        }, TTPermissionUtils.FileType.FILE)
    }

    companion object {
        /**
         * These keys are shared by start, which writes the extras, and bindIntent, which reads
         * them back.
         */
        private const val EXTRA_CALLBACK_ID = "extra_callback_id"
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_FILE_NAME = "extra_file_name"
        private const val EXTRA_FILE_SIZE = "extra_file_size"
        private const val EXTRA_MD5 = "extra_md5"
        private const val EXTRA_HEADERS = "extra_headers"
        private const val EXTRA_LIGHT_APP_ID = "extra_light_app_id"
        private const val EXTRA_LIGHT_APP_NAME = "extra_light_app_name"

        /**
         * JvmOverloads also creates an overload without md5 for Java callers, in which md5
         * defaults to an empty string.
         */
        @JvmOverloads
        @JvmStatic
        fun start(
            activity: Activity,
            callbackId: String,
            url: String,
            fileName: String,
            fileSize: Long,
            headers: java.util.HashMap<String, String>,
            lightAppId: String?,
            lightAppName: String?,
            md5: String = "",
        ) {
            YZJLog.infoWithTag(
                "MtpDownloadActivity",
                "start callbackId=$callbackId name=$fileName size=$fileSize md5=$md5 url=$url"
            )
            val intent = Intent(activity, MtpDownloadActivity::class.java).apply {
                putExtra(EXTRA_CALLBACK_ID, callbackId)
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_FILE_NAME, fileName)
                putExtra(EXTRA_FILE_SIZE, fileSize)
                putExtra(EXTRA_MD5, md5)
                // The HashMap is passed as a Serializable extra, which is why bindIntent reads it
                // back with getSerializableExtra.
                putExtra(EXTRA_HEADERS, headers)
                putExtra(EXTRA_LIGHT_APP_ID, lightAppId)
                putExtra(EXTRA_LIGHT_APP_NAME, lightAppName)
            }
            activity.startActivity(intent)
        }

    }
}
