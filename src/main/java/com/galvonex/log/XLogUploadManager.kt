/*
 * Gathers the app's log files, zips them into one archive and uploads it, started from a confirm
 * dialog, a web push, an automatic once-a-day pass or a JS bridge call. Each entry point runs
 * getFilesForUpload on the IO dispatcher, which collects IM-process, main-process, crash,
 * tombstone, extra and kernel logs into logZip.zip in the log dir; the coroutine then sends that
 * archive with an upload request. On success the current date and today's IM and main log file
 * names are saved in AppPrefs, and those names bound which older files the automatic pass selects
 * next time. The archive is deleted after every upload attempt, and the volatile
 * uploadingInProgress flag keeps a second dialog from opening while a confirmed manual upload
 * runs.
 */
package com.galvonex.log

import android.app.Activity
import android.content.Context
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.data.prefs.AppPrefs
import com.melvenix.android.ui.fragment.MtpProgressDialogFragment
import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.CrashException
import com.melvenix.android.util.LoadingDialog
import com.melvenix.android.util.toast.OppoToastUtils
import com.dornemex.eas.eclite.message.UploadLogFileRequest
import com.dornemex.eas.eclite.message.UploadLogFileRequestV2
import com.dornemex.eas.eclite.ui.EContactApplication
import com.dornemex.eas.eclite.ui.utils.DateUtil
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.dornemex.xuntong.lightapp.runtime.sa.utils.Zip
import com.melvenix.android.util.AppUtil
import com.ocrm.im.R
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.config.EnvConfig
import com.galvonex.language.ConfigurationWrapper
import com.galvonex.logsdk.Config
import com.galvonex.logsdk.LogManager
import com.galvonex.logsdk.YZJLog
import com.galvonex.logsdk.utils.NetStatusUtil
import com.galvonex.networksdk.network.request
import com.galvonex.utils.dialog.DialogFactory
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.text.DecimalFormat
import java.util.Date

object XLogUploadManager {

    /**
     * Written from coroutines, the error handler and the progress dialog's stop listener. It is
     * volatile so those writes are seen across threads. It is set only when the dialog's confirm
     * button is pressed.
     */
    @Volatile
    private var uploadingInProgress = false
    /**
     * Work launched here starts on the main thread without a re-dispatch when already on it.
     * SupervisorJob keeps one failed upload from cancelling the scope, so later launches still
     * run.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    /**
     * The context must be an Activity, or the cast throws. The stop listener only clears the
     * in-progress flag; nothing here cancels the coroutine that is uploading.
     */
    private fun showProgressDialog(context: Context): MtpProgressDialogFragment {
        val progressDialog = MtpProgressDialogFragment()
        progressDialog.setStopListener { uploadingInProgress = false }
        progressDialog.show((context as Activity).getFragmentManager(), "mtpProgressDialog")
        return progressDialog
    }

    /**
     * Null entries left by the selectors are dropped before zipping. Any exception, including one
     * from Zip, is logged and gives null, which callers treat as nothing to upload.
     */
    private fun zipFiles(files: Array<File?>): File? {
         try {
            val zipFiles = files.filterNotNull().toTypedArray()
            val logDir = Config.getLogDir(MelvenixApplication.getContext())
            // The path is built by plain string concatenation, so the archive lands inside the log
            // dir only if Config.getLogDir ends with a separator.
            val logZip = File(logDir + "logZip.zip")

            // The archive is deleted and re-created so each call starts from an empty logZip.zip
            // rather than adding to an earlier one.
            if (!logZip.exists()) {
                logZip.createNewFile()
            } else {
                logZip.delete()
                logZip.createNewFile()
            }

            Zip.zipFiles(zipFiles, logZip)
            return File(logDir + "logZip.zip")
        } catch (e: Exception) {
            YZJLog.error("XLogUploadManager", "zipFiles error: $e")
            return null
        }

    }

