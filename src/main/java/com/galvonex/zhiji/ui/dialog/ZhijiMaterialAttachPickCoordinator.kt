/*
 * Collects material to add from four sources (camera, file explorer, album and the TT file picker)
 * by registering activity-result launchers at construction and passing each result on to
 * ZhijiMaterialUploadAddLibrary. Each public entry point debounces the tap, snapshots the target
 * folder ID and then launches; the matching callback filters the result and hands it on with
 * resolveFolderId(). Explorer and album results are filtered on the shared IO executor and posted
 * back through mainHandler to deliverPickResult, which reports oversize skips and uploads what
 * remains. The fragment is held weakly, so callbacks first check that it still exists.
 * setCallbacks should run before any picker opens, since the defaults do nothing and yield no
 * folder ID.
 */
package com.galvonex.zhiji.ui.dialog

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.melvenix.android.util.ActivityUtils
import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.ToastUtils
import com.melvenix.android.util.Utils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.PermissionUtil.PermissionListener
import com.galvonex.PermissionUtil.PermissionUtil
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.filemanager.api.core.OpenMode
import com.galvonex.filemanager.bean.FEConfig
import com.galvonex.filemanager.bean.YzjFile
import com.galvonex.filemanager.ui.activity.FileExplorerUI
import com.galvonex.filemanager.util.DocumentUtils
import com.galvonex.mediapicker.bean.BMediaFile
import com.galvonex.mediapicker.manage.GalleryMConfig
import com.galvonex.mediapicker.manage.PictureCacheConfig
import com.galvonex.mediapicker.manage.PictureLimitConfig
import com.galvonex.mediapicker.manage.core.MPConfigManager
import com.galvonex.mediapicker.ui.activity.MediaChooseActivity
import com.galvonex.newWorkbench.helper.ClickDebounceHelper
import com.galvonex.utils.TTPermissionUtils
import com.galvonex.utils.YZJFileUtils
import com.galvonex.voiceassistant.activity.TTFilesSelectActivity
import com.galvonex.zhiji.ZhijiMaterialUploadAddLibrary
import com.galvonex.web.bridge.operation.fileimg.MtpChooseMediaSource
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import org.apache.commons.io.FilenameUtils

/**
 * 今日智记素材新增：相机、文件管理器、相册、铁桩文件 的 ActivityResult 注册与回调（须在 [Fragment.onCreate] 同步调用注册）。
 */
class ZhijiMaterialAttachPickCoordinator(fragment: Fragment) {

    /**
     * Held weakly so that a coordinator outliving the fragment does not keep it alive; callbacks
     * and posted results return early once it has been collected.
     */
    private val fragmentRef = WeakReference(fragment)

    /**
     * These defaults are no-ops, and the folder supplier returns null, until setCallbacks replaces
     * them.
     */
    private var onImportSuccess: () -> Unit = {}
    private var messageCallback: (String) -> Unit = {}
    private var folderIdSupplier: () -> Long? = { null }
    /** 选图/选文件时缓存的目标文件夹 ID，优先于 [folderIdSupplier] 使用。 */
    private var cachedFolderId: Long? = null

    /**
     * One debouncer is shared by all four entry points, so a quick second tap on any of them is
     * dropped, not just a repeat of the same button.
     */
    private val clickDebouncer = ClickDebounceHelper(400L)
    /**
     * Carries IO results back to the main thread; release() empties its queue, which drops any
     * deliverPickResult still waiting.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Set by launchCamera just before the camera opens and read back in the TakePicture callback,
     * because that contract reports only success and not the file.
     */
    private var pendingCameraFile: File? = null

    private val takePictureLauncher =
        fragment.registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            val f = pendingCameraFile
            // Cleared first so that a later result never reuses this file, even when the checks
            // below reject it.
            pendingCameraFile = null
            // Rejects a cancelled capture and any missing or zero-length output, which means the
            // camera wrote nothing.
            if (!success || f == null || !f.isFile || !f.exists() || f.length() <= 0L) return@registerForActivityResult
            fragmentRef.get() ?: return@registerForActivityResult

