/*
 * Opens a file for preview once the activity is usable, the network is up and the user may view
 * that kind of file. apk and apks files go to FileSamplePreviewActivity. Other files fetch a
 * preview URL from the server on the HTTP executor, then open WebFilePreviewActivity on the UI
 * thread or report failure by toast or through a JS lookup callback. Calls marked "fromjs" skip
 * the FileValidityDelegate check that other callers pass first, and buildFileInfo turns a chat
 * file message into the KdFileInfo these methods take.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.FileSamplePreviewActivity;
import com.dornemex.eas.eclite.ui.WebFilePreviewActivity;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.oppo.im.utils.DateUtil;
import com.galvonex.chatfile.helper.GFTimeLocale;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.filemanager.util.DocumentUtils;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.present.FilePresent;
import com.galvonex.im.chat.utils.ChatDialogUtils;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.file.validity.FileValidityDelegate;
import com.galvonex.oppobiz.file.validity.ValidCheckData;
import com.galvonex.request.FileDetailRequest;
import com.galvonex.request.GenKdFileRequest;
import com.galvonex.upm.UPMPermUtil;
import com.galvonex.web.bridge.operation.fileimg.MtpShowFileOperation;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.json.JSONObject;

/**
 * 文件预览相关逻辑代理类
 */

public class FilePreviewDelegate {

    /**
     * Continuation for the validity check of non-apk files; it goes through previewFileDirect, so
     * no JS lookup callback is involved.
     */
    private static void openPreview(Activity activity, PersonDetail personDetail, KdFileInfo fileInfo) {
        previewFileDirect(activity, personDetail, fileInfo);
    }

    /**
     * Present File
     *
     * @param activity     activity
     * @param fromWhere    来源
     * @param sourceName   来源名
     * @param pptShare     是否为ppt分享
     * @param startDownload startDownload
     * @param request      请求code
     */
    public static void presentFile(Activity activity, PersonDetail personDetail, KdFileInfo fileInfo, final String fromWhere,
                                   final String sourceName, final boolean pptShare, final boolean startDownload, final Integer request) {
        // Only the "fromjs" test of fromWhere and the request code reach FilePresent; sourceName,
        // pptShare and startDownload are not passed on.
        FilePresent present = new FilePresent(null);
        present.clickCheckValidity(activity, fileInfo, personDetail, request, "fromjs".equals(fromWhere));
    }

    /**
     * 校验权限与有效期后预览文件
     */
    public static void previewFile(Activity activity, PersonDetail personDetail, KdFileInfo kdFileInfo, final String fromWhere,
                                   final String sourceName, final boolean pptShare, final boolean startDownload, final Integer request,
                                   MtpShowFileOperation.ICallBackLookupCommFileHandler callBackLookupCommFileHandler) {
        // checkPreviewAllowed has already shown any toast or dialog, so nothing more is reported
        // here.
        if (!checkPreviewAllowed(activity, kdFileInfo)) {
            return;
        }
        // Computed before branching and used as the upload time in both validity checks; for chat
        // messages buildFileInfo stores the send time in this field.
        long uploadTime = DateUtil.getDate2TimeT(kdFileInfo.getUploadDate(), "GMT+0");
        // apk files and other files use different viewers. In each branch, "fromjs" calls go
        // straight to the viewer, while the rest wait for FileValidityDelegate to run the lambda.
        if (isApkFile(kdFileInfo)) {
            if ("fromjs".equals(fromWhere)) {
                previewWithResolvedOwner(personDetail, kdFileInfo, activity, fromWhere, sourceName, pptShare, startDownload, request);
            } else {
                FileValidityDelegate.checkFileValid(ValidCheckData.make(kdFileInfo.getFileId(), uploadTime), () -> previewWithOwnerDetail(personDetail, kdFileInfo, activity, fromWhere, sourceName, pptShare, startDownload, request));
            }
        } else {
            if ("fromjs".equals(fromWhere)) {
                previewFileWithCallback(activity, personDetail, kdFileInfo, callBackLookupCommFileHandler);
            } else {
                FileValidityDelegate.checkFileValid(ValidCheckData.make(kdFileInfo.getFileId(), uploadTime), () -> openPreview(activity, personDetail, kdFileInfo));
            }
        }
    }

    /**
     * Skips checkPreviewAllowed and hands the file to FilePresent with no owner, source or request
     * code.
     */
    public static void previewFileSimple(Activity activity, KdFileInfo kdFileInfo) {
        presentFile(activity, null, kdFileInfo, null, null, false, false, null);
    }