    /**
     * Returns true whenever no exception is thrown, whether or not the archive existed or the
     * delete succeeded. Every caller here ignores the result.
     */
    private fun deleteLogZip(): Boolean {
        val flag = false
        return try {
            val logZip = File(Config.getLogDir(MelvenixApplication.getContext()) + "logZip.zip")
            if (logZip.exists()) {
                logZip.delete()
            }
            true
        } catch (e: Exception) {
            flag
        }

    }

    /**
     * Used after a failed upload; since no retry is made, the archive is simply removed.
     */
    private fun deleteLogZipFile() {
        val logZip = File(Config.getLogDir(MelvenixApplication.getContext()) + "logZip.zip")
        if (logZip.exists()) {
            logZip.delete()
        }
    }

    /**
     * The size is in megabytes. Under the pattern #.##, 1.5 becomes "1.5" and 3.0 becomes "3"
     * before being put into the localized tip text.
     */
    private fun buildTipText(size: Double): String =
            FlutterMultiLangModel.getFormattedText("xlog_upload_tips", listOf(listOf("size", DecimalFormat("#.##").format(size))))

    /**
     * Selects files from the IM-service log folder. When lastNum is 0, only today's file is
     * returned, if present. When isLast is true, every file in the folder is returned. Otherwise
     * the files returned are those whose names sort at or after the last uploaded name and
     * strictly before today's name. For example, with the saved name "A" and today's name "C",
     * file "B" is picked and "C" is not. Returns null when the folder is missing or unreadable.
     */
    private fun getIMProcessXLogFiles(logDir: String, isLast: Boolean, lastNum: Int): Array<File?>? {
        // The folder is the process name with ":imservice" appended, under the log dir.
        val xLogParentDir = File(logDir + EContactApplication.getProcessName() + ":imservice")
        if (!xLogParentDir.exists()) {
            return null
        } else {
            val lastXlogFileName = AppPrefs.getXlogFileLastUploadFile()
            val allXlogFiles = xLogParentDir.listFiles() ?: return null;
            // 只取当天的日志
            if (lastNum == 0) {
                if (allXlogFiles.size < 1) {
                    return null
                }
                for (file in allXlogFiles) {
                    if (file.name==getImXlogFileName()) {
                        return arrayOf(file)
                    }
                }
                YZJLog.info("getIMProcessXLogFiles 当天日志不存在");
            }
            // In the non-last mode a single file is treated as nothing to send, because today's
            // file is always excluded by the range check below.
            if (isLast) {
                if (allXlogFiles.isEmpty()) {
                    return null
                }
            } else if (allXlogFiles.size <= 1) {
                return null
            }

            // The array keeps the listing's length, and positions that are not chosen stay null.
            // zipFiles filters those nulls out later.
            val filesForUpload = Array<File?>(allXlogFiles.size) { null }
            for (i in allXlogFiles.indices) {
                val allXLogFile = allXlogFiles[i]
                if (isLast) {
                    filesForUpload[i] = allXLogFile
                } else if (lastXlogFileName <= allXLogFile.name && getImXlogFileName() > allXLogFile.name) {
                    filesForUpload[i] = allXLogFile
                }
            }

            return filesForUpload
        }
    }

