/*
 * Drives the forwarding-select screen: it takes the items to share either from the
 * "out_share_object" extra or, when that is empty, from a system share intent, and then sends them
 * to the group the user picks. In the normal mode, selecting a group opens a ForwardDialog built
 * from send items. In direct-forward mode, selection is delegated to ForwardUtils.shareLocalFiles
 * with this presenter as the IForwarder, whose accessors expose the dialog weak reference and the
 * upload task id. An external share is parsed on an IO executor in a fixed order: login check,
 * permission check, then building shareObjects and writing the result back into the intent. Every
 * failure path posts a toast or dialog to the main thread and then finishes the activity.
 */
package com.galvonex.im.forward.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.abstractview.IForwardingSelectView;
import com.melvenix.android.ui.viewmodel.IForwardingSelectPresenter;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.common.util.UriUtils;
import com.galvonex.domain.ShareImageBean;
import com.galvonex.filemanager.util.DocumentUtils;
import com.galvonex.im.chat.utils.ChatDialogUtils;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogFactory;
import com.galvonex.im.forward.ForwardUtils;
import com.galvonex.im.forward.IForwardData;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.upm.UPMPermUtil;
import com.galvonex.utils.RxUtils;

import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ForwardingSelectPresenter implements IForwardingSelectPresenter, ForwardUtils.IForwarder {
    Intent intent;
    Context context;
    IForwardingSelectView view;
    /**
     * 系列转发来源
     */
    ArrayList<Object> shareObjects;

    /**
     * 是否直接转发消息
     */
    private boolean isDirectForward = false;
    /**
     * 发送到sdk队列的消息对象
     */
    SendMessageItem sendItem = null;
    /**
     * 记住上传id
     */
    String uploadTaskId = "-1";
    Activity activity;
    /**
     * 记住当前发送的对话框对象
     */
    WeakReference<ForwardDialog> dialogWeakReference;

    public ForwardingSelectPresenter(Intent intent, Context context) {
        this.intent = intent;
        this.context = context;
        // The context must be an Activity, or this cast throws.
        activity = (Activity) context;
        // A failed read or cast is only logged, so shareObjects stays null and handleOutsideShare
        // will treat the screen as an external share.
        try {
            shareObjects = (ArrayList<Object>) intent.getSerializableExtra("out_share_object");
        } catch (Exception e) {
            String exception = "ForwardingSelectPresenter#ForwardingSelectPresenter analysis share data exception:" + e.toString();
            YZJLog.errorDefault(exception);
        }
    }

    @Override
    public void attachView(IForwardingSelectView view) {
        this.view = view;
    }

    @Override
    public ArrayList<Object> getShareObjects() {
        return shareObjects;
    }

    @Override
    public void dispatchMentionIntent(Intent mIntent) {
        // The mention intent reaches the dialog only while it is still referenced and showing;
        // otherwise it is silently dropped.
        if (dialogWeakReference == null) {
            return;
        }
        if (dialogWeakReference.get() == null) {
            return;
        }
        if (!dialogWeakReference.get().isShowing()) {
            return;
        }
        dialogWeakReference.get().bindMentionIntent(mIntent);
    }

    @Override
    public void onGroupSelected(final Group group, int sourceType) {
        if (group == null) {
            return;
        }
        // Without share objects, the normal mode does nothing on selection.
        if (!isDirectForward) {
            if (shareObjects == null || shareObjects.size() <= 0) {
                return;
            }
            List<SendMessageItem> sendItems = ImUtils.buildSendItemsFromObjects(shareObjects, group.groupId);
            Intent intent = new Intent();
            intent.putExtra("BundleShareManyMsgAlone", (Serializable) sendItems);
            intent.putExtra("toChat", this.intent.getBooleanExtra("toChat", false));

            List<IForwardData> forwardDataList = new ArrayList<>();

            // For a fake group, each item is readdressed to a user: groupId is cleared and
            // toUserId gets the group id, so the message goes to one person instead of a group.
            if (group.isFake) {
                for (SendMessageItem item : sendItems) {
                    item.groupId = null;
                    item.toUserId = group.groupId;
                }
                PersonDetail detail = new PersonDetail();
                detail.id = group.groupId;
                detail.name = group.groupName;
                detail.photoUrl = group.headerUrl;
                forwardDataList.add(detail);
            } else {
                forwardDataList.add(group);
            }

            ForwardDialog dialog = ForwardDialogFactory.createForwardDialog(
                    activity,
                    forwardDataList,
                    intent,
                    sourceType);
            // Only a weak reference is kept, so the presenter does not hold the dialog alive.
            dialogWeakReference = new WeakReference<>(dialog);

        } else {
            boolean openChatAfterSend = intent.getBooleanExtra("toChat", false);
            ForwardUtils.shareLocalFiles(activity, shareObjects, group, openChatAfterSend, sourceType, this);
        }
    }

    @Override
    public void handleOutsideShare() {
        // An existing list from the launching intent takes priority; the external-share parsing
        // runs only when that list is null or empty.
        if (shareObjects != null && !shareObjects.isEmpty()) {
            return;
        }
        isDirectForward = true;
        if (context instanceof BaseFragmentActivity) {
            BaseFragmentActivity activity = (BaseFragmentActivity) context;
            // handleIncomingShare runs on the IO executor, and the subscription is added to the
            // activity's composite disposable.
            activity.getCompositeDisposable().add(RxUtils.subscribeOnService(emitter -> {
                handleIncomingShare(activity, emitter);
            }, OCDThreadUtils.INSTANCE.getIoExecutorService()));
        }
    }

    private void normalizeStreamExtra(Intent shareIntent) {
        // Acts only when the intent has a MIME type, carries no extras and has a data Uri; it then
        // copies that Uri into EXTRA_STREAM.
        if (shareIntent.getType() == null || shareIntent.getExtras() != null || shareIntent.getData() == null) {
            return;
        }

        shareIntent.putExtra(Intent.EXTRA_STREAM, shareIntent.getData());
    }

    private void submitLoginPrompt(BaseFragmentActivity activity) {
        activity.getCompositeDisposable().add(
                RxUtils.runOnMainThread(() -> {
                    showLoginFirstToast(activity);
                })
        );
    }

    private void addFilePath(Uri uri, String filePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (filePath.contains(MelvenixApplication.getContext().getPackageName())) {
                shareObjects.add(filePath);
            } else {
                shareObjects.add(uri);
            }
        } else {
            shareObjects.add(Uri.parse("file://" + filePath));
        }
    }

    /**
     * Returns false for a null or empty list. Only Uri entries are checked, by the suffix of their
     * resolved path ignoring case. A Uri whose path can't be resolved, and every non-Uri entry,
     * counts as an image. Example: "a.JPG" passes, but "a.jpeg" fails because it ends with "peg",
     * not "jpg".
     */
    private boolean areAllImages() {
        if (shareObjects != null && !shareObjects.isEmpty()) {
            for (int i = 0; i < shareObjects.size(); i++) {
                Object shareObject = shareObjects.get(i);
                if (shareObject instanceof Uri) {
                    String path = (UriUtils.getFilePath(context, (Uri) shareObject, ECContextParameter.imageDir));
                    if (!TextUtils.isEmpty(path)) {
                        String lowerCase = path.toLowerCase();
                        if (!lowerCase.endsWith("png")
                                && !lowerCase.endsWith("jpg")
                                && !lowerCase.endsWith("gif")) {
                            return false;
                        }
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when the resolver's MIME type for the Uri is an image or video type according
     * to DocumentUtils; an empty type is turned into null before the checks.
     */
    private boolean isDocumentUri(@NonNull Uri fileUri, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String fileType = contentResolver.getType(fileUri);
        YZJLog.debug("分享", " fileType： " + fileType);
        fileType = TextUtils.isEmpty(fileType) ? null : fileType.toLowerCase();
        return DocumentUtils.isImageFile(fileType) || DocumentUtils.isVideoFile(fileType);
    }

    private boolean needsUpmPermission(@NonNull Uri uri, Context context) {
        boolean isDocUri = isDocumentUri(uri, context);
        // Read with && binding tighter: an image or video Uri needs the picture permission, and
        // any other Uri needs file access.
        return isDocUri && !UPMPermUtil.hasPicture() || !isDocUri && !UPMPermUtil.hasFileAccess();
    }

    /**
     * Expects a lower-cased name and checks only the suffix. This set is wider than in
     * addUriOrImage, so "x.jpeg" counts as an image here but not there.
     */
    private boolean isImageFileName(String name) {
        return name.endsWith("png")
                || name.endsWith("jpg")
                || name.endsWith("gif")
                || name.endsWith("jpeg")
                || name.endsWith("bmp")
                || name.endsWith("webp");
    }

    private void handleIncomingShare(BaseFragmentActivity activity, ObservableEmitter emitter)
            throws Exception {
        // This is computed before the null check on intent. A null intent would make it true, but
        // the branch below is then skipped anyway.
        boolean docPermission = requiresPermissionCheck(context, intent);
        if (intent != null && intent.getAction() != null) {
            // Login is checked before permissions, so a logged-out user sees only the login
            // prompt.
            if (!AccountUtil.isLoggedIn()) {
                submitLoginPrompt(activity);
                return;
            }

            // Normalizing must happen before buildShareIntent, which reads EXTRA_STREAM.
            normalizeStreamExtra(intent);

            if (docPermission) {
                showFilePermissionPrompt(activity);
                return;
            }

            buildShareIntent(intent, activity);
        }
    }

    private void showLoginFirstToast(BaseFragmentActivity context) {
        ToastUtils.showLongToastText(context, AndroidUtils.getStringRes(R.string.personcontact_select_login_first));
        // Every prompt method below ends by finishing the activity.
        finishActivityDelayed();
    }

    private void showFileNotExistToast(File file, BaseFragmentActivity context) {
        YZJLog.infoWithTag("分享", "getDataFromOutsideIntent 文件不存在 path：" + (file != null ? file.getPath() : "null"));
        ToastUtils.showShortToastText(context, AndroidUtils.getStringRes(R.string.personcontact_select_unsupport_file_format));
        finishActivityDelayed();
    }

    /**
     * Invoked when the user confirms the file-permission guide dialog, so the activity closes only
     * after that confirmation.
     */
    private void onDialogConfirm(View it) {
        finishActivityDelayed();
    }

    private void showFilePermissionDenied() {
        ChatDialogUtils.showGuideWithListener(
                activity, FlutterMultiLangModel.getFormattedText("file_no_permission", null),
                it -> ForwardingSelectPresenter.this.onDialogConfirm(it)
        );
    }

    private void showTooManyFilesToast(BaseFragmentActivity context) {
        ToastUtils.showShortToastText(context, AndroidUtils.getStringRes(R.string.personcontact_select_choose_less_9file));
        finishActivityDelayed();
    }


    private void showUnsupportedFormatToast(BaseFragmentActivity context) {
        ToastUtils.showShortToastText(context, AndroidUtils.getStringRes(R.string.personcontact_select_unsupport_file_format));
        finishActivityDelayed();
    }

    /**
     * 数据压栈分享数据
     */
    private void buildShareIntent(Intent intent, BaseFragmentActivity activity) {
        // The list is reset on every call, so entries from an earlier parse never mix with this
        // share.
        if (shareObjects != null) {
            shareObjects.clear();
        } else {
            shareObjects = new ArrayList<>();
        }
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> files = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            // A missing or empty stream list returns without any prompt and leaves shareObjects
            // empty.
            if (files == null || files.isEmpty()) {
                return;
            }
            // More than 9 files are rejected as a whole; for example, 10 Uris show the
            // too-many-files toast and nothing is added.
            if (files.size() > 9) {
                showTooManyFilesPrompt(activity);
                return;
            }

            for (Uri uri : files) {
                // Null Uris and file Uris inside the app's own data directory are skipped without
                // notice.
                if (uri == null || isAppPrivateFileUri(uri)) {
                    continue;
                }
                String path = (UriUtils.getLocalFilePath(context, uri, ECContextParameter.tempDir));
                if (!TextUtils.isEmpty(path)) {
                    addUriOrImage(path, uri);
                } else {
                    shareObjects.add(uri);
                }
            }
            // A multi-file share may contain only images. If every Uri was skipped, the list is
            // empty, areAllImages returns false, and the unsupported-format prompt is shown.
            if (!areAllImages()) {
                showUnsupportedPrompt(activity);
                return;
            }
        } else {
            Object obj = getShareObject(intent);
            if (obj != null) {
                addShareObject(obj, activity);
            }
            // Covers both a missing share object and one that addShareObject dropped or reported
            // as missing.
            if (shareObjects == null || shareObjects.isEmpty()) {
                showUnsupportedPrompt(activity);
                return;
            }
        }
        // These calls run on the IO executor thread. They write the parsed objects back into the
        // same intent, with send items built for an empty group id, and setFlags(0) clears all of
        // its flags.
        if (!shareObjects.isEmpty()) {
            view.initOutIntentData(true);
            intent.putExtra("BundleShareManyMsgAlone",
                    (Serializable) ImUtils.buildSendItemsFromObjects(shareObjects, ""));
            intent.putExtra("intent_sendlocalfile", true);
            intent.putExtra("intent_sendlocalfile_object", shareObjects);
            intent.setFlags(0);
        }
    }

    private void addShareObject(Object obj, BaseFragmentActivity activity) {
        if (obj instanceof Uri) {
            Uri uri = (Uri) obj;
            // A private file Uri is dropped silently, which then leads to the unsupported-format
            // prompt in buildShareIntent.
            if (isAppPrivateFileUri(uri)) {
                return;
            }
            File file = resolveFile(uri);
            // A file must exist and be non-empty; otherwise the missing-file prompt is shown, and
            // file may be null there.
            if (file != null && file.exists() && file.length() > 0) {
                String lowerCase = file.getPath().toLowerCase();
                if (isImageFileName(lowerCase)) {
                    shareObjects.add(new ShareImageBean(file.getPath()));
                } else {
                    addFilePath(uri, file.getPath());
                }
            } else {
                reportMissingFile(activity, file);
            }
        } else {
            // Anything that is not a Uri, such as EXTRA_TEXT, is shared as it is.
            shareObjects.add(obj);
        }
    }

    private boolean isAppPrivateFileUri(Uri uri) {
        // Only file-scheme Uris with a path are checked; content Uris and others always count as
        // not private.
        if (!ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme()) || uri.getPath() == null) {
            return false;
        }
        try {
            // Both paths are made canonical so that ".." segments and links are resolved before
            // comparing. Matching on dataDir plus the separator stops "/a/bc" from counting as
            // inside "/a/b".
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String path = new File(uri.getPath()).getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If a path can't be made canonical, the Uri is treated as private and is skipped.
            return true;
        }
    }

    private void reportMissingFile(BaseFragmentActivity activity, File file) {
        activity.getCompositeDisposable().add(
                RxUtils.runOnMainThread(() -> {
                    showFileNotExistToast(file, activity);
                }));

    }

    private void showFilePermissionPrompt(BaseFragmentActivity activity) {
        activity.getCompositeDisposable().add(
                RxUtils.runOnMainThread(() -> {
                    showFilePermissionDenied();
                })
        );
    }

    private void showTooManyFilesPrompt(BaseFragmentActivity activity) {
        activity.getCompositeDisposable().add(
                RxUtils.runOnMainThread(() -> {
                    showTooManyFilesToast(activity);
                }));
    }

    private void showUnsupportedPrompt(BaseFragmentActivity activity) {
        activity.getCompositeDisposable().add(
                RxUtils.runOnMainThread(() -> {
                    showUnsupportedFormatToast(activity);
                })
        );
    }

    private void addUriOrImage(String path, Uri uri) {
        if (path.toLowerCase().endsWith("png")
                || path.toLowerCase().endsWith("jpg")
                || path.toLowerCase().endsWith("gif")) {
            shareObjects.add(new ShareImageBean(path));
        } else {
            shareObjects.add(uri);
        }
    }

    private boolean requiresPermissionCheck(Context context, Intent intent) {
        // Without an intent or context, a permission check is reported as required.
        if (intent == null || context == null) {
            return true;
        }

        if (TextUtils.equals("intent_type_form_share_qrcode", intent.getType())) { // 外链二维码分享
            return false;
        }

        Object shareData = getShareObject(intent);
        // For a multi-file share, one Uri that needs permission is enough to require the check.
        // For a single share, only a Uri is checked, so text shares never require it.
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (!AndroidUtils.isCollectionEmpty(uris)) {
                for (Uri uri : uris) {
                    if (needsUpmPermission(uri, context)) {
                        return true;
                    }
                }
            }
        } else if (shareData instanceof Uri) {
            return needsUpmPermission((Uri) shareData, context);
        }

        return false;
    }

    private void finishActivityDelayed() {
        // The no-argument Handler binds to the calling thread's Looper. The shown callers run on
        // the main thread, through runOnMainThread or the dialog click listener. The isFinishing
        // check keeps a second delayed call from finishing the activity again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }, 50);
    }

    @Override
    public WeakReference<ForwardDialog> getForwardDialogWeakRef() {
        // This accessor and the ones below make up the IForwarder side used by ForwardUtils,
        // keeping the dialog and the upload id on this presenter.
        return dialogWeakReference;
    }

    @Override
    public void setForwardDialogWeakRef(WeakReference<ForwardDialog> weakReference) {
        dialogWeakReference = weakReference;
    }

    /**
     * 返回uploadid
     */
    @Override
    public String getForwardUploadTaskId() {
        return uploadTaskId;
    }

    /**
     * 设置uploadid
     *
     * @param uploadTaskId
     */
    @Override
    public void setForwardUploadTaskId(String uploadTaskId) {
        this.uploadTaskId = uploadTaskId;
    }

    /**
     * 获取分享的文件
     */
    private File resolveFile(Uri uri) {
        String path = UriUtils.getLocalFilePath(context, uri, ECContextParameter.tempDir);
        // Returns null when no local path can be resolved for the Uri.
        return !TextUtils.isEmpty(path) ? new File(path) : null;
    }


    private static Object getShareObject(Intent shareIntent) {
        YZJLog.infoWithTag("分享", "getIntentObject intent.getExtras：" +
                ((shareIntent != null && shareIntent.getExtras() != null) ? shareIntent.getExtras().toString() : "null"));
        YZJLog.infoWithTag("分享", "getIntentObject intent.getData：" +
                ((shareIntent != null && shareIntent.getData() != null) ? shareIntent.getData().toString() : "null"));
        if (shareIntent == null) {
            return null;
        }
        // The share object is taken from the first non-null source in this order: the EXTRA_STREAM
        // parcelable, then the EXTRA_TEXT string, then the intent's data Uri.
        Object exporterUri = shareIntent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (exporterUri == null)
            exporterUri = shareIntent.getStringExtra(Intent.EXTRA_TEXT);
        if (exporterUri == null) {
            exporterUri = shareIntent.getData();
        }
        return exporterUri;
    }
}