            // 相机拍摄的图片也做 50MB 大小拦截
            if (isFileOversize(f.absolutePath)) {
                // A capture is a single photo, so the tip is formatted with the count 1.
                val hint = getLangWithNumber("zhiji_material_image_oversize_select_tip", 1)
                messageCallback(hint)
                return@registerForActivityResult
            }

            // Camera output is always flagged as an image, and the one-element flag list stays
            // aligned with the one path.
            ZhijiMaterialUploadAddLibrary.uploadLocalPathsThenAddLibrary(
                listOf(f.absolutePath),
                listOf(true),
                fragmentRef,
                { onImportSuccess() },
                messageCallback,
                resolveFolderId()
            )
        }

    /**
     * If permission is granted the camera is launched; if it is denied, the failure text is shown
     * and the user is sent to the app settings screen.
     */
    private val permissionLauncher =
        fragment.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            val fr = fragmentRef.get() ?: return@registerForActivityResult
            if (granted) {
                launchCamera()
            } else {
                messageCallback(
                    FlutterMultiLangModel.getFormattedText("get_camera_permission_failed", null)
                )
                PermissionUtil.openAppSettings(fr.requireActivity())
            }
        }

    private val mediaPickLauncher =
        fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onAlbumResult(result)
        }

    private val fileExplorerLauncher =
        fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onLocalExplorerResult(result)
        }

    private val ttFilesLauncher =
        fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onTtFilesResult(result)
        }

    /**
     * Result of the IO-side filtering: paths and flags are parallel lists, where flags[i] says
     * whether paths[i] is treated as an image, and the two counts feed notifyOversize.
     */
    private data class ZhijiLocalPickResult(
        val paths: List<String>,
        val flags: List<Boolean>,
        val skippedImageOverLimit: Int,
        val skippedFileOverLimit: Int
    )

    /**
     * Runs the filter off the main thread, where it checks files on disk, then posts the result so
     * that deliverPickResult, the upload call and messageCallback run on the main thread.
     */
    private fun runOnIoThenDeliver(ioBlock: () -> ZhijiLocalPickResult) {
        OCDThreadUtils.ioExecutorService.execute {
            val sel = ioBlock()
            mainHandler.post { deliverPickResult(sel) }
        }
    }

    private fun notifyOversize(imageCount: Int, fileCount: Int) {
        val parts = mutableListOf<String>()
        if (imageCount > 0) parts.add(getLangWithNumber("zhiji_material_image_oversize_select_tip", imageCount))
        if (fileCount > 0) parts.add(getLangWithNumber("zhiji_material_file_oversize_select_tip", fileCount))
        if (parts.isEmpty()) return
        // Builds one message from up to two localized tips; for example, 2 images and 0 files
        // gives only the image tip with the number 2. Blank tips are dropped after trimming, so an
        // empty translation produces no stray newline or empty message.
        val formattedMessage = parts.map { it.trim() }.filter { it.isNotEmpty() }.joinToString("\n")
        if (formattedMessage.isEmpty()) return
        messageCallback(formattedMessage)
    }

    private fun deliverPickResult(sel: ZhijiLocalPickResult) {
        val f = fragmentRef.get() ?: return
        // isAdded is checked because the fragment can still exist but be detached by the time the
        // IO task finishes.
        if (!f.isAdded) return
        
        if (sel.skippedImageOverLimit > 0 || sel.skippedFileOverLimit > 0) {
            notifyOversize(sel.skippedImageOverLimit, sel.skippedFileOverLimit)
        }
        
        // Oversize notices are shown before this return, so a pick where every item was too large
        // still tells the user why nothing was uploaded.
        if (sel.paths.isEmpty()) return

        ZhijiMaterialUploadAddLibrary.uploadLocalPathsThenAddLibrary(
            sel.paths, sel.flags, fragmentRef, { onImportSuccess() }, messageCallback, resolveFolderId()
        )
    }

    /**
     * TT picks get no local filtering here; the selected items go to addLibraryFromTtItems as they
     * are.
     */
    private fun onTtFilesResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        val items = TTFilesSelectActivity.getSelectedFiles(result.data)
        if (items.isNullOrEmpty()) return
        fragmentRef.get() ?: return
        ZhijiMaterialUploadAddLibrary.addLibraryFromTtItems(
            items,
            fragmentRef,
            { onImportSuccess() },
            messageCallback,
            resolveFolderId()
        )
    }

    private fun onLocalExplorerResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        // The explorer returns YzjFile parcelables under extra_select_data; a null or empty list
        // means there is nothing to import.
        val files = result.data?.getParcelableArrayListExtra<YzjFile>(
            "extra_select_data"
        )
        if (files.isNullOrEmpty()) return

        runOnIoThenDeliver {
            val paths = mutableListOf<String>()
            val imageFlags = mutableListOf<Boolean>()
            var skippedImageOverLimit = 0
            for (yf in files) {
                // Entries with no path, or whose file no longer exists, are skipped without being
                // counted.
                val p = yf.path?.takeIf { it.isNotEmpty() } ?: continue
                val file = File(p)
                if (!file.isFile || !file.exists()) continue

                // Only entries judged to be images are size-checked; other documents pass at any
                // size, so the file-oversize count from this path is 0.
                val isImage = checkDocumentPath(p)
                // 如果是图片且超过 50MB 则丢弃并计数
                if (isImage && isFileOversize(p)) {
                    skippedImageOverLimit++
                    continue
                }
                paths.add(p)
                imageFlags.add(isImage)
            }
            ZhijiLocalPickResult(paths, imageFlags, skippedImageOverLimit, 0)
        }
    }

    private fun onAlbumResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        // The media picker returns a serializable list of BMediaFile under EXTRA_MEDIA_PICK_DATA,
        // which is cast here without a type check.
        val medias = AndroidUtils.castTo<List<BMediaFile>>(
            result.data?.getSerializableExtra("EXTRA_MEDIA_PICK_DATA")
        )
        if (medias.isNullOrEmpty()) return

        runOnIoThenDeliver {
            val paths = mutableListOf<String>()
            var skippedVideoHintTotal = 0

            for (m in medias) {
                val path = m.path?.takeIf { it.isNotEmpty() } ?: continue
                // 过滤视频
                if (checkVideoMedia(m, path)) {
                    continue
                }
                
                // The picker path is mapped to a local path first, so the existence and size
                // checks apply to the converted file.
                val out = MtpChooseMediaSource.toLocalPath(path)
                val file = File(out)
                if (!file.isFile || !file.exists()) continue

                // 相册选择的图片超过 50MB 则丢弃并计数
                if (isFileOversize(out)) {
                    // This count becomes skippedImageOverLimit in the result below, so it produces
                    // the image oversize tip.
                    skippedVideoHintTotal++
                    continue
                }
                paths.add(out)
            }

            // Every kept album path is flagged as an image.
            ZhijiLocalPickResult(paths, paths.map { true }, skippedVideoHintTotal, 0)
        }
    }

    companion object {
        /**
         * Suffixes handed to the file explorer's FEConfig: documents, text, video and audio, with
         * no image extensions listed.
         */
        private val SUPPORTED_SUFFIXES = listOf(
            "doc", "docx", "ppt", "pptx", "pdf",
            "xls", "xlsx", "csv",
            "md", "txt",
            "mp4", "mov", "avi", "mkv", "wmv", "webm", "m4v", "3gp",
            "m4a", "wav", "aac", "amr",
        )

        // 单个文件大小上限：50MB
        private const val MAX_FILE_SIZE = 50L * 1024L * 1024L

        /**
         * A path counts as an image only if its lowercased extension is not mp4 or mov,
         * DocumentUtils classes the extension as an image, and isValidImage accepts the file; for
         * example, "Photo.JPG" is checked as "jpg".
         */
        private fun checkDocumentPath(path: String): Boolean {
            val fileType = FilenameUtils.getExtension(path).lowercase(Locale.ROOT)
            return fileType != "mp4" && fileType != "mov" && DocumentUtils.isImageFile(fileType) && DocumentUtils.isValidImage(path)
        }

        /**
         * A MIME type starting with video/ in any case marks a video. When the MIME is absent or
         * not video, the path suffix is tried, so a .mp4 file with a non-video MIME still counts
         * as video.
         */
        private fun checkVideoMedia(file: BMediaFile, path: String): Boolean {
            if (!file.getMime().isNullOrEmpty()) {
                if (file.getMime().startsWith("video/", ignoreCase = true)) return true
            }
            // fallback check based on path
            val lowerPath = path.lowercase(Locale.ROOT)
            if (lowerPath.endsWith(".mp4") || lowerPath.endsWith(".mov") ||
                lowerPath.endsWith(".3gp") || lowerPath.endsWith(".mkv") || 
                lowerPath.endsWith(".avi") || lowerPath.endsWith(".webm")
            ) {
                return true
            }
            return false
        }
    }

    /**
     * folderIdProvider is read only when an entry point caches the folder ID, or when
     * resolveFolderId finds nothing cached.
     */
    fun setCallbacks(
        onGenerateImportSuccess: () -> Unit,
        onMessage: (String) -> Unit,
        folderIdProvider: () -> Long?
    ) {
        this.onImportSuccess = onGenerateImportSuccess
        this.messageCallback = onMessage
        this.folderIdSupplier = folderIdProvider
    }

    /**
     * Forgets the pending camera file so that a later TakePicture result is ignored; the cache
     * file itself is left on disk.
     */
    fun clearPendingCameraFile() {
        pendingCameraFile = null
    }

    /**
     * The host's view is gone: results still queued for the main thread are dropped.
     */
    fun release() {
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * The folder ID is cached at the tap, before the permission dialog and the camera, so the
     * upload targets the folder chosen at that moment.
     */
    fun requestCameraPermission() {
        if (!clickDebouncer.allowClick()) return
        cacheFolderId()
        permissionLauncher.launch(Manifest.permission.CAMERA)
    }

    /**
     * A cached value takes precedence; the supplier is consulted only when nothing has been
     * cached.
     */
    private fun resolveFolderId(): Long? = cachedFolderId ?: folderIdSupplier()
    private fun cacheFolderId() {
        cachedFolderId = folderIdSupplier()
    }

    private fun launchCamera() {
        val fr = fragmentRef.get() ?: return
        val ctx = fr.requireContext()
        // The timestamp gives each capture its own name in the cache directory.
        val cacheFile = File(ctx.cacheDir, "zhiji_add_camera_${System.currentTimeMillis()}.jpg")
        // The authority is the package name plus ".fileprovider"; FileProvider throws if no
        // provider with this authority covers the cache directory.
        val uri = FileProvider.getUriForFile(
            ctx,
            "${ctx.packageName}.fileprovider",
            cacheFile,
        )
        // Recorded before launch so the result callback can find the file.
        pendingCameraFile = cacheFile
        takePictureLauncher.launch(uri)
    }

    fun openFileExplorer() {
        if (!clickDebouncer.allowClick()) return
        val fr = fragmentRef.get() ?: return
        // Any failure while building or launching the intent is reported with the generic
        // open-failed string instead of being propagated.
        try {
            cacheFolderId()
            // Multi-select of up to 10 files, opening in local mode and limited to
            // SUPPORTED_SUFFIXES.
            val feConfig = FEConfig().apply {
                isSelectOne = false
                maxSelectCount = 10
                openPriorMode = OpenMode.LOCAL.value
                setSupportedFileSuffixes(ArrayList(SUPPORTED_SUFFIXES))
                isUseTtStyleConfirmAction = true
            }
            val intent = Intent(fr.requireContext(), FileExplorerUI::class.java).apply {
                putExtra("extra_fe_config", feConfig)
            }
            fileExplorerLauncher.launch(intent)
        } catch (e: Exception) {
            messageCallback(fr.getString(R.string.ext_open_failed))
        }
    }

    fun openAlbum() {
        if (!clickDebouncer.allowClick()) return
        cacheFolderId()
        val fr = fragmentRef.get() ?: return
        val activity = fr.requireActivity()
        // Without mounted external storage the album is not opened, and a long toast explains why.
        if (!Utils.isExternalStorageMounted()) {
            ToastUtils.showLongToastText(
                activity,
                FlutterMultiLangModel.getFormattedText("toast_no_sd_card", null)
            )
            return
        }
        ActivityUtils.hideSoftInput(activity)
        TTPermissionUtils.instance.requestFileTypePermissions(
            activity,
            object : PermissionListener {
                // On denial only a toast is shown; unlike the camera path, the settings screen is
                // not opened.
                override fun onFailed(requestCode: Int, permissions: MutableList<String>?) {
                    TTPermissionUtils.instance.showNoPermissionToast(
                        TTPermissionUtils.FileType.IMAGE
                    )
                }

                override fun onSucceed(requestCode: Int, permissions: MutableList<String>?) {
                    val fv = fragmentRef.get() ?: return
                    // The permission callback can arrive after the fragment is detached, so it
                    // checks again here.
                    if (!fv.isAdded) return
                    // The shared picker config manager is cleared before a new config is built.
                    MPConfigManager.getInstance().clear()
                    val pictureCacheConfig = PictureCacheConfig.getInstance(
                        YZJFileUtils.getImageMsgPath(), false
                    )
                    val mConfig = GalleryMConfig().apply {
                        showMode = 0
                        setPictureCacheConfig(pictureCacheConfig)
                        // The picker's size limit is the same MAX_FILE_SIZE that the result-side
                        // check uses.
                        setPictureLimitConfig(
                            PictureLimitConfig.getInstance(
                                MAX_FILE_SIZE,
                                12000,
                                12000,
                            )
                        )
                        transformHeicPng = true
                        // At most ten items, matching the explorer's maxSelectCount, with
                        // in-picker capture turned off.
                        maxCount = 10
                        enableCapture = false
                        fromWhere = "zhiji_list"
                        useTtStyleConfirmAction = true
                    }
                    val intent = Intent(fv.requireContext(), MediaChooseActivity::class.java).apply {
                        putExtra("EXTRA_MEDIA_PICK_CONFIG", mConfig)
                    }
                    mediaPickLauncher.launch(intent)
                }
            },
            TTPermissionUtils.FileType.IMAGE
        )
    }

    fun openTtFiles() {
        if (!clickDebouncer.allowClick()) return
        cacheFolderId()
        val fr = fragmentRef.get() ?: return
        val intent = Intent(fr.requireActivity(), TTFilesSelectActivity::class.java)
        ttFilesLauncher.launch(intent)
    }

    /**
     * Missing paths and directories count as not oversize; a file must be strictly larger than the
     * limit, so one of exactly 52,428,800 bytes passes.
     */
    private fun isFileOversize(path: String): Boolean {
        val file = File(path)
        return file.isFile && file.exists() && file.length() > MAX_FILE_SIZE
    }

    /**
     * Wraps the number as a single ("number", value) pair for the localized template; for example,
     * 3 gives [["number", "3"]].
     */
    private fun getLangWithNumber(key: String, number: Int): String {
        val args = arrayListOf("number", number.toString())
        return FlutterMultiLangModel.getFormattedText(key, arrayListOf<List<String>>(args))
    }
}