    /**
     * Selects kernel log files from the xlog dir, and only names containing "Kernel" count. When
     * lastNum is 0, only today's kernel file is returned. When isLast is true, every kernel file
     * is returned. Otherwise every kernel file except today's is returned, with no lower bound
     * taken from prefs.
     */
    private fun getKernelXLogFiles(logDir: String, isLast: Boolean, lastNum: Int): Array<File?>? {
        val xLogParentDir = File(logDir)
        if (!xLogParentDir.exists()) {
            return null
        } else {
            val allXlogFiles = xLogParentDir.listFiles() ?: return null
            val filesForUpload = Array<File?>(allXlogFiles.size) { null }
            // Today's kernel file name, built from the process name and the current date in the
            // compact date format.
            val name = "Kernel_" + EContactApplication.getProcessName() + "_" + DateUtil.formatWith(Date(), DateUtil.compactDateFormat) + ".xlog"
            if (lastNum == 0) {
                if (allXlogFiles.size < 1) {
                    return null
                }
                for (file in allXlogFiles) {
                    if (file.name == name) {
                        return arrayOf(file)
                    }
                }
                YZJLog.info("getKernelXLogFiles 当天日志不存在");
            }
            if (isLast) {
                if (allXlogFiles.isEmpty()) {
                    return null
                }
            } else if (allXlogFiles.size <= 1) {
                return null
            }

            for (i in allXlogFiles.indices) {
                val allXLogFile = allXlogFiles[i]
                val fileName = allXLogFile.name
                if (fileName.contains("Kernel")) {
                    if (isLast) {
                        filesForUpload[i] = allXLogFile
                    } else if (name != allXLogFile.name) {
                        filesForUpload[i] = allXLogFile
                    }
                }

            }
            return filesForUpload
        }
    }

    /**
     * Zips the selected kernel files into KernelLog.zip, which getFilesForUpload then nests inside
     * logZip.zip. Returns null when no files are selected or when any step throws.
     */
    private fun getKernelXLogZipFile(isLast: Boolean, lastNum: Int): File? {
        try {
            val files = getKernelXLogFiles(Config.getXlogDir(MelvenixApplication.getContext()), isLast, lastNum)?.filterNotNull()?.toTypedArray()
            if (files == null || files.isEmpty()) {
                return null
            }
            val logDir = Config.getLogDir(MelvenixApplication.getContext())
            val logZip = File(logDir + "KernelLog.zip")

            if (!logZip.exists()) {
                logZip.createNewFile()
            } else {
                logZip.delete()
                logZip.createNewFile()
            }
            Zip.zipFiles(files, logZip)
            return File(logDir + "KernelLog.zip")
        } catch (e: Exception) {
            YZJLog.error("XLogUploadManager", "getKernelXLogZipFiles error: $e");
            return null
        }
    }

    /**
     * Selects files from the main-process log folder. Only names containing the main-log prefix
     * count, and the lastNum and isLast rules match the IM selector. In the range mode, if the
     * saved last name already equals today's name, every older prefixed file is taken.
     */
    private fun getMainProcessXlogFiles(logDir: String, isLast: Boolean, lastNum: Int): Array<File?>? {
        var xLogParentDir: File = File(logDir + EContactApplication.getProcessName())
        if (!xLogParentDir.exists()) {
            return null
        } else {
            val lastXlogFileName = AppPrefs.getMainProcessXlogFileLastUploadFile()
            val allXlogFiles = xLogParentDir.listFiles() ?: return null;
            val filesForUpload = Array<File?>(allXlogFiles.size) { null }
            // 只取当天的日志
            if (lastNum == 0) {
                if (allXlogFiles.size < 1) {
                    return null
                }
                for (file in allXlogFiles) {
                    if (file.name==getMainXlogFileName()) {
                        return arrayOf(file)
                    }
                }
                YZJLog.info("getMainProcessXlogFiles 当天日志不存在");
            }

            if (isLast) {
                if (allXlogFiles.isEmpty()) {
                    return null
                }
            } else if (allXlogFiles.size <= 1) {
                return null
            }

            for (i in allXlogFiles.indices) {
                val allXLogFile = allXlogFiles[i]
                val fileName = allXlogFiles[i].name
                if (fileName.contains("oppo_")) {
                    if (isLast) {
                        filesForUpload[i] = allXLogFile
                    } else if (lastXlogFileName == getMainXlogFileName()) {
                        if (getMainXlogFileName() > allXlogFiles[i].name) {
                            filesForUpload[i] = allXLogFile
                        }
                    } else if (lastXlogFileName <= allXlogFiles[i].name && getMainXlogFileName() > allXlogFiles[i].name) {
                        filesForUpload[i] = allXLogFile
                    }
                }

            }
            return filesForUpload
        }
    }

