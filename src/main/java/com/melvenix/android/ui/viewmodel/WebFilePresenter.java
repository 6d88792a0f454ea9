/*
 * Runs file actions for a web file screen: open, share, save to disk, add to favorites, import
 * into an online document, and query the permission for that import. Each action first records its
 * kind in opType. When the file has no local copy, the action starts a download through
 * FilePreviewModel, which calls back into this class, and onDownloadStart then finishes the
 * recorded action. showLoading creates the loadingDialog that onProgress updates, and cancelling
 * that dialog stops the download. The import and permission calls are Rx network requests observed
 * on the main thread and added to the activity's composite disposable when it has one.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.event.FilePreviewNotify;
import com.dornemex.eas.eclite.ui.model.FilePreviewModel;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.router.zoom.BizMeetingRouterManager;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.helper.FileStoreHelper;
import com.galvonex.filemanager.util.DocumentUtils;
import com.galvonex.filemanager.util.YzjMediaUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.meeting.common.wps.WPSShareFileUtil;
import com.galvonex.networksdk.NetWorkManager;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.permission.LightAppPermissionRequest;
import com.galvonex.request.ImportFileOdocRequest;
import com.galvonex.utils.CommonFileUtils;
import com.galvonex.web.ui.LightAppUIHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class WebFilePresenter implements IViewModel, FilePreviewModel.IPreviewCallback{
    /**
     * Download engine; it reports back through the IPreviewCallback methods of this class.
     */
    private FilePreviewModel previewModel;
    private Activity activity;
    /**
     * The file given to the constructor; the download callbacks and createStorageData act on this
     * field, not on the fileInfo parameters of the action methods.
     */
    private KdFileInfo fileInfo;
    /**
     * Set by showLoading and written by onProgress, so showLoading must run before progress
     * arrives.
     */
    private V9LoadingDialog loadingDialog;
    /**
     * Records the last requested action so that onDownloadStart knows how to finish once the
     * download lands.
     */
    private OpFileType opType = OpFileType.none;

    public enum OpFileType { none, collection, share, openWps, openOther, download }

    public interface PermissionCallBack{
        void onPermissionResult(PortalModel model);
    }

    public WebFilePresenter(Activity context, KdFileInfo fileInfo) {
        activity = context;
        this.fileInfo = fileInfo;
        this.previewModel = new FilePreviewModel(this);
    }

    @NotNull
    private YzjStorageData createStorageData() {
        YzjStorageData data = new YzjStorageData();
        data.downloadTime = NetWorkManager.getInstance().getCurrentTime();
        data.fileExt = fileInfo.getFileExt();
        data.source = YzjStorageData.generateFileSource(fileInfo);
        data.fileKey = AndroidUtils.generateUuid();
        data.fileName = fileInfo.getDownloadFileNameCompat();
        data.fileSize = fileInfo.getFileLength();

        // The source name defaults to the localized "else_10" text. A group id, when set, takes
        // priority over getSourceName even if the group is not cached or has a blank name, in
        // which case the default stays.
        String sourceName = FlutterMultiLangModel.getFormattedText("else_10", null);
        if (!TextUtils.isEmpty(fileInfo.getGroupId())) {
            Group group = Cache.loadGroupById(fileInfo.getGroupId());
            if (group != null && !TextUtils.isEmpty(group.groupName)) {
                sourceName = group.groupName;
            }
        }
        else if (!TextUtils.isEmpty(fileInfo.getSourceName())) {
            sourceName = fileInfo.getSourceName();
        }
        data.sourceName = sourceName;
        data.displayName = FileStoreHelper.getStoredFileName(fileInfo);

        // Any stored entry matching this data is removed before the record is returned.
        FileStoreHelper.removeStoredFile(data);
        return data;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // Clears the file and resets the action so that a late callback does not act on a stale
        // operation.
        fileInfo = null;
        opType = OpFileType.none;
    }

    @Override
    public void onFileDetailLoaded(FileDetail fileDetail) {
        // ignore fileDetail
    }

    @Override
    public void onProgress(int progress) {
        // Values of zero or below show "0%"; for example 37 becomes "37%", which is put into the
        // localized progress template.
        String strSize = progress > 0 ? (progress + "%") : "0%";
        String text = String.format(FlutterMultiLangModel.getFormattedText("ext_downloading_files_progress", null), strSize);
        loadingDialog.setTextSilently(text);
    }

    @Override
    public void onDownloadFinish() {
        // Closes the loading dialog and reports a download error to the user.
        LoadingDialog.getInstance().dismissLoading();
        Toast.makeText(activity, FlutterMultiLangModel.getFormattedText("file_download_error", null), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDownloadStart() {
        // Runs once the file is local: it renames it, records it in storage, hands it to the media
        // scanner and media store, and notifies listeners before finishing the recorded action.
        LoadingDialog.getInstance().dismissLoading();
        FileStoreHelper.renameDownloadedFile(fileInfo);

        FileStoreHelper.renameDownloadedFile(fileInfo);
        YzjStorageData data = createStorageData();

        // 触发媒体中心检索文件并传给媒体中心
        String filePath = FileStoreHelper.getLocalFilePath(fileInfo);
        CommonFileUtils.scanMediaFile(filePath);
        YzjMediaUtils.copyMediaTo(filePath, data.fileExt, null);

        // 通知刷新文件状态
        EventBus.getDefault().post(new FilePreviewNotify());

        // 根据当前操作类型继续处理
        if (opType == OpFileType.download) {
            // Save to disk shows the saved path only when a local path can be resolved.
            String path = DocumentUtils.getExistingLocalPath(fileInfo);
            if (!TextUtils.isEmpty(path)) {
                showSaveSuccessToast(activity, path);
            }
        }
        else if (opType == OpFileType.openWps) {
            // Preview runs only when the meeting service's isHasZoom check and ensureWpsInstalled
            // both pass; otherwise nothing is opened.
            if (BizMeetingRouterManager.Companion.getBizMeetingService().isHasZoom() && WPSShareFileUtil.ensureWpsInstalled(activity, false)) {
                DocumentUtils.previewFile(activity, fileInfo);
            }
        } else if (opType == OpFileType.share) {
            DocumentUtils.openFileSilently(activity, fileInfo, true);
        } else {
            // Every other action (none, collection, openOther) opens the file without sharing.
            DocumentUtils.openFileSilently(activity, fileInfo, false);
        }
    }

    @Override
    public void showLoading() {
        loadingDialog = LoadingDialog.getInstance().showCancelableLoading(activity, FlutterMultiLangModel.getFormattedText("ext_downloading_files", null),
                true, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog stops the running download.
                previewModel.stopDownload2();
            }
        });
    }

    public void collectFile() {
        opType = OpFileType.collection;
        // Adding to favorites fails silently: any exception is swallowed.
        try {
            DocFileUtil.addToFavorites(activity, fileInfo);
        }
        catch (Exception e) {
            // ignore
        }
    }

    public void openFile(Context activity, KdFileInfo fileInfo) {
        if (fileInfo != null) {
            opType = OpFileType.openOther;
            // A blank local path means the file must be downloaded first; onDownloadStart then
            // opens it, because opType is openOther.
            if (StringUtils.isBlank(DocumentUtils.getExistingLocalPath(fileInfo))) {
                TrackUtil.logReport("filedetail_download");
                // The repeat index is set before the download, so the stored name does not collide
                // with an existing file of the same name.
                updateRepeatFileName(fileInfo);
                this.previewModel.startDownload(fileInfo);
            } else {
                DocumentUtils.openFileSilently(activity, fileInfo, false);
            }
        }
    }

    public void openOrShareFile(Context activity, KdFileInfo fileInfo, boolean isShare) {
        if (fileInfo != null) {
            // The flag chooses share or plain open, both now for a file already on disk and later
            // in onDownloadStart.
            opType = isShare ? OpFileType.share : OpFileType.openOther;
            //如果文件本地存在,直接分享打开,否则先下载再打开
            if (StringUtils.isBlank(DocumentUtils.getExistingLocalPath(fileInfo))) {
                TrackUtil.logReport("filedetail_download");
                updateRepeatFileName(fileInfo);
                this.previewModel.startDownload(fileInfo);
            } else {
                DocumentUtils.openFileSilently(activity, fileInfo, isShare);
            }
        }
    }

    /**
     * 分享文件
     *
     * @param activity context
     * @param fileInfo File info
     */
    public void shareFile(Context activity, KdFileInfo fileInfo) {
        if (fileInfo != null) {
            opType = OpFileType.share;
            //如果文件本地存在,直接分享打开,否则先下载再打开
            if (StringUtils.isBlank(DocumentUtils.getExistingLocalPath(fileInfo))) {
                TrackUtil.logReport("filedetail_download");
                updateRepeatFileName(fileInfo);
                this.previewModel.startDownload(fileInfo);
            } else {
                DocumentUtils.openFileSilently(activity, fileInfo, true);
            }
        }
    }

    /**
     * Saves the file to the device: a file not yet local is downloaded first, and the saved path is
     * shown once it is there (onDownloadStart).
     */
    public void saveToDisk(Context activity, KdFileInfo fileInfo) {
        if (fileInfo != null) {
            // opType is set before the download starts so that the callback shows the saved-path
            // toast.
            opType = OpFileType.download;
            String path = DocumentUtils.getExistingLocalPath(fileInfo);
            if (StringUtils.isBlank(path)) {
                TrackUtil.logReport("filedetail_download");
                updateRepeatFileName(fileInfo);
                this.previewModel.startDownload(fileInfo);
            } else {
                showSaveSuccessToast(activity, path);
            }
        }
    }

    private void updateRepeatFileName(KdFileInfo fileInfo) {
        if (fileInfo != null) {
            // Stores the next free index for this download name, which FileStoreHelper uses to
            // build the repeated file name.
            fileInfo.setFileNameRepeatValue(FileStoreHelper.getNextFileIndex(fileInfo.getDownloadFileNameCompat()));
        }
    }

    public void importFileOdoc(Activity activity, KdFileInfo fileInfo) {
        try {
            // Returns without any feedback when the activity is finishing or destroyed, or when
            // the file is null.
            if (activity == null
                    || activity.isFinishing()
                    || activity.isDestroyed()
                    || fileInfo == null) {
                return;
            }

            String name = fileInfo.getFileName();
            // The text after the last dot is taken as the type: "plan.docx" gives "docx". A name
            // without a dot yields the whole name, because lastIndexOf returns -1 and -1 + 1 is 0.
            String fileExt = name.substring(name.lastIndexOf(".") + 1);

            LoadingDialog.getInstance().showLoading(activity, FlutterMultiLangModel.getFormattedText("contact_please_wait", null));

            ImportFileOdocRequest request = new ImportFileOdocRequest(null);
            request.setName(name);
            request.setFileId(fileInfo.getFileId());
            request.setType(DocFileUtil.getShimoFileType(fileExt));
            request.setUserId(Me.get().jobNo);
            // The file length is narrowed to int for the request.
            request.setFileSize((int) fileInfo.getFileLength());
            Disposable disposable = NetManager.getInstance().observe(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onImportResponse(response));

            // Adding the subscription to the activity's composite disposable ties it to that
            // activity's lifetime.
            if (activity instanceof BaseFragmentActivity
                    && ((BaseFragmentActivity) activity).getCompositeDisposable() != null) {
                ((BaseFragmentActivity) activity).getCompositeDisposable().add(disposable);
            }
        } catch (Exception e) {
            // Exceptions thrown while the request is being built or subscribed are only logged.
            YZJLog.errorWithException("WebFilePresenter#importFileOdocRequest", e);
        }
    }

    private void onImportResponse(Response<String> response) throws Exception {
        // The dialog is dismissed first so that it closes even when the response is null.
        LoadingDialog.getInstance().dismissLoading();

        if (response == null || activity == null) {
            return;
        }

        if (response.isSuccess()) {
            if (!TextUtils.isEmpty(response.getResult())) {
                YZJLog.debugDefault("importFileOdocRequest resule:" + response.getResult());
                // On success, a non-empty result is treated as a URL and opened as a web page in
                // the stored activity. An empty result does nothing.
                LightAppUIHelper.startWebByUrl(activity, response.getResult());
            }
        } else {
            ToastUtils.showShortToastText(activity, response.getError().getErrorMessage());
        }
    }

    public void queryShimoPermission(Activity activity, PermissionCallBack callBack) {
        try {
            if (activity == null
                    || activity.isFinishing()
                    || activity.isDestroyed()) {
                return;
            }

            // Asks for the permission of app id "100097"; the response map is read back under the
            // same key.
            LightAppPermissionRequest request = new LightAppPermissionRequest("100097", null);
            Disposable disposable = NetManager.getInstance().observe(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> handlePermissionResponse(callBack, response));

            if (activity instanceof BaseFragmentActivity
                    && ((BaseFragmentActivity) activity).getCompositeDisposable() != null) {
                ((BaseFragmentActivity) activity).getCompositeDisposable().add(disposable);
            }
        } catch (Exception e) {
            YZJLog.errorWithException("queryShimoPermission#importFileOdocRequest", e);
        }
    }

    private static void handlePermissionResponse(PermissionCallBack callBack, Response<Map<String, PortalModel>> response)
            throws Exception {
        // A null response never reaches the callback.
        if (response == null) {
            return;
        }

        PortalModel result = null;
        if (response.isSuccess() && response.getResult() != null) {
            // A failed response, or a map without the key, delivers null to the callback.
            result = response.getResult().get("100097");
        }

        if (callBack != null) {
            callBack.onPermissionResult(result);
        }
    }

    private void showSaveSuccessToast(Context context, String path) {
        // Inserts the saved path into the localized "saved" message.
        String format = FlutterMultiLangModel.getFormattedText("top_text_share_save_pic_success", null);
        String content = String.format(format, path);
        ToastUtils.showShortToastText(context, content);
    }
}