    // 取 key 的值，为空时改取 fallbackKey 的值
    private static String optStringOrFallback(JSONObject json, String key, String fallbackKey) {
        String value = json.optString(key);
        // optString gives "" for a missing key, and the literal text "null" is treated as empty
        // too. For example, {"artifactId":"null","artifact_id":"A1"} yields "A1", and two missing
        // keys yield "".
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            value = json.optString(fallbackKey);
        }
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            return "";
        }
        return value;
    }

    /**
     * Copies the artifact id and action source from the message's extra JSON, with
     * artifactId/artifact_id taking priority over productId/product_id. For example,
     * {"product_id":"P9","action_source":"chat"} sets "P9" and "chat".
     */
    private static void applyParamJson(KdFileInfo fileInfo, String paramJson) {
        if (fileInfo == null || TextUtils.isEmpty(paramJson) || "null".equals(paramJson)) {
            return;
        }
        try {
            // Malformed JSON throws here and the exception is swallowed, so the file info keeps
            // its earlier values.
            JSONObject json = new JSONObject(paramJson);
            String artifactId = optStringOrFallback(json, "artifactId", "artifact_id");
            if (TextUtils.isEmpty(artifactId)) {
                artifactId = optStringOrFallback(json, "productId", "product_id");
            }
            fileInfo.setArtifactId(artifactId);
            fileInfo.setDeliverableActionSource(optStringOrFallback(json, "deliverableActionSource", "action_source"));
        } catch (Exception e) {
        }
    }

    /**
     * A given personDetail is used as is. Otherwise the owner is looked up by owner id, through
     * XTPersonDataHelper when GroupUtils.hasKdSuffix accepts the group id and through Cache in all
     * other cases.
     */
    private static PersonDetail resolveOwnerDetail(PersonDetail personDetail, KdFileInfo fileInfo) {
        PersonDetail resolvedDetail = personDetail;
        if (resolvedDetail == null) {
            if (GroupUtils.hasKdSuffix(fileInfo.getGroupId())) {
                resolvedDetail = XTPersonDataHelper.getInstance().findByPersonIdWithFallback(fileInfo.getOwnerId(), true);
            } else {
                resolvedDetail = Cache.getPersonDetailByUserId(fileInfo.getOwnerId());
            }
        }
        return resolvedDetail;
    }

    public static KdFileInfo buildFileInfo(FileMsgEntity entity, String groupId) {
        // The size string is parsed leniently: "2048" gives 2048, while an empty or unparsable
        // value leaves 0.
        long size = 0L;
        if (!TextUtils.isEmpty(entity.size)) {
            try {
                size = Long.parseLong(entity.size);
            } catch (Exception e) {
            }
        }
        // For msgType 15 the owner id stays null and the file is flagged encrypted below.
        String ownerId = 15 == entity.msgType ? null : entity.fromUserId;
        KdFileInfo fileInfo = new KdFileInfo(entity.fileId, entity.name, entity.ext, size, entity.uploadDate, ownerId);
        fileInfo.setGroupId(groupId);
        fileInfo.setMsgId(entity.msgId);
        fileInfo.setEid(entity.eid);
        fileInfo.setEncrypted(entity.msgType == 15);
        // Replaces the uploadDate passed to the constructor with the send time in milliseconds.
        // previewFile later parses this value as GMT+0.
        fileInfo.setUploadDate(GFTimeLocale.parseToMillis(entity.sendTime));
        fileInfo.setExpireDate(entity.expireDate);
        // Runs after every other field is set, so only the artifact fields come from paramJson.
        applyParamJson(fileInfo, entity.paramJson);
        return fileInfo;
    }

    /**
     * 获取文件预览链接
     *
     * @param personDetail 用户信息
     * @param kdFileInfo   文件信息
     * @param callBack     回调
     */
    private static Disposable requestPreviewUrl(PersonDetail personDetail,
                                                KdFileInfo kdFileInfo,
                                                final OnPreviewUrlResult callBack) {
        final String fileId = kdFileInfo.getFileId();
        final String tpFileId = kdFileInfo.getTpFileId();
        // The fileId route takes priority over the tpFileId route. With neither id, the callback
        // gets a null detail and "" at once, no request starts and null is returned.
        if (!StringUtils.isEmpty(fileId)) {
            // Both routes call back on the HTTP worker thread, not the UI thread.
            return requestFileDetail(personDetail, kdFileInfo, (success, fileDetail, error) -> {
                deliverPreviewUrl(callBack, success, fileDetail, error);
            });
        } else if (!StringUtils.isEmpty(tpFileId)) {
            return requestGeneratedFileDetail(kdFileInfo, (success, fileDetail, error) -> {
                deliverTpPreviewUrl(callBack, success, fileDetail, error);
            });
        } else {
            if (callBack != null) {
                callBack.onPreviewUrlResult(null, "");
            }
            return null;
        }
    }

    /**
     * Returns null without sending anything when there is no callback. The sender counts as
     * external only when fromUserDetail is given and its comUserIds say so, and the user id sent
     * is that person's wbUserId or else the file's owner id.
     */
    private static Disposable requestFileDetail(PersonDetail fromUserDetail, KdFileInfo fileInfo, final OnGetFileDetailResult callBack) {
        if (callBack == null) {
            return null;
        }
        final FileDetailRequest fileDetailRequest = new FileDetailRequest(null,
                fromUserDetail != null && fromUserDetail.getComUserIds().isExtPerson());

        fileDetailRequest.addParameter(UserPrefs.getNetworkId(),
                fromUserDetail != null ? fromUserDetail.wbUserId : fileInfo.getOwnerId(),
                fileInfo.getGroupId(), fileInfo.getMsgId(), fileInfo.getFileId(), 0);
        // fetchFileDetail runs on the shared HTTP executor through RxUtils.subscribeOnService.
        return RxUtils.subscribeOnService(emitter -> fetchFileDetail(fileDetailRequest, callBack, emitter), OCDThreadUtils.INSTANCE.getHttpExecutorService());
    }

    private static Disposable requestGeneratedFileDetail(KdFileInfo fileInfo, final OnGetFileDetailResult listener) {
        if (listener == null) {
            return null;
        }
        // Asks the server to generate file info for a file known by its tpFileId, then reads the
        // FileDetail of the first returned entry.
        GenKdFileRequest genKdFileRequest = new GenKdFileRequest(null, true);
        genKdFileRequest.addFileInfo(fileInfo);
        return RxUtils.subscribeOnService(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                Response response = NetManager.getInstance().executeSync(genKdFileRequest);
                // A failed response, an empty list or a missing detail all report false with an
                // empty error. If executeSync throws, the listener is not called at all.
                if (response.isSuccess()) {
                    List<KdFileInfo> result = (List<KdFileInfo>) response.getResult();
                    if (!AndroidUtils.isCollectionEmpty(result)
                            && (result.get(0)).getFileDetail() != null) {
                        listener.onFileDetailResult(true, (result.get(0)).getFileDetail(), "");
                        return;
                    }
                }
                listener.onFileDetailResult(false, null, "");
            }
        }, OCDThreadUtils.INSTANCE.getHttpExecutorService());
    }

    private static void startFileSamplePreview(Activity activity, KdFileInfo kdFileInfo, PersonDetail personDetail,
                                               final String fromWhere, final String sourceName, final boolean pptShare,
                                               final boolean startDownload, final Integer request) {
        Intent intent = new Intent(activity, FileSamplePreviewActivity.class);
        intent.putExtra("previewfile", kdFileInfo);
        intent.putExtra("startDownload", startDownload);

        // Optional extras are added only when non-empty, so the receiving screen finds them absent
        // rather than empty.
        if (!TextUtils.isEmpty(fromWhere)) {
            intent.putExtra("fromwherekey", fromWhere);
        }
        intent.putExtra("pptShare", pptShare);

        if (!TextUtils.isEmpty(sourceName)) {
            intent.putExtra("extra_source_name", sourceName);
        }
        // The owner detail attached here is chosen by the same rule as in resolveOwnerDetail.
        if (personDetail != null) {
            intent.putExtra("filefromdetail", personDetail);
        } else if (GroupUtils.hasKdSuffix(kdFileInfo.getGroupId())) {
            intent.putExtra("filefromdetail", XTPersonDataHelper.getInstance().findByPersonIdWithFallback(kdFileInfo.getOwnerId(), true));
        } else {
            intent.putExtra("filefromdetail", Cache.getPersonDetailByUserId(kdFileInfo.getOwnerId()));}
        // A null request starts the screen plainly. Any code, e.g. 12, goes through
        // startActivityForResult, so the caller gets that code back in onActivityResult.
        if (request == null) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, request);
        }
    }

    /**
     * At most one flag can be true: an apk file needs the apk permission and any other file needs
     * the general file permission. A null file is judged by the general permission.
     */
    public static boolean hasPreviewPermission(KdFileInfo kdFileInfo) {
        if (kdFileInfo == null) {
            return UPMPermUtil.hasFile();
        }
        final boolean hasApkFilePreviewPerm = isApkFile(kdFileInfo) && UPMPermUtil.hasApk();
        final boolean hasCommonFilePreviewerPerm = !isApkFile(kdFileInfo) && UPMPermUtil.hasFile();

        return hasApkFilePreviewPerm || hasCommonFilePreviewerPerm;
    }

    /**
     * Same rule keyed by extension, so "APK" needs the apk permission and an empty or null
     * extension needs the general one.
     */
    public static boolean hasPreviewPermissionByExt(String fileExt) {
        if (TextUtils.isEmpty(fileExt)) {
            return UPMPermUtil.hasFile();
        }
        final String ext = fileExt.toLowerCase();

        final boolean hasApkFilePreviewPerm = isApkExt(ext) && UPMPermUtil.hasApk();
        final boolean hasCommonFilePreviewerPerm = !isApkExt(ext) && UPMPermUtil.hasFile();

        return hasApkFilePreviewPerm || hasCommonFilePreviewerPerm;
    }

    public static void previewWithResolvedOwner(PersonDetail personDetail,
                                                KdFileInfo fileInfo,
                                                Activity activity,
                                                final String fromWhere,
                                                final String sourceName,
                                                final boolean pptShare,
                                                final boolean startDownload,
                                                final Integer request) {
        PersonDetail resolvedDetail = resolveOwnerDetail(personDetail, fileInfo);
        startFileSamplePreview(activity, fileInfo, resolvedDetail, fromWhere, sourceName, pptShare, startDownload, request);
    }

    public static void previewFileDirect(Activity activity, PersonDetail personDetail, KdFileInfo fileInfo) {
        previewFileWithCallback(activity, personDetail, fileInfo, null);
    }

    /**
     * A download URL without a file id opens the web preview at once and reports success before
     * the screen starts. Otherwise the preview URL is fetched asynchronously, and the result is
     * moved to the UI thread before any screen or toast appears.
     */
    public static void previewFileWithCallback(Activity activity, PersonDetail personDetail, KdFileInfo fileInfo,
                                               MtpShowFileOperation.ICallBackLookupCommFileHandler callBackLookupCommFileHandler) {
        PersonDetail resolvedDetail = resolveOwnerDetail(personDetail, fileInfo);
        if (!TextUtils.isEmpty(fileInfo.getDownloadUrl()) && TextUtils.isEmpty(fileInfo.getFileId())) {
            if (callBackLookupCommFileHandler != null) {
                callBackLookupCommFileHandler.onSucceed();
            }
            WebFilePreviewActivity.start(activity, fileInfo);
            return;
        }
        Disposable disposable = requestPreviewUrl(resolvedDetail, fileInfo, (fileDetail, error) ->
                activity.runOnUiThread(() -> openPreviewOrToast(fileInfo, activity, callBackLookupCommFileHandler, fileDetail, error)));
        // The request is added to the activity's CompositeDisposable when the activity has one;
        // for other activities no handle to it is kept.
        if (activity instanceof BaseFragmentActivity && disposable != null) {
            CompositeDisposable compositeDisposable = ((BaseFragmentActivity) activity).getCompositeDisposable();
            if (compositeDisposable != null) {
                compositeDisposable.add(disposable);
            }
        }
    }

    /**
     * fileInfo must not be null, since its extension is read directly.
     */
    public static boolean isApkFile(KdFileInfo fileInfo) {
        final String ext = fileInfo.getFileExt();
        return isApkExt(ext);
    }

    /**
     * Case-insensitive: "APK" and "Apks" match, while "apkx", "" and null do not.
     */
    public static boolean isApkExt(String fileExt) {
        if (!TextUtils.isEmpty(fileExt)) {
            final String ext = fileExt.toLowerCase();
            return TextUtils.equals(ext, "apk") || TextUtils.equals(ext, "apks");
        }
        return false;
    }

    /**
     * Stops at the first failure. A missing file or a finishing activity is only logged, no
     * network shows a toast, and a missing permission shows a guide dialog. Non-apk files are
     * checked against the sender's bot permission through ImUtils, not against the general file
     * permission that hasPreviewPermission uses.
     */
    public static boolean checkPreviewAllowed(Activity activity, KdFileInfo kdFileInfo) {
        if (kdFileInfo == null || activity == null || activity.isFinishing()) {
            YZJLog.error("FilePreviewDelegate", "invalid file lookup status.");
            return false;
        }
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShortToastText(MelvenixApplication.getContext(), FlutterMultiLangModel.getFormattedText("ext_network_error_try_later", null));
            return false;
        }
        final boolean isApkFile = isApkFile(kdFileInfo);
        if (isApkFile) {
            if (!UPMPermUtil.hasApk()) {
                String message = FlutterMultiLangModel.getFormattedText("file_apk_download_no_permission", null);
                ChatDialogUtils.showNoPermissionGuide(activity, message);
                return false;
            }
        } else {
            if (!ImUtils.hasBotPermission(kdFileInfo.getFromUserId())) {
                String message = FlutterMultiLangModel.getFormattedText("file_no_permission", null);
                ChatDialogUtils.showNoPermissionGuide(activity, message);
                return false;
            }
        }
        return true;
    }

    public interface OnPreviewUrlResult {
        /**
         * 文件获取预览链接后回调
         *
         * @param fileDetail 文件详情
         * @param error      错误描述
         */
        void onPreviewUrlResult(FileDetail fileDetail, String error);
    }

    /**
     * success is true only together with a non-null detail; error holds the server message or "".
     */
    public interface OnGetFileDetailResult {
        void onFileDetailResult(boolean success, FileDetail fileDetail, String error);
    }

    /**
     * Passes the detail on only when it carries a preview URL and otherwise hands over null; the
     * error is passed unchanged in both cases.
     */
    private static void deliverPreviewUrl(final OnPreviewUrlResult callBack, boolean success,
                                          FileDetail fileDetail, String error) {
        if (callBack == null)
            return;
        if (success && fileDetail != null && !TextUtils.isEmpty(fileDetail.previewURL)) {
            callBack.onPreviewUrlResult(fileDetail, error);
        } else {
            callBack.onPreviewUrlResult(null, error);
        }
    }

    /**
     * Same rule for the tpFileId route, so a generated detail without a preview URL also ends as
     * null.
     */
    private static void deliverTpPreviewUrl(final OnPreviewUrlResult callBack, boolean success,
                                            FileDetail fileDetail, String error) {
        if (callBack == null)
            return;
        if (success && fileDetail != null && !TextUtils.isEmpty(fileDetail.previewURL)) {
            callBack.onPreviewUrlResult(fileDetail, error);
        } else {
            callBack.onPreviewUrlResult(null, error);
        }
    }

    /**
     * Runs on the HTTP worker thread. A successful response without a FileDetail counts as a
     * failure, and the error text comes from the response when it carries one.
     */
    private static void fetchFileDetail(FileDetailRequest fileDetailRequest, OnGetFileDetailResult callBack, ObservableEmitter emitter) throws Exception {
        Response response = NetManager.getInstance().executeSync(fileDetailRequest);
        if (response.isSuccess()) {
            FileDetail fileDetail = (FileDetail) response.getResult();
            if (fileDetail != null) {
                callBack.onFileDetailResult(true, fileDetail, "");
                return;
            }
        }
        if (response.getError() != null) {
            callBack.onFileDetailResult(false, null, response.getError().getErrorMessage());
        } else {
            callBack.onFileDetailResult(false, null, "");
        }
    }

    /**
     * Runs on the UI thread. With no preview URL, an empty error becomes a size-limit message when
     * DocumentUtils.isLargeFile says so, and a not-supported message otherwise. The error is then
     * reported through the lookup callback if one is given, else shown as a toast.
     */
    private static void openPreviewOrToast(KdFileInfo fileInfo, Activity activity,
                                           MtpShowFileOperation.ICallBackLookupCommFileHandler callBackLookupCommFileHandler,
                                           FileDetail fileDetail, String error) {
        if (fileDetail == null || TextUtils.isEmpty(fileDetail.previewURL)) {
            if (TextUtils.isEmpty(error)) {
                error = AndroidUtils.getStringRes(DocumentUtils.isLargeFile(fileInfo) ?
                        R.string.fm_file_size_over_preview_limit : R.string.fm_file_no_support_preview);
            }
            if (callBackLookupCommFileHandler != null) {
                callBackLookupCommFileHandler.onFailed(error);
            } else {
                ToastUtils.showShortToastText(activity, error);
            }
        } else {
            // The fetched detail is applied to the file info before the web preview starts, and
            // success is reported only after the start call.
            fileInfo.updateFileDetail(fileDetail);
            WebFilePreviewActivity.start(activity, fileInfo);
            if (callBackLookupCommFileHandler != null) {
                callBackLookupCommFileHandler.onSucceed();
            }
        }
    }

    /**
     * Continuation handed to FileValidityDelegate for apk files; it resolves the owner and opens
     * FileSamplePreviewActivity.
     */
    private static void previewWithOwnerDetail(PersonDetail personDetail, KdFileInfo fileInfo, Activity activity, String fromWhere, String sourceName, boolean pptShare, boolean startDownload, Integer request) {
        previewWithResolvedOwner(personDetail, fileInfo, activity, fromWhere, sourceName, pptShare, startDownload, request);
    }
}