    /**
     * Both names depend on today's date. Saving them after a successful upload moves the lower
     * bound of the next automatic selection forward to today.
     */
    private fun getMainXlogFileName(): String =
            "oppo_" + EnvConfig.getProductId() + "_" + DateUtil.formatWith(Date(), DateUtil.compactDateFormat) + ".xlog"

    private fun getImXlogFileName(): String =
            EnvConfig.getProductId() + "_" + DateUtil.formatWith(Date(), DateUtil.compactDateFormat) + ".xlog"

    /**
     * Builds the single upload archive. The parameter first is passed on as isLast to every
     * selector, and lastNum is the requested span, where 0 means today's logs only. A null return,
     * whether from an exception or from zipping, tells the caller to skip the upload.
     */
    private fun getFilesForUpload(first: Boolean, tencentLogs: List<String>?, lastNum: Int): File? {
        try {
            // flush先存储的日志
            LogManager.getInstance().flush(true)
            // The IM and main selectors may return null; those results become empty arrays so the
            // concatenation below always works.
            val imXLogFiles = getIMProcessXLogFiles(Config.getLogDir(MelvenixApplication.getContext()), first, lastNum)
                    ?: arrayOf()
            val mainXLogFiles = getMainProcessXlogFiles(Config.getLogDir(MelvenixApplication.getContext()), first, lastNum) ?: arrayOf()

            val crashFiles = CrashException.listCrashFiles() ?: arrayOf()
            // The order of entries in the archive follows this concatenation: IM files, main
            // files, crash files, tombstones, then the extra-log zip and the kernel zip.
            var filesForUpload = imXLogFiles + mainXLogFiles + crashFiles

            //增加tombstone日志文件上传
            val logDir = Config.getLogDir(MelvenixApplication.getContext())
            val tombstoneFiles = listTombstoneFiles(logDir) ?: arrayOf();
            filesForUpload += tombstoneFiles

            for (file in filesForUpload) {
                if (file != null) {
                    YZJLog.debug("im-bug","uploadFile = ${file.absolutePath}")
                }
            }

            // The extra log paths go into their own tencentLog.zip, which is added as one entry.
            // If zipping them fails, the rest is still uploaded.
            if (!tencentLogs.isNullOrEmpty()) {
              val tencentLogFile = zipTencentLogs(tencentLogs)
                if (tencentLogFile != null) {
                    filesForUpload += tencentLogFile
                }
            }
            val kernelLogzip = getKernelXLogZipFile(first, lastNum)
            if (kernelLogzip != null) {
                filesForUpload += kernelLogzip
            }

            return zipFiles(filesForUpload)
        } catch (e: java.lang.Exception) {
            YZJLog.errorDefault(e.message)
            return null;
        }
    }

    /**
     * True when the saved send date differs from today. Since the date is saved only after a
     * successful upload, automatic uploads succeed at most once per day.
     */
    private fun needAuthUpload(): Boolean {
        val lastSendDate = AppPrefs.getXLogFileSendUpdateTime()
        val currentDate = DateUtil.currentDate()
        return currentDate != lastSendDate
    }

