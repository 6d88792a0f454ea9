/*
 * Runs a single-file download page: it first looks for a finished copy (through an md5 index, the
 * public Downloads store or a complete sandbox file), and otherwise starts or resumes a range
 * download into a sandbox temp file, then checks the md5 and publishes the file to public
 * Downloads. Page events come in as Intent values through handleIntent, screen state goes out
 * through uiState, and one-shot actions such as bridge results, opening a file or asking for
 * storage permission go out through the effects channel. A session counter, bumped by start, pause
 * and onCleared, lets callbacks from replaced or cancelled requests be dropped. The total size is
 * kept in a small file next to the temp file, so a resumed download can show progress even when
 * the caller passes no size.
 */
package com.galvonex.web.download

import android.app.Application
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManager
import com.galvonex.request.DownloadRangeRequest
import com.galvonex.request.file.MtpDownloadRangeRequest
import com.galvonex.utils.YZJFileUtils
import com.galvonex.web.bridge.operation.fileimg.MtpDownloadSafety
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the state of one bound file; Bind must arrive before any start, because the url, headers,
 * app id and file name used by every later request are captured there.
 */
class MtpDownloadViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * Snapshot published through uiState; every change is a copy or a fresh instance, so
     * collectors always see whole transitions. localPath and contentUri are set only once the file
     * sits in public Downloads, and bridgeCallbackSent stops a second bridge result from being
     * emitted.
     */
    data class UiState(
        val fileName: String = "",
        /** 需要下载的总大小，<= 0 表示未知 */
        val fileSize: Long = 0L,
        /** 页面大小文案，如「1.20 MB / 9.30 MB」或「--」 */
        val fileSizeText: String = "",
        val progress: Int = 0,
        val speedText: String = "",
        val status: Status = Status.Idle,
        val errorMessage: String? = null,
        val localPath: String? = null,
        val contentUri: String? = null,
        val bridgeCallbackSent: Boolean = false
    )

    /**
     * Idle covers both a download never started and one paused with a partial temp file; Success
     * is set only after a public Downloads hit or a publish, and Failed after a network or publish
     * failure.
     */
    enum class Status {
        Idle,
        Downloading,
        Success,
        Failed
    }

    /**
     * Inputs from the page; Bind fills the fields the other intents rely on, and StartDownload is
     * the page's reply once permission is granted.
     */
    sealed interface Intent {
        data class Bind(
            val url: String,
            val fileName: String,
            val fileSize: Long,
            val md5: String,
            val headers: Map<String, String>,
            val lightAppId: String?,
            val lightAppName: String?
        ) : Intent

        /** 点击下载主按钮 */
        data object ClickDownload : Intent
        /** 已完成点击打开 */
        data object ClickOpen : Intent
        /** 返回 */
        data object BackPressed : Intent
        /** 暂停下载 */
        data object Pause : Intent
        /** Android 10 以下权限通过，自动开始下载 */
        data object StartDownload : Intent
        /**
         * A true isChangingConfigurations means the page is only being recreated, so no bridge
         * result is sent for it.
         */
        data class PageDestroy(val isChangingConfigurations: Boolean) : Intent
        /**
         * Sent by the page after it has delivered a bridge result, which silences every later
         * Bridge effect from this view model.
         */
        data object MarkBridgeCallbackSent : Intent
    }

    /**
     * One-shot commands for the page; unlike uiState they are not replayed to a new collector.
     */
    sealed interface Effect {
        data class BridgeSuccess(val filePath: String, val fileSize: Long) : Effect
        data class BridgeFailed(val message: String?) : Effect
        data object BridgeCancel : Effect
        data object FinishPage : Effect
        data class OpenLocalFile(val path: String) : Effect
        data class OpenContentUri(val uri: String, val fileName: String) : Effect
        data object ToastFileMissing : Effect
        data object RequestStoragePermission : Effect
    }

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    companion object {
        private const val TAG = "MtpDownloadViewModel"
        private const val TEMP_SUFFIX = ".download"
        private const val TOTAL_SIZE_SUFFIX = ".size"

        // Uses binary units with US formatting. Example: 1,258,291 bytes is at least 1024 × 1024,
        // so it prints "1.20 MB"; 1536 bytes prints "1.5 KB"; zero or a negative value gives "--".
        fun formatSize(bytes: Long): String {
            if (bytes <= 0) return "--"
            val k = 1024.0
            return when {
                bytes >= k * k * k -> String.format(Locale.US, "%.2f GB", bytes / (k * k * k))
                bytes >= k * k -> String.format(Locale.US, "%.2f MB", bytes / (k * k))
                bytes >= k -> String.format(Locale.US, "%.1f KB", bytes / k)
                else -> "$bytes B"
            }
        }

        // Shows as much as the known numbers allow: both values give "done / total", only a total
        // gives the total, only a done size gives that size, and neither gives "--".
        fun formatSizeProgress(completedSize: Long, totalSize: Long): String {
            return when {
                totalSize > 0 && completedSize > 0 ->
                    "${formatSize(completedSize)} / ${formatSize(totalSize)}"
                totalSize > 0 -> formatSize(totalSize)
                completedSize > 0 -> formatSize(completedSize)
                else -> "--"
            }
        }

        // Returns empty text for zero or negative speed, so the page shows no speed; 2048.0 gives
        // "2.0 KB/s" and 500.0 gives "500 B/s".
        fun formatSpeed(bytesPerSecond: Double): String {
            if (bytesPerSecond <= 0) return ""
            val k = 1024.0
            return when {
                bytesPerSecond >= k * k -> String.format(Locale.US, "%.2f MB/s", bytesPerSecond / (k * k))
                bytesPerSecond >= k -> String.format(Locale.US, "%.1f KB/s", bytesPerSecond / k)
                else -> String.format(Locale.US, "%.0f B/s", bytesPerSecond)
            }
        }
    }

    /**
     * The current* fields are copied from Bind and reused by every later start, resume, pause and
     * publish.
     */
    private var currentUrl: String = ""
    private var currentHeaders: Map<String, String> = emptyMap()
    private var currentLightAppId: String? = null
    private var currentLightAppName: String? = null
    private var currentFileName: String = ""
    /**
     * Normalized md5 from the caller; an empty value turns off both the md5 index lookup and the
     * hash comparison after download.
     */
    private var expectedMd5: String = ""
    /**
     * Id returned by NetManager.enqueue; cancelRequest clears it, so a null value means no request
     * to cancel.
     */
    private var currentRequestId: String? = null
    /**
     * Baseline sample for computeSpeedText; -1 means no sample yet.
     */
    private var lastProgress = -1
    private var lastProgressTimeMs = 0L
    /** 自增 session，用于丢弃过期的进度/失败回调 */
    private var activeSessionId = 0

    /**
     * Buffered, so sendEffect suspends only when the buffer is full; receiveAsFlow hands each
     * effect to one collector only.
     */
    private val _effects = Channel<Effect>(Channel.BUFFERED)
    val effects = _effects.receiveAsFlow()

    /**
     * Routes each page event to its handler; MarkBridgeCallbackSent is handled inline because it
     * only flips one flag.
     */
    fun handleIntent(intent: Intent) {
        when (intent) {
            is Intent.Bind -> handleBind(intent)
            is Intent.ClickDownload -> handleClickDownload()
            is Intent.StartDownload -> startDownload()
            is Intent.Pause -> pauseDownloadTask()
            is Intent.ClickOpen -> handleClickOpen()
            Intent.BackPressed -> handleBackPressed()
            is Intent.PageDestroy ->
                handlePageDestroy(intent.isChangingConfigurations)

            Intent.MarkBridgeCallbackSent -> {
                _uiState.update { it.copy(bridgeCallbackSent = true) }
            }
        }
    }

    /**
     * Checks for an existing copy in a fixed order: md5 index plus public file, then a
     * name-and-size public match when no md5 is given, then a complete sandbox file. Only if all
     * of these miss does it show resume progress from the temp file and start the download.
     */
    private fun handleBind(intent: Intent.Bind) {
        currentUrl = intent.url
        currentHeaders = intent.headers
        currentLightAppId = intent.lightAppId
        currentLightAppName = intent.lightAppName
        // Normalized, so this value can be compared with the hash that publishToPublicDownloads
        // computes.
        expectedMd5 = MtpDownloadMd5Cache.normalizeKey(intent.md5)
        // The sanitized name is used for all sandbox, temp and size-file paths from here on.
        val fileName = MtpDownloadSafety.sanitizeFileName(intent.fileName)
        currentFileName = fileName
        var fileSize = intent.fileSize
        YZJLog.infoWithTag(
            TAG,
            "bind url=${intent.url} name=$fileName size=$fileSize md5=$expectedMd5 " +
                "appId=${intent.lightAppId} headers=${currentHeaders.size}"
        )

        if (expectedMd5.isNotEmpty()) {
            val index = MtpDownloadMd5Cache.findIndex(currentLightAppId, expectedMd5)
            if (index != null) {
                // An index entry with a blank name falls back to the bound name for the public
                // lookup.
                val targetName = index.fileName.ifBlank { fileName }
                val publicExisting = MtpDownloadPublicStore.findExisting(
                    getApplication(),
                    targetName,
                    fileSize
                )
                if (publicExisting != null) {
                    // The real on-disk length is preferred over the caller's size; an unreadable
                    // or empty file keeps the caller's value.
                    val diskSize = File(publicExisting.filePath).takeIf { it.exists() }?.length()?.takeIf { it > 0 }
                    if (diskSize != null) fileSize = diskSize
                    YZJLog.infoWithTag(
                        TAG,
                        "md5+public hit name=$targetName public=${publicExisting.filePath}"
                    )
                    // A fresh UiState rather than a copy, so bridgeCallbackSent goes back to false
                    // and the success effect that follows can fire.
                    _uiState.value = UiState(
                        fileName = targetName,
                        fileSize = fileSize,
                        fileSizeText = formatSizeProgress(fileSize, fileSize),
                        progress = 100,
                        status = Status.Success,
                        localPath = publicExisting.filePath,
                        contentUri = publicExisting.contentUri
                    )
                    emitBridgeSuccessIfDone()
                    return
                } else {
                    YZJLog.infoWithTag(
                        TAG,
                        "md5 index hit but public Download missing, clear index and re-download md5=$expectedMd5"
                    )
                    // The stale index entry is removed and control falls through; with an md5
                    // present, the name-only public lookup below is skipped, so the sandbox check
                    // or a new download follows.
                    MtpDownloadMd5Cache.removeIndex(currentLightAppId, expectedMd5)
                }
            }
        }

        // Without an md5 nothing can be verified, so a public file matched by name and size is
        // accepted as the result.
        if (expectedMd5.isEmpty()) {
            val publicExisting = MtpDownloadPublicStore.findExisting(
                getApplication(),
                fileName,
                fileSize
            )
            if (publicExisting != null) {
                val diskSize = File(publicExisting.filePath).takeIf { it.exists() }?.length()?.takeIf { it > 0 }
                if (diskSize != null) fileSize = diskSize
                YZJLog.infoWithTag(
                    TAG,
                    "bind hit public path=${publicExisting.filePath} size=$fileSize"
                )
                _uiState.value = UiState(
                    fileName = fileName,
                    fileSize = fileSize,
                    fileSizeText = formatSizeProgress(fileSize, fileSize),
                    progress = 100,
                    status = Status.Success,
                    localPath = publicExisting.filePath,
                    contentUri = publicExisting.contentUri
                )
                emitBridgeSuccessIfDone()
                return
            }
        }

        val targetFile = sandboxFile(fileName)
        val tempFile = tempFile(fileName)
        // A non-empty sandbox file counts as finished when no size is known or its length matches.
        // It is then published, which includes the md5 check, instead of being downloaded again,
        // and the status stays Idle until publish sets Success or Failed.
        if (targetFile.exists() && targetFile.length() > 0) {
            if (fileSize <= 0 || targetFile.length() == fileSize) {
                YZJLog.infoWithTag(TAG, "bind sandbox complete path=${targetFile.absolutePath}")
                _uiState.value = UiState(
                    fileName = fileName,
                    fileSize = targetFile.length(),
                    fileSizeText = formatSizeProgress(targetFile.length(), targetFile.length()),
                    progress = 100,
                    status = Status.Idle
                )
                publishToPublicDownloads(targetFile.absolutePath, fileName)
                return
            }
        }

        // Resume progress example: a 30 MB temp file against a 100 MB total gives 30; it is capped
        // at 99, so a partial file never shows as complete.
        val completedSize = if (tempFile.exists()) tempFile.length().coerceAtLeast(0) else 0L
        // A bound size of zero or less falls back to the size saved by an earlier session.
        val resolvedFileSize = if (fileSize > 0) fileSize else loadTotalSize(fileName)
        val resumeProgress = if (resolvedFileSize > 0 && completedSize > 0) {
            (100L * completedSize / resolvedFileSize).toInt().coerceIn(0, 99)
        } else {
            0
        }

        // Saved so that a later Bind without a size can still compute resume progress.
        if (resolvedFileSize > 0) saveTotalSize(fileName, resolvedFileSize)
        YZJLog.infoWithTag(
            TAG,
            "bind idle partialBytes=$completedSize knownSize=$resolvedFileSize " +
                "progress=$resumeProgress intentSize=$fileSize temp=${tempFile.absolutePath}"
        )
        _uiState.value = UiState(
            fileName = fileName,
            fileSize = resolvedFileSize,
            fileSizeText = formatSizeProgress(completedSize, resolvedFileSize),
            progress = resumeProgress,
            status = Status.Idle
        )
        // Binding starts or resumes the download at once, or asks for permission first on older
        // Android versions.
        autoStart()
    }

    /**
     * The main button toggles: Idle and Failed start or resume, Downloading pauses. Success
     * reaches autoStart, which ignores that status, so the button does nothing once done.
     */
    private fun handleClickDownload() {
        when (_uiState.value.status) {
            Status.Idle,
            Status.Failed,
            Status.Success -> autoStart()

            Status.Downloading -> pauseDownloadTask()
        }
    }

    /**
     * Prefers an existing local file, then the content uri, and otherwise shows a missing-file
     * toast.
     */
    private fun handleClickOpen() {
        val state = _uiState.value
        state.localPath?.takeIf { it.isNotBlank() }
            ?.let { File(it) }
            ?.takeIf { it.exists() }
            ?.let {
                sendEffect(Effect.OpenLocalFile(it.absolutePath))
                // This return leaves handleClickOpen from inside the inline let, so the content
                // uri is not tried when the local file opened.
                return
            }
        state.contentUri?.takeIf { it.isNotBlank() }?.let {
            sendEffect(Effect.OpenContentUri(it, state.fileName))
        } ?: sendEffect(Effect.ToastFileMissing)
    }

    /**
     * Runs in one coroutine, so the bridge effect and FinishPage are sent in that order. The state
     * is read before pausing, so an active download still reports BridgeCancel; Success sends no
     * bridge effect here, because that is emitted when Success is reached.
     */
    private fun handleBackPressed() {
        viewModelScope.launch {
            val state = _uiState.value
            if (state.status == Status.Downloading) {
                pauseDownloadTask()
                if (!state.bridgeCallbackSent) {
                    _effects.send(Effect.BridgeCancel)
                }
            } else if (state.status == Status.Failed) {
                if (!state.bridgeCallbackSent) {
                    _effects.send(Effect.BridgeFailed(state.errorMessage))
                }
            } else if (state.status != Status.Success && !state.bridgeCallbackSent) {
                _effects.send(Effect.BridgeCancel)
            }
            _effects.send(Effect.FinishPage)
        }
    }

    /**
     * Fallback when the page goes away for good without a bridge result having been sent.
     */
    private fun handlePageDestroy(isChangingConfigurations: Boolean) {
        if (isChangingConfigurations) return
        if (_uiState.value.bridgeCallbackSent) return
        viewModelScope.launch {
            val state = _uiState.value
            // Checked again inside the coroutine, because the flag can be set between the launch
            // and this point.
            if (state.bridgeCallbackSent) return@launch
            when (state.status) {
                Status.Success -> {
                    // A Success state without a local path has nothing to report, so no effect is
                    // sent.
                    val path = state.localPath ?: return@launch
                    val size = File(path).takeIf { it.exists() }?.length()?.takeIf { it > 0 }
                        ?: state.fileSize
                    _effects.send(Effect.BridgeSuccess(path, size))
                }

                Status.Failed -> {
                    _effects.send(Effect.BridgeFailed(state.errorMessage))
                }

                else -> {
                    _effects.send(Effect.BridgeCancel)
                }
            }
        }
    }

    /**
     * Only Idle and Failed can start. Below Android 10 (Q) the page is first asked for storage
     * permission and answers with StartDownload; Downloading and Success are ignored.
     */
    private fun autoStart() {
        when (_uiState.value.status) {
            Status.Idle,
            Status.Failed -> {
                YZJLog.infoWithTag(TAG, "autoStart status=${_uiState.value.status}")
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    sendEffect(Effect.RequestStoragePermission)
                } else {
                    startDownload()
                }
            }

            else -> {
            }
        }
    }

    /**
     * Starts a new session for the bound file, resuming from the temp file when range resume is
     * allowed.
     */
    private fun startDownload() {
        val before = _uiState.value
        // Guards against double starts, for example a permission reply arriving while a download
        // is already running.
        if (before.status == Status.Downloading) {
            YZJLog.warn(TAG, "start ignored, already downloading session=$activeSessionId")
            return
        }
        // The old request is cancelled before the session number moves on, so any late callbacks
        // from it fail the session check below.
        cancelRequest()
        val sessionId = ++activeSessionId
        val fileName = currentFileName
        val targetFile = sandboxFile(fileName)
        val tempFilePath = "${targetFile.absolutePath}$TEMP_SUFFIX"
        val tempFile = File(tempFilePath)
        // If the file is already complete, range resume is turned off and the partial bytes are
        // not counted.
        val targetFileComplete = isFileComplete(fileName, before.fileSize, targetFile) ||
            before.status == Status.Success
        val rangeAvailable = !targetFileComplete
        val completedSize = if (rangeAvailable && tempFile.exists()) {
            tempFile.length().coerceAtLeast(0)
        } else {
            0L
        }
        // The size from state wins; otherwise the saved size is used, and a negative value is
        // clamped to 0 as unknown.
        val totalSize = when {
            before.fileSize > 0 -> before.fileSize
            else -> loadTotalSize(fileName)
        }.coerceAtLeast(0)
        val updatedProgress = if (totalSize > 0 && completedSize > 0) {
            (100L * completedSize / totalSize).toInt().coerceIn(0, 99)
        } else 0
        YZJLog.infoWithTag(
            TAG,
            "start session=$sessionId completed=$targetFileComplete resume=$rangeAvailable " +
                "resumeBytes=$completedSize progress=$updatedProgress url=$currentUrl"
        )
        // The speed baseline is reset to the resume point, so the first progress callback measures
        // only newly received bytes.
        lastProgress = updatedProgress
        lastProgressTimeMs = System.currentTimeMillis()

        // Paths are cleared because they describe only a finished file, and the error from any
        // earlier failure is dropped.
        _uiState.update {
            it.copy(
                fileSize = totalSize,
                fileSizeText = formatSizeProgress(completedSize, totalSize),
                progress = updatedProgress,
                speedText = "",
                status = Status.Downloading,
                errorMessage = null,
                localPath = null,
                contentUri = null
            )
        }
        val request = MtpDownloadRangeRequest(
            currentUrl,
            getApplication(),
            currentLightAppId,
            currentLightAppName,
            currentHeaders,
            targetFile.absolutePath,
            tempFilePath,
            totalSize,
            object : DownloadRangeRequest.DownloadCallback {
                // Stale sessions are dropped. The size text reads the temp file's length on disk,
                // while the percent comes from the request.
                override fun onProgress(progress: Int) {
                    if (sessionId != activeSessionId) return
                    val now = System.currentTimeMillis()
                    val speedText = computeSpeedText(progress, now)
                    val diskCompletedSize = File(tempFilePath).takeIf { it.exists() }?.length() ?: 0L
                    val clamped = progress.coerceIn(0, 100)
                    _uiState.update {
                        it.copy(
                            fileSizeText = formatSizeProgress(diskCompletedSize, it.fileSize),
                            progress = clamped,
                            speedText = speedText
                        )
                    }
                }

                // Publishes under the current display name, which the metadata callback may
                // already have replaced with the header name.
                override fun onComplete(downFilePath: String) {
                    if (sessionId != activeSessionId) {
                        YZJLog.warn(TAG, "onSuccess stale session=$sessionId")
                        return
                    }
                    val finalFile = downFilePath
                    YZJLog.infoWithTag(TAG, "download success session=$sessionId path=$finalFile")
                    publishToPublicDownloads(finalFile, _uiState.value.fileName)
                }

                // The session is checked twice: once on the callback and again inside the
                // coroutine, since a pause or restart can happen in between.
                override fun onFail2() {
                    if (sessionId != activeSessionId) return
                    viewModelScope.launch {
                        if (sessionId != activeSessionId) return@launch
                        val file = File(tempFilePath)
                        val left = file.takeIf { it.exists() }?.length() ?: 0L
                        val total = _uiState.value.fileSize
                        // The percent is rebuilt from the bytes on disk when a total is known,
                        // capped at 99; otherwise the last shown progress is kept.
                        val percent = if (total > 0 && left > 0) {
                            (100L * left / total).toInt().coerceIn(0, 99)
                        } else {
                            _uiState.value.progress
                        }
                        YZJLog.error(TAG, "download failed session=$sessionId left=$left percent=$percent")
                        _uiState.update {
                            it.copy(
                                status = Status.Failed,
                                progress = percent,
                                errorMessage = "download failed",
                                speedText = ""
                            )
                        }
                    }
                }
            },
            { fileNameFromHeader, totalSize ->
                if (sessionId != activeSessionId) return@MtpDownloadRangeRequest
                // Metadata from the response updates the shown name and size on the main coroutine
                // scope, again only for the live session.
                viewModelScope.launch {
                    if (sessionId != activeSessionId) return@launch
                    YZJLog.infoWithTag(TAG, "meta session=$sessionId name=$fileNameFromHeader size=$totalSize")
                    val header = fileNameFromHeader
                    val fileSize = totalSize
                    // Saved under the bound name, not the header name, because the temp and
                    // size-file paths are derived from currentFileName.
                    if (fileSize > 0) saveTotalSize(currentFileName, fileSize)
                    _uiState.update {
                        // The header name goes through the same sanitizer as the bound name; a
                        // blank header keeps the current name.
                        val name = if (!header.isNullOrBlank()) {
                            MtpDownloadSafety.sanitizeFileName(header)
                        } else {
                            it.fileName
                        }
                        val size = if (fileSize > 0) fileSize else it.fileSize
                        val completed = File(tempFilePath).takeIf { file -> file.exists() }?.length() ?: 0L
                        it.copy(
                            fileName = name,
                            fileSize = size,
                            fileSizeText = formatSizeProgress(completed, size)
                        )
                    }
                }
            }
        )
        // Set before enqueue, so the request knows whether to continue from the temp file's bytes.
        request.resumeDownloadEnabled = rangeAvailable
        // The returned id is stored so that pause, restart and onCleared can cancel this request.
        val requestId = NetManager.getInstance().enqueue(request)
        currentRequestId = requestId
        YZJLog.infoWithTag(TAG, "request sent session=$sessionId requestId=$requestId resume=$rangeAvailable")
    }

    /**
     * Bumps the session first, so callbacks arriving after the pause are ignored, and cancels the
     * request in every status.
     */
    private fun pauseDownloadTask() {
        val pausedSessionId = activeSessionId
        activeSessionId++
        val before = _uiState.value
        val tempFile = tempFile(currentFileName)
        val completedSize = if (tempFile.exists()) tempFile.length() else 0L
        YZJLog.infoWithTag(
            TAG,
            "pause prevSession=$pausedSessionId status=${before.status} progress=${before.progress} left=$completedSize"
        )
        cancelRequest()

        // Outside Downloading only the session bump and cancel apply; the state is left as it is.
        if (before.status != Status.Downloading) return

        // Example: 45 MB on disk of a 90 MB total gives 50; with no size known, the last progress
        // is kept, capped at 99.
        val updatedProgress = if (before.fileSize > 0 && completedSize > 0) {
            (100L * completedSize / before.fileSize).toInt().coerceIn(0, 99)
        } else {
            before.progress.coerceIn(0, 99)
        }
        // Saved so that a later Bind can compute resume progress.
        if (before.fileSize > 0) saveTotalSize(currentFileName, before.fileSize)
        // 保持断点，progress 不重置，status 恢复为 Idle
        _uiState.update {
            it.copy(
                status = Status.Idle,
                progress = updatedProgress,
                speedText = "",
                fileSizeText = formatSizeProgress(completedSize, before.fileSize)
            )
        }
    }

    /**
     * Hashes, checks, indexes and publishes on the IO dispatcher, then turns the outcome into
     * Success or Failed on the calling scope.
     */
    private fun publishToPublicDownloads(sandboxPath: String, fileName: String) {
        viewModelScope.launch {
            // Captured before switching threads, so the hash check and the index use the values
            // that were bound when publishing began.
            val expected = expectedMd5
            val appId = currentLightAppId
            val publishResult = withContext(Dispatchers.IO) {
                val sandboxFile = File(sandboxPath)
                YZJLog.infoWithTag(TAG, "publish start name=$fileName size=${sandboxFile.length()} md5=$expected")
                // A hashing failure gives an empty hash, which skips both the mismatch check and
                // the index save.
                val actual = try {
                    MtpDownloadMd5Cache.md5Hex(sandboxFile)
                } catch (e: Exception) {
                    YZJLog.errorWithThrowable(TAG, "compute md5 failed", e)
                    ""
                }
                // On a mismatch the sandbox and temp files are deleted and a null result is
                // returned, which sets Failed below.
                if (expected.isNotEmpty() && actual.isNotEmpty() && expected != actual) {
                    YZJLog.error(TAG, "md5 mismatch expected=$expected actual=$actual")
                    try {
                        sandboxFile.delete()
                        File("$sandboxPath$TEMP_SUFFIX").delete()
                    } catch (e: Exception) {
                        YZJLog.warn(TAG, "cleanup sandbox failed: ${e.message}")
                    }
                    return@withContext null to 0L
                }
                if (actual.isNotEmpty()) {
                    // Indexed under the computed hash, so a later Bind with this md5 can find the
                    // published copy.
                    MtpDownloadMd5Cache.saveIndex(appId, actual, sandboxFile, fileName)
                }
                val published = MtpDownloadPublicStore.publish(getApplication(), sandboxFile, fileName)
                // Sandbox, temp and size files are removed only after a successful publish, so a
                // failed publish leaves the sandbox copy for the next Bind.
                if (published != null) {
                    try {
                        sandboxFile.delete()
                        File("$sandboxPath$TEMP_SUFFIX").delete()
                        deleteTotalSizeFile(fileName)
                    } catch (e: Exception) {
                        YZJLog.warn(TAG, "cleanup sandbox failed: ${e.message}")
                    }
                }
                // The size of the published file when it can be read, otherwise the sandbox
                // length.
                val totalSize = published?.let {
                    val f = File(it.filePath)
                    if (f.exists()) f.length() else null
                } ?: sandboxFile.length()
                published to totalSize
            }

                val (publicResult, totalSize) = publishResult
                // On failure the size falls back to the last known value when the computed one is
                // not positive.
                if (publicResult == null) {
                    YZJLog.error(TAG, "publish failed path=$sandboxPath")
                    _uiState.update {
                        val fallbackSize = totalSize.takeIf { size -> size > 0 } ?: it.fileSize
                    it.copy(
                        status = Status.Failed,
                        errorMessage = "publish to Downloads failed",
                        speedText = "",
                        localPath = null,
                        contentUri = null,
                        fileSize = fallbackSize,
                        fileSizeText = formatSize(fallbackSize)
                    )
                }
                return@launch
            }

            val publicPath = publicResult.filePath
            // Size preference: the published file on disk, then the size computed on IO, then the
            // value already in state.
            val resultSize = File(publicPath)
                .takeIf { it.exists() }
                ?.length()
                ?.takeIf { it > 0 }
                ?: totalSize.takeIf { it > 0 }
                ?: _uiState.value.fileSize
            YZJLog.infoWithTag(TAG, "publish ok public=$publicPath uri=${publicResult.contentUri} size=$resultSize")
            _uiState.update {
                it.copy(
                    status = Status.Success,
                    progress = 100,
                    speedText = "",
                    errorMessage = null,
                    localPath = publicPath,
                    contentUri = publicResult.contentUri,
                    fileSize = resultSize,
                    fileSizeText = formatSizeProgress(resultSize, resultSize)
                )
            }
            // Sent right after Success so the bridge caller gets its result without waiting for
            // the page to close.
            emitBridgeSuccessIfDone()
        }
    }

    /**
     * Sends BridgeSuccess at most until the page confirms delivery; a state without a local path
     * sends nothing, and the size prefers the length on disk over state.fileSize.
     */
    private fun emitBridgeSuccessIfDone() {
        val state = _uiState.value
        if (state.bridgeCallbackSent) return
        val localPath = state.localPath ?: return
        val size = File(localPath).takeIf { it.exists() }?.length()?.takeIf { it > 0 } ?: state.fileSize
        sendEffect(Effect.BridgeSuccess(localPath, size))
    }

    /**
     * Cancel errors are logged and swallowed, and the id is cleared either way, so a second call
     * does nothing.
     */
    private fun cancelRequest() {
        val requestId = currentRequestId ?: return
        try {
            YZJLog.infoWithTag(TAG, "cancelRequest id=$requestId")
            NetManager.getInstance().cancelRequest(requestId)
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "cancel request failed", e)
        }
        currentRequestId = null
    }

    /**
     * Sends from a coroutine, so non-suspending callers can emit effects.
     */
    private fun sendEffect(effect: Effect) {
        viewModelScope.launch {
            _effects.send(effect)
        }
    }

    /**
     * The session is bumped so that callbacks still in flight after clearing are ignored.
     */
    override fun onCleared() {
        YZJLog.infoWithTag(TAG, "onCleared session=$activeSessionId requestId=$currentRequestId")
        activeSessionId++
        cancelRequest()
        super.onCleared()
    }

    /**
     * Speed is estimated from the change in percent times the file size. Example: with a 10 MB
     * file, going from 20 to 25 in 500 ms gives 524,288 bytes, or 1,048,576 B/s, shown as "1.00
     * MB/s". With no forward step or no size, the baseline moves and the last text is kept; dt is
     * at least 1 ms, so there is no division by zero.
     */
    private fun computeSpeedText(progress: Int, timeMs: Long): String {
        val size = _uiState.value.fileSize
        if (size > 0 && lastProgress >= 0 && progress > lastProgress) {
            val dt = (timeMs - lastProgressTimeMs).coerceAtLeast(1)
            val bytes = (progress - lastProgress) / 100.0 * size
            lastProgress = progress
            lastProgressTimeMs = timeMs
            return formatSpeed(bytes * 1000.0 / dt)
        }
        lastProgress = progress
        lastProgressTimeMs = timeMs
        return _uiState.value.speedText
    }

    /**
     * A public Downloads match counts as complete even when no sandbox file exists; otherwise the
     * sandbox file must be non-empty and, when a size is known, exactly that size.
     */
    private fun isFileComplete(
        fileName: String,
        fileSize: Long,
        targetFile: File
    ): Boolean {
        val publicExisting = MtpDownloadPublicStore.findExisting(
            getApplication(),
            fileName,
            fileSize
        )
        if (publicExisting != null) {
            return true
        }
        if (!targetFile.exists() || targetFile.length() <= 0) return false
        if (fileSize > 0 && targetFile.length() != fileSize) return false
        return true
    }

    /**
     * Files live under a per-app web directory, with the sanitized name as the leaf.
     */
    private fun sandboxFile(fileName: String): File {
        return File(YZJFileUtils.getFileWebViewPath(currentLightAppId ?: ""), fileName)
    }

    /**
     * The partial download sits beside the target file, with the ".download" suffix.
     */
    private fun tempFile(fileName: String): File {
        return File(sandboxFile(fileName).absolutePath + TEMP_SUFFIX)
    }

    /**
     * The saved total size sits beside the temp file, so cleanup after publish can remove both by
     * name.
     */
    private fun totalSizeFile(fileName: String): File {
        return File(sandboxFile(fileName).absolutePath + TEMP_SUFFIX + TOTAL_SIZE_SUFFIX)
    }

    /**
     * Ignores blank names and non-positive sizes; write failures are only logged, leaving
     * loadTotalSize to return 0.
     */
    private fun saveTotalSize(fileName: String, totalSize: Long) {
        if (fileName.isBlank() || totalSize <= 0) return
        try {
            val file = totalSizeFile(fileName)
            file.parentFile?.mkdirs()
            file.writeText(totalSize.toString())
        } catch (e: Exception) {
            YZJLog.warn(TAG, "save total size failed: ${e.message}")
        }
    }

    /**
     * Returns 0 for a missing, unreadable, non-numeric or non-positive value, which callers treat
     * as unknown size.
     */
    private fun loadTotalSize(fileName: String): Long {
        if (fileName.isBlank()) return 0L
        return try {
            totalSizeFile(fileName)
                .takeIf { it.exists() }
                ?.readText()
                ?.trim()
                ?.toLongOrNull()
                ?.takeIf { it > 0 }
                ?: 0L
        } catch (e: Exception) {
            YZJLog.warn(TAG, "load total size failed: ${e.message}")
            0L
        }
    }

    /**
     * Exceptions are swallowed; a leftover file only feeds loadTotalSize on a later Bind.
     */
    private fun deleteTotalSizeFile(fileName: String) {
        try {
            totalSizeFile(fileName).delete()
        } catch (e: Exception) {
        }
    }
}