    /**
     * 手动上传日志
     */
    @JvmStatic
    fun manualUpload(context: Context, updateTime: Long, operation: BaseOperation?, uploadParams: Map<*, *>?, silenceUpload: Boolean) {
        // When silenceUpload is true, no progress dialog is shown and no success or error toasts
        // are shown either.
        val progressDialog: MtpProgressDialogFragment? = if (!silenceUpload) {
            showProgressDialog(context)
        } else {
            null
        }
        // Runs for any exception the launch does not catch. It launches again on the scope so the
        // dialogs are dismissed, the message is shown and the flag is cleared on the main thread.
        val errorHandler = CoroutineExceptionHandler { _, throwable ->
            scope.launch {
                LoadingDialog.getInstance().dismissLoading()
                progressDialog?.dismissAllowingStateLoss()
                OppoToastUtils.showText(throwable.message ?: "", context)
                uploadingInProgress = false
            }
        }
        scope.launch(errorHandler) {
            var jobNo = ""
            var lightAppId = ""
            var lightAppVersion = ""
            var spanTime = -1
            var whiteScreenTraceId=""
            var tencentLogPaths = mutableListOf<String>()
            if (!uploadParams.isNullOrEmpty()) {
                // A value of the wrong type throws ClassCastException partway through. Fields
                // assigned before the failure keep their new values and the rest stay at their
                // defaults. For example, if lightAppId is a number, tencentLogPaths is set and
                // every later field stays empty or -1.
                runCatching {
                    tencentLogPaths = uploadParams["tencentLogPaths"]?.let {
                        (it as List<*>).filterIsInstance<String>().toMutableList()
                    } ?: mutableListOf()
                    lightAppId = uploadParams["lightAppId"]?.let { it as String } ?: ""
                    lightAppVersion = uploadParams["lightAppVer"]?.let { it as String } ?: ""
                    jobNo = uploadParams["jobNo"]?.let { it as String } ?: ""
                    // Any Number is accepted. A value of 0 limits the upload to today's files,
                    // while the default of -1 takes every file.
                    spanTime = uploadParams["spanTime"]?.let { (it as Number).toInt() } ?: -1
                    whiteScreenTraceId =uploadParams["whiteScreenTraceId"]?.let{ it as String } ?: ""
                }.onFailure {
                    YZJLog.error("manualUpload",it.message)
                }
            }

            val file = withContext(OCDDispatchers.ioDispatcher) {
                getFilesForUpload(true, tencentLogPaths, spanTime)
            }
            // A missing or zero-length archive means no request is sent; the dialog is simply
            // closed.
            if (file != null && file.length() > 0) {
                //native选取的日志文件
                val request = UploadLogFileRequestV2(null)
                val uploadFilePath: MutableList<String> = ArrayList()
                uploadFilePath.add(file.getPath())
                request.setmFilePaths(uploadFilePath)
                // Manual uploads use type 1, while the web-push and automatic paths send type 0.
                request.logType = 1 //手动上传
                request.setJobNo(jobNo)
                request.setLightAppId(lightAppId)
                request.setLightAppVer(lightAppVersion);
                request.setWhiteScreenTraceId(whiteScreenTraceId);

                request.setProgressListener { progress ->
                    progressDialog?.setProgress(progress)
                }
                val response = request<Any>(request)
                // Pref writes and the archive delete run on the IO dispatcher, then control
                // returns to the main thread for UI work.
                withContext(OCDDispatchers.ioDispatcher) {
                    if (response.isSuccess) {
                        // 上报成功 保存最后上报日期
                        AppPrefs.setXLogFileSendUpdateTime(DateUtil.currentDate())
                        AppPrefs.setXlogFileLastUploadFile(getImXlogFileName())
                        AppPrefs.setMainProcessXlogFileLastUploadFile(getMainXlogFileName())
                        // Only a positive updateTime is stored. The dialog path passes -1, so
                        // there the web report time is left unchanged.
                        if (updateTime > 0) {
                            AppPrefs.setXlogLastReportTimeFromWeb(updateTime)
                        }
                        deleteLogZip()
                    } else {
                        // XLog 不做重试，只需要删除已压缩文件
                        deleteLogZipFile()
                    }
                }
                uploadingInProgress = false
                progressDialog?.dismissAllowingStateLoss()
                if (response.isSuccess) {
                    // The success callback reaches the JS side only when the response JSON has a
                    // "data" object. Parse errors are logged and not rethrown.
                    operation?.run {
                        try {
                            val data = JSONObject(response.result.toString()).optJSONObject("data")
                            if (data != null) {
                                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, AndroidUtils.getStringRes(R.string.js_bridge_common_success), "", data, true)
                            }
                        } catch (t: Throwable) {
                            YZJLog.errorDefault(t.message)
                        }
                    }
                    if (!silenceUpload) {
                        OppoToastUtils.showTextWithStyle(FlutterMultiLangModel.getFormattedText("xlog_upload_success", null), context, true)
                    }

                } else {
                    // When the response fails with a null error, the JS side gets no callback.
                    val error = response.error
                    if (error != null) {
                        if (!silenceUpload) {
                            OppoToastUtils.showText(error.errorMessage, context)
                        }
                        operation?.webJSCallHandler?.sendCallback(operation.model, JSCallbackCode.FAILED, error!!.errorMessage, "", JSONObject(), true)
                    }
                }
                uploadingInProgress = false
            } else {
                uploadingInProgress = false
                progressDialog?.dismissAllowingStateLoss()
            }
        }

    }

    /**
     * 上传日志文件，含弹框
     */
    @JvmStatic
    fun uploadXLogFilesByDialog(context: Context,
                                operation: BaseOperation?, uploadParams: Map<*, *>?) {
        // The flag is set only once the user confirms, so this check blocks new dialogs just while
        // a confirmed upload is running.
        if (uploadingInProgress) {
            return
        }
        var tencentLogPath = mutableListOf<String>()
        var spanTime = -1

        // Reads only the two keys needed to build a preview archive. On a cast failure, spanTime
        // is reset to -1, while tencentLogPath keeps any value already assigned.
        if (!uploadParams.isNullOrEmpty()) {
            runCatching {
                tencentLogPath = uploadParams["tencentLogPaths"]?.let {
                    (it as List<*>).filterIsInstance<String>().toMutableList()
                } ?: mutableListOf()
                spanTime = uploadParams["spanTime"]?.let { (it as Number).toInt() } ?: -1
            }.onFailure {
                spanTime = -1
                YZJLog.error("manualUpload",it.message)
            }
        }

        // Applies the configured locale so the loading and confirm dialog texts use the app's
        // language.
        ConfigurationWrapper.applyLocale(context, context.resources.configuration)
        if (context is Activity) {
            context.runOnUiThread{
                LoadingDialog.getInstance().showLoading(context, "")
            }
        }
        // The archive is built here only to show its size. manualUpload builds it again after
        // confirm, because zipFiles deletes and re-creates the archive file.
        scope.launch {
            val file = withContext(OCDDispatchers.ioDispatcher) {
                getFilesForUpload(true, tencentLogPath, spanTime)
            }
            if (file == null) {
                LoadingDialog.getInstance().dismissLoading()
                operation?.run {
                    val webJSCallHandler = operation.webJSCallHandler
                    webJSCallHandler?.sendCallback(operation.model, JSCallbackCode.FAILED, "没有可上传的日志文件", "", JSONObject(), true)
                }

                return@launch
            }
            // Converts bytes to megabytes and truncates to two decimals. For example, 1,000,000
            // bytes is 0.9536 MB, times 100 gives 95.36, which truncates to 95 and becomes 0.95.
            val fileSize = (file.length() / 1024.0 / 1024.0 * 100).toLong() / 100.0
            LoadingDialog.getInstance().dismissLoading()
            val message = buildTipText(fileSize)
            val cancelText = FlutterMultiLangModel.getFormattedText("cancel", null)
            val confirmText = FlutterMultiLangModel.getFormattedText("confirm", null)
            // Cancel has no listener and only closes the dialog. Confirm sets the flag before
            // manualUpload runs with the progress dialog shown and no web report time.
            DialogFactory.createNormalDialogWithTitle(context, null, message, cancelText, null, confirmText) {
                uploadingInProgress = true
                manualUpload(context, -1L, operation, uploadParams, false)
            }
        }
    }

    /**
     * Same flow with no JS bridge operation, so no callbacks are sent back.
     */
    @JvmStatic
    fun uploadXLogFilesByDialogDefault(context: Context, uploadParams: Map<*, *>?) {
        this.uploadXLogFilesByDialog(context, null, uploadParams)
    }


    /**
     * Uploads every available log file, with isLast true and span -1, together with extra logs
     * fetched from AppUtil. On success it stores updateTime without checking its value. No UI is
     * shown, and failures only delete the archive.
     */
    @JvmStatic
    fun uploadXLogFilesByWebPush(updateTime: Long) {
        scope.launch {
            val file = withContext(OCDDispatchers.ioDispatcher) {
                getFilesForUpload(true, AppUtil.fetchTencentLogs(), -1)
            }
            if (file == null || file.length() <= 0) {
                return@launch
            }
            val request = UploadLogFileRequest(null)
            request.setmFilePaths(List(1){ file.path})
            request.logType = 0
            val response = request<Any>(request)
            withContext(OCDDispatchers.ioDispatcher) {
                if (response.isSuccess) {
                    AppPrefs.setXLogFileSendUpdateTime(DateUtil.currentDate())
                    AppPrefs.setXlogFileLastUploadFile(getImXlogFileName())
                    AppPrefs.setMainProcessXlogFileLastUploadFile(getMainXlogFileName())
                    AppPrefs.setXlogLastReportTimeFromWeb(updateTime)
                    deleteLogZip()
                } else {
                    // XLog 不做重试，只需要删除已压缩文件
                    deleteLogZipFile()
                }
            }
        }

    }

    /**
     * Runs only when no upload has succeeded today and the network is available. With isLast
     * false, it sends just the files from the last uploaded name up to, but not including, today's
     * file, plus every kernel file except today's. No extra logs are included.
     */
    @JvmStatic
    fun authUpload(context: Context) {
        if (needAuthUpload() && NetStatusUtil.isNetworkAvailable(context)) {
            scope.launch {
                val file = withContext(OCDDispatchers.ioDispatcher) {
                    getFilesForUpload(false, null, -1)
                }
                if (file == null || file.length() <= 0) {
                    return@launch
                }
                val request = UploadLogFileRequest(null)
                request.setmFilePaths(List(1){ file.path})
                request.logType = 0
                val response = request<Any>(request)
                withContext(OCDDispatchers.ioDispatcher) {
                    if (response.isSuccess) {
                        AppPrefs.setXLogFileSendUpdateTime(DateUtil.currentDate())
                        AppPrefs.setXlogFileLastUploadFile(getImXlogFileName())
                        AppPrefs.setMainProcessXlogFileLastUploadFile(getMainXlogFileName())
                        deleteLogZip()
                    } else {
                        // XLog 不做重试，只需要删除已压缩文件
                        deleteLogZipFile()
                    }
                }
            }
        }
    }

    /**
     * Any exception the launch does not catch is reported back to the JS side as FAILED. When no
     * archive can be built, a failure callback is sent and manualUploadV2 is not called.
     */
    fun uploadXLogFilesByDialogV2(context: Context, jobNo: String, tencentLogPath: List<String>, resp: BaseOperation) {
        ConfigurationWrapper.applyLocale(context, context.resources.configuration)
        val errorHandler = CoroutineExceptionHandler { _, throwable ->
            resp.webJSCallHandler.sendCallback(resp.model, JSCallbackCode.FAILED, throwable.message ?: "", "", JSONObject(), true)
        }
        scope.launch(errorHandler) {
            val file = withContext(OCDDispatchers.ioDispatcher) {
                getFilesForUpload(true, tencentLogPath, -1)
            }
            if (file == null) {
                resp.webJSCallHandler.sendCallback(resp.model, JSCallbackCode.FAILED, "没有可上传的日志文件", "", JSONObject(), true)
                return@launch
            }
           // manualUploadV2 builds the archive again itself, which replaces the one made just
           // above.
           manualUploadV2(-1, jobNo, tencentLogPath, resp)
        }
    }

    /**
     * A bridge-only upload: no dialog, no toasts and no in-progress flag, and jobNo is the only
     * extra field set. When the archive is empty, no request is sent and no callback is returned.
     */
    private suspend fun manualUploadV2(updateTime: Long, jobNo: String, tencentLogPath: List<String>, operation: BaseOperation) {
        val file = withContext(OCDDispatchers.ioDispatcher) {
            getFilesForUpload(true, tencentLogPath, -1)
        }
        if (file != null && file.length() > 0) {
            //native选取的日志文件
            val request = UploadLogFileRequestV2(null)
            val uploadFilePath: MutableList<String> = ArrayList()
            uploadFilePath.add(file.getPath())
            request.setmFilePaths(uploadFilePath)
            request.logType = 1 //手动上传
            request.setJobNo(jobNo)
            val response = request<Any>(request)
            withContext(OCDDispatchers.ioDispatcher) {
                if (response.isSuccess) {
                    // 上报成功 保存最后上报日期
                    AppPrefs.setXLogFileSendUpdateTime(DateUtil.currentDate())
                    AppPrefs.setXlogFileLastUploadFile(getImXlogFileName())
                    AppPrefs.setMainProcessXlogFileLastUploadFile(getMainXlogFileName())
                    // Callers here pass -1, so the web report time is not stored on this path.
                    if (updateTime > 0) {
                        AppPrefs.setXlogLastReportTimeFromWeb(updateTime)
                    }
                    deleteLogZip()
                } else {
                    // XLog 不做重试，只需要删除已压缩文件
                    deleteLogZipFile()
                }
            }
            if (response.isSuccess) {

                try {
                    val data = JSONObject(response.result.toString()).optJSONObject("data")
                    if (data != null) {
                        operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.SUCCESS, AndroidUtils.getStringRes(R.string.js_bridge_common_success), "", data, true)
                    }
                } catch (t: Throwable) {
                    YZJLog.errorDefault(t.message)
                }

            } else {
                val error = response.error
                if (error != null) {
                    operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.FAILED, error!!.errorMessage, "", JSONObject(), true)
                }
            }
        }
    }

    /**
     * Paths become File objects without any existence check. Any failure while creating or zipping
     * tencentLog.zip is logged and gives null, which getFilesForUpload then leaves out.
     */
    fun zipTencentLogs(tencentLogPath: List<String>): File? {
        return try {
            val files = tencentLogPath.map { File(it) }.toTypedArray()
            val logDir = Config.getLogDir(MelvenixApplication.getContext())
            val logZip = File(logDir + "tencentLog.zip")

            if (!logZip.exists()) {
                logZip.createNewFile()
            } else {
                logZip.delete()
                logZip.createNewFile()
            }

            Zip.zipFiles(files, logZip)
            File(logDir + "tencentLog.zip")
        } catch (e: Exception) {
            YZJLog.error("im-upload-file", e.toString())
            null
        }

    }

    /**
     * Returns the entries in the process-named log folder whose names contain "tombstone_".
     * Returns null when the folder is missing, empty or unreadable, or when any exception is
     * thrown, and an empty array when no name matches.
     */
    fun listTombstoneFiles(path: String): Array<File>? {
        try {
            var xLogParentDir = File(path + EContactApplication.getProcessName());
            if(!xLogParentDir.exists()){
                return null;
            }
            val parent = xLogParentDir.listFiles()

            if(parent==null||parent.isEmpty()){
                return null
            }


            var tombstonelist :ArrayList<File> = arrayListOf();
            for (childFile in parent) {
                if (childFile.name.contains("tombstone_")) {
                    tombstonelist.add(childFile)
                }
            }

            return tombstonelist.toTypedArray();

        }catch (e: Exception){
            return null;
        }

    }

}
