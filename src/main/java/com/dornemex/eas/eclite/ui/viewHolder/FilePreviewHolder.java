/*
 * Drives the file detail screen of a FilePreviewActivity and shows one remote file with a single
 * action button that opens an online preview, opens the stored copy or starts a download. The
 * constructor resolves the file from a deep-link URI or from intent extras. Each onResume then
 * binds the views, may auto-tap the button, starts the presenter's file operation and requests
 * file details. FilePreviewPresenter does the network and download work and reports back through
 * the IPreviewCallback methods here, which redraw the button, progress row and sharer list. The
 * fields fileInfo, previewUrl, encrypted and downloading hold the shared state that decides what
 * the button shows and does.
 */
package com.dornemex.eas.eclite.ui.viewHolder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.ShareMyFileDialog;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.YunFileBean;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.FileSharePersonActivity;
import com.melvenix.android.ui.adapter.FileSharePersonAdapter;
import com.melvenix.android.ui.viewholder.ITopView;
import com.melvenix.android.ui.viewmodel.WebFilePresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.event.FilePreviewNotify;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.presenter.FilePreviewPresenter;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.contact.ctutils.CompensateInnerPersonsUtil;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.helper.FileStoreHelper;
import com.galvonex.filemanager.util.DocumentUtils;
import com.galvonex.filemanager.util.YzjMediaUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.NetWorkManager;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.CommonFileUtils;
import com.galvonex.utils.FilePreviewDelegate;
import com.galvonex.utils.SpaceUserCheckerUtil;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.galvonex.web.ui.LightAppUIHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * View holder for the preview screen; it receives clicks from the button, the read-count row, the
 * cancel icon and the title bar, plus presenter callbacks and FilePreviewNotify events.
 */
public class FilePreviewHolder extends ITopView implements View.OnClickListener,
        FilePreviewPresenter.IPreviewCallback {

    private ImageView fileIcon;

    private TextView fileNameView;

    private TextView fileSizeView;

    private HorizontalScrollView scrollView;

    /**
     * 文件预览地址，空则不支持在线预览
     */
    private String previewUrl = null;


    /**
     * 判断是否是从ppt进入的分享
     */
    private boolean pptShare = false;


    /**
     * Sharer read from the "filefromdetail" extra; stays null for files opened from a link, and
     * updateShareInfo and the person top-up in onFileDetailLoaded do nothing without it.
     */
    private PersonDetail filePersonDetail;
    private RelativeLayout shareInfoLayout;
    private ImageView portraitView;
    private TextView usernameView, devoteText, readCountView;
    /**
     * People who shared or read the file, taken from the loaded FileDetail and later refilled in
     * place by onSyncPersonEvent.
     */
    private ArrayList<PersonDetail> personDetails;
    private GridView headerGridView;
    private View allLayout;

    /**
     * Created on the first non-empty refreshSharePersons call and reused afterwards.
     */
    private FileSharePersonAdapter sharePersonAdapter;

    /**
     * 功能开关：是否允许下载文件
     */
    private boolean downloadEnabled;


    /**
     * Created on the thread that builds the holder, so the delayed auto-tap and grid scroll run on
     * that thread's Looper.
     */
    private Handler handler;

    private LinearLayout downloadProgressLayout;
    private ProgressBar downloadProgressBar;
    private TextView actionButton;
    private TextView supportPreviewText1;
    private TextView supportPreviewText2;
    private View supportPreviewLayout;
    private TextView progressText;

    private ImageView cancelDownView;
    /**
     * Upload count from the loaded detail, shown in the sharer row as the number of files
     * contributed.
     */
    private int uploadCount;
    /**
     * Created on the first title-bar right tap and reused for later taps.
     */
    private ShareMyFileDialog shareDialog;
    private RelativeLayout readCountLayout;
    /**
     * True from beginDownload until resetDownloadState, onDownloadFinish or onDownloadStart clears
     * it; cancelDownload and handleBackPressed act only while it is set.
     */
    private boolean downloading;
    /**
     * Posts database query results from onSyncPersonEvent back to the thread that created the
     * holder.
     */
    private Handler uiHandler =new Handler();

    private View yunSourceLayout;
    private CommonListItem yunSourceTitle;
    private CommonListItem yunSourceDetail;


    private KdFileInfo fileInfo;
    /**
     * Resolved encryption flag; together with fileInfo.isEncrypted() it disables the action button
     * in isDownloadDisabled.
     */
    private boolean encrypted;
    private FilePreviewPresenter presenter;

    private FilePreviewActivity activity;

    /**
     * Last non-null detail from the presenter; onSyncPersonEvent needs its users list.
     */
    private FileDetail fileDetail;

    public FilePreviewHolder(FilePreviewActivity activity) {
        this.activity = activity;
        presenter = new FilePreviewPresenter(this);
        handler = new Handler();
        // Server feature switch for downloading; it defaults to true when the key is absent.
        downloadEnabled = FeatureConfigsManager.getInstance().getBoolean("fileDetailDownloadEnable", true);
        // fileInfo must be resolved here, because onResume finishes the activity when it is still
        // null.
        parseIntent();
    }


    /**
     * Thin wrapper used after details load; it hides the support-preview hint row.
     */
    private void hideSupportPreview() {
        hideSupportLayout();
    }

    /**
     * 处理操作按钮点击：
     * 按钮显示在线预览时打开在线预览，
     * 已下载时打开本地文件，否则开始下载
     */
    private void handleActionClick() {
        // The button's current label is used as the mode flag, so this only matches while
        // getActionText produced the localized online-preview string.
        if (TextUtils.equals(FlutterMultiLangModel.getFormattedText("tip_online_preview", null),
                actionButton.getText().toString())) {
            // Preview state may have changed since the label was set; if it no longer holds, the
            // tap does nothing and the label is kept.
            if (isFilePreview() && isReadOnly()) {
                startOnlinePreview();
            }
            return;
        }

        // A download record exists, but the file behind it may have been deleted outside the app.
        if (DocumentUtils.isStored(fileInfo)) {
            String localPath = FileStoreHelper.getLocalFilePath(fileInfo);
            // Stale record: toast, drop the record and relabel the button as download, so the next
            // tap downloads again.
            if (TextUtils.isEmpty(localPath) || !FileUtils.fileExists(localPath)) {
                ToastUtils.showShortToastText(activity,
                        FlutterMultiLangModel.getFormattedText("fm_file_delete", null));
                DocumentUtils.removeStoredFile(localPath);
                actionButton.setText(FlutterMultiLangModel.getFormattedText("tip_spec_file_download", null));
            } else {
                openFile();
            }
        } else {
            // Zero or negative free space is read as no storage permission, not as a full disk.
            long storageSize = DocumentUtils.getAvailableStorageSize();
            if (storageSize <= 0) {
                ToastUtils.showShortToastText(activity,
                        FlutterMultiLangModel.getFormattedText("tip_no_storage_perm", null));
                return;
            }
            // For example, 50 MB free and an 80 MB file gives the not-enough-memory toast and no
            // download starts.
            if (storageSize < fileInfo.getFileLength()) {
                ToastUtils.showShortToastText(activity,
                        FlutterMultiLangModel.getFormattedText("file_tip_no_enough_memory", null));
                return;
            }
            // beginDownload marks the state and starts the presenter download; operateFile then
            // runs with needSave 1, whereas onResume passes 0.
            beginDownload();
            startDownloadTask(1);
        }
    }

    /**
     * 支持预览
     */
    private void onSupportPreviewClick() {
        startOnlinePreview();
    }

    /**
     * intent 要求时，延迟自动触发操作按钮
     */
    private void handleStartDownloadIntent() {

        // Auto-tap path for callers that open this screen to fetch a file that is not yet
        // downloaded.
        Intent intent = activity.getIntent();
        // 点击预览未下载的文件
        if (intent.getBooleanExtra("startDownload", false)) {
            // Button state is applied before the tap, because handleActionClick reads the button's
            // label.
            actionButton.setEnabled(!isDownloadDisabled());
            actionButton.setVisibility(shouldHideActionButton() ? View.INVISIBLE : View.VISIBLE);
            // A stored file is opened by this tap; dropping the flag keeps a return to this
            // screen from opening it again. An unfinished download keeps it, so resume retries.
            if (DocumentUtils.isStored(fileInfo)) {
                intent.removeExtra("startDownload");
            }
            // The 500 ms delay lets the screen finish laying out before the button is tapped
            // programmatically.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleActionClick();
                }
            }, 500);
        }
    }

    /**
     * Returns false when no download is running; otherwise pauses and resets it and, for a PPT
     * share, closes the screen. The result is only logged by onClick.
     */
    private boolean cancelDownload() {
        if (!downloading) {
            return false;
        }
        cancelTask();
        resetDownloadState();
        if (pptShare) {
            activity.finish();
        }
        return true;
    }

    /**
     * Runs on every onResume, so labels, icons and listeners are rebound each time the screen
     * returns.
     */
    private void initViews() {
        fileNameView = (TextView) activity.findViewById(R.id.fileName);
        fileSizeView = (TextView) activity.findViewById(R.id.fileSize);
        actionButton = (TextView) activity.findViewById(R.id.actionBtn);
        supportPreviewLayout = activity.findViewById(R.id.supportPreviewLL);
        supportPreviewText1 = (TextView) activity.findViewById(R.id.support_preview_text1);
        supportPreviewText2 = (TextView) activity.findViewById(R.id.support_preview_text2);
        portraitView = (ImageView) activity.findViewById(R.id.file_portrait_iv);
        usernameView = (TextView) activity.findViewById(R.id.file_username_tv);
        progressText = (TextView) activity.findViewById(R.id.tv_filepreview_prograss);
        devoteText = (TextView) activity.findViewById(R.id.file_dpi_tv);
        shareInfoLayout = (RelativeLayout) activity.findViewById(R.id.layout_share_info);
        allLayout = activity.findViewById(R.id.layout_all);
        scrollView = (HorizontalScrollView) activity.findViewById(R.id.file_scrollView);
        headerGridView = (GridView) activity.findViewById(R.id.file_gridView_header);
        downloadProgressLayout = (LinearLayout) activity.findViewById(R.id.ll_download_progress);
        cancelDownView = (ImageView) activity.findViewById(R.id.iv_cancel_down);
        downloadProgressBar = (ProgressBar) activity.findViewById(R.id.downloadProgress);
        fileIcon = (ImageView) activity.findViewById(R.id.fileIcon);
        //累计阅读次数
        readCountView = (TextView) activity.findViewById(R.id.tv_readcount);
        readCountLayout = (RelativeLayout) activity.findViewById(R.id.layout_readcount);

        // Disabled until the download checks below decide the final state.
        actionButton.setEnabled(false);
        //设置操作按钮内容
        actionButton.setText(getActionText());
        // A blank download name falls back to the localized unknown-file text.
        fileNameView.setText(TextUtils.isEmpty(fileInfo.getDownloadFileNameCompat()) ? FlutterMultiLangModel.getFormattedText("unknown_file", null) :
                fileInfo.getDownloadFileNameCompat());
        //文件大小
        long fileLength = fileInfo.getFileLength();
        // A length of zero or less, for example from an unparsable filesize link parameter, hides
        // the size but keeps its space.
        if (fileLength <= 0) {
            fileSizeView.setVisibility(View.INVISIBLE);
        } else {
            fileSizeView.setVisibility(View.VISIBLE);
            fileSizeView.setText(StringUtils.formatFileSize(String.valueOf(fileLength)));
        }

        // Icon chosen from extension, encryption and smart-doc flags; only the generic image icon
        // triggers a remote thumbnail.
        int ext = ImageUitls.getFileIconWithOptions(fileInfo.getFileExt(), true, fileInfo
                .isEncrypted(), fileInfo.isSmartDoc());
        if (ext == R.drawable.v10_file_icon_image) {
            //图片先展示旧接口凑合。
            String realUrl = YzjRemoteUrlAssembler.buildDownloadUrl(
                    fileInfo.getFileId()
                    , YzjRemoteUrlAssembler.DownloadType.W260);
            // Loads a W260 thumbnail from the file id, with the image icon as placeholder.
            ImageLoaderUtils.loadImageSized(activity, realUrl, fileIcon, R.drawable.v10_file_icon_image, false);
        } else {
            fileIcon.setImageResource(ext);
        }
        // Each grid cell maps by position to personDetails; openPersonInfo filters out people who
        // cannot be opened.
        headerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (personDetails != null && !personDetails.isEmpty()) {
                    openPersonInfo(new ComUserIds(personDetails.get(position)),
                            personDetails.get(position));
                }

            }
        });
        // Matches onProgress, which passes a 0 to 100 percentage.
        downloadProgressBar.setMax(100);
        actionButton.setOnClickListener(this);
        readCountLayout.setOnClickListener(this);
        cancelDownView.setOnClickListener(this);
        // The title bar's right button is routed to onClick under btn_right.
        activity.getTitleBar().setTopRightClickListener(this);
        boolean downloadDisabled = isDownloadDisabled();
        actionButton.setBackgroundResource(R.drawable.selector_file_download);
        readCountView.setTextColor(activity.getResources().getColor(R.color.file_common));
        //只有预览次数或者不允许下载，按钮不可点。
        actionButton.setEnabled(!downloadDisabled);
        actionButton.setVisibility(shouldHideActionButton() ? View.INVISIBLE : View.VISIBLE);
        // Hidden right after its listener is set; the share dialog opens only if something makes
        // the button visible again.
        activity.getTitleBar().setRightBtnStatus(View.GONE);
        // Must run after allLayout is bound, because it toggles that view.
        bindYunSource();
    }

    /**
     * 按钮显示内容
     * 下载or在线预览
     */
    private String getActionText() {
        String downloadText = FlutterMultiLangModel.getFormattedText("tip_spec_file_download", null);
        return isReadOnly() && isFilePreview() ?
                FlutterMultiLangModel.getFormattedText("tip_online_preview", null) : downloadText;

    }

    /**
     * The loading dialog is dismissed in onFileDetailLoaded or onPause.
     */
    private void requestFileDetail() {
        LoadingDialog.getInstance().showLoading(activity,
                FlutterMultiLangModel.getFormattedText("please_waiting", null), true, false);

        if (null != fileInfo) {
            presenter.loadFileDetail(filePersonDetail, fileInfo);
        }
    }

    /**
     * Any parse failure, a null argument included, yields 0; for example "12kb" gives 0, which
     * hides the size label.
     */
    private long parseLong(String num) {
        try {
            return Long.valueOf(num);
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Opens a person's profile unless the id is blank, starts with "XT-" or "EXT_", or the
     * PersonDetail has a negative hasOpened.
     */
    private void openPersonInfo(ComUserIds comUserIds,
                                final HeaderController.Header header) {
        if (StringUtils.isBlank(comUserIds.getPersonId()) || header == null
                || comUserIds.getPersonId().startsWith("XT-")
                || comUserIds.getPersonId().startsWith("EXT_")) {
            return;
        }

        if (header instanceof PersonDetail) {
            PersonDetail person = (PersonDetail) header;
            if (person.hasOpened < 0) {
                return;
            }
        }

        // The native profile page opens only when the checker reports isImg false; otherwise it
        // takes no further step.
        SpaceUserCheckerUtil.checkSpaceUser(activity, comUserIds,
                new SpaceUserCheckerUtil.SpaceH5PersonInfoCallBack() {
                    @Override
                    public void onResult(boolean isImg, ComUserIds comUserIds1) {
                        if (!isImg) {
                            Intent intent = new Intent();
                            intent.setClass(activity, XTUserInfoFragmentNewActivity.class);
                            intent.putExtra("userId", comUserIds1.getPersonId());
                            intent.putExtra("eid", comUserIds1.getEid());
                            intent.putExtra("header", header);
                            ActivityIntentTools.openPersonDetailPage(comUserIds1, null, activity, true, intent, -1);
                        }
                    }
                });
    }

    /**
     * Two sources: a URI carrying a fileid query parameter, or serialized extras. Only the extras
     * path reads the sharer, the PPT flag and the encryption flag.
     */
    private void parseIntent() {
        Intent intent = activity.getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            // 通过链接参数打开的文件
            if (SchemeUtil.getQueryParam(uri, "fileid") != null) {
                String fileId = SchemeUtil.getQueryParam(uri, "fileid");
                String fileName = SchemeUtil.getQueryParam(uri, "filename");
                String fileExt = SchemeUtil.getQueryParam(uri, "fileext");
                long fileSize = parseLong(SchemeUtil.getQueryParam(uri, "filesize"));
                // Built only from link parameters, so encrypted stays false and isDownloadDisabled
                // returns false for link-opened files.
                fileInfo = new KdFileInfo(fileId, fileName, fileExt, fileSize, "");
            } else {
                filePersonDetail = (PersonDetail) activity.getIntent()
                        .getSerializableExtra("filefromdetail");
                pptShare = activity.getIntent().getBooleanExtra("pptShare", false);
                fileInfo = (KdFileInfo) activity.getIntent().getSerializableExtra("previewfile");
                // The extra wins; without it the file's own flag is the default, and the result is
                // written back onto fileInfo.
                encrypted = activity.getIntent()
                        .getBooleanExtra("Extra_File_Is_Encrypted", fileInfo != null && fileInfo.isEncrypted());
                if (null != fileInfo) {
                    fileInfo.setEncrypted(encrypted);
                }
            }
            // Applied in both branches; buildStorageData uses it as the fallback source label.
            String sourceName = intent.getStringExtra("extra_source_name");
            if (null != fileInfo) {
                fileInfo.setSourceName(sourceName);
            }
        }
    }

    private void hideSupportLayout() {
        supportPreviewLayout.setVisibility(View.INVISIBLE);
    }


    /**
     * Cloud-drive files show their source folder in place of the normal detail block; both blocks
     * are toggled so only one is visible.
     */
    private void bindYunSource() {
        yunSourceLayout = activity.findViewById(R.id.xtfile_ll_yun_file_source);
        yunSourceTitle = (CommonListItem) activity.findViewById(R.id.xtfile_item_yun_source_title);
        yunSourceDetail = (CommonListItem) activity.findViewById(R.id.xtfile_item_yun_source_detail);

        YunFileBean yunFile = fileInfo.getYunFile();
        if (yunFile == null) {
            yunSourceLayout.setVisibility(View.GONE);
            allLayout.setVisibility(View.VISIBLE);
        } else {
            yunSourceLayout.setVisibility(View.VISIBLE);
            allLayout.setVisibility(View.GONE);

            yunSourceTitle.getSmallTitleHolder().setTitle(FlutterMultiLangModel.getFormattedText("fag_xtfile_viewer_yunfile_from_text", null));
            yunSourceDetail.getContactInfoHolder().setAvatarImageResource(R.drawable.folder_icon_public_file);
            yunSourceDetail.getContactInfoHolder().setFirstLineTextOrEmpty(yunFile.getFolder_name());
            if (!TextUtils.isEmpty(yunFile.getOwner_name())) {
                // The owner line is filled only when an owner name exists.
                yunSourceDetail.getContactInfoHolder().setSecondLineTextOrEmpty(FlutterMultiLangModel.getFormattedText("fag_xtfile_viewer_yunfile_folder_owner", null) + yunFile.getOwner_name());
            }
        }

        // Attached even without a cloud file, but that section is then GONE; a missing URL gives a
        // toast.
        yunSourceDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileInfo.getYunFile() != null && !TextUtils.isEmpty(fileInfo.getYunFile().getUrl())) {
                    LightAppUIHelper.startWebByUrlAndTitle(activity, fileInfo.getYunFile().getUrl(), FlutterMultiLangModel.getFormattedText("file_preview_text", null));
                } else {
                    ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("search_tips_ext3", null));
                }
            }
        });
    }

    @NotNull
    private YzjStorageData buildStorageData() {
        YzjStorageData data = new YzjStorageData();
        data.downloadTime = NetWorkManager.getInstance().getServerTime();
        data.fileExt = fileInfo.getFileExt();
        data.source = YzjStorageData.generateFileSource(fileInfo);
        // A new UUID on each call, so each saved record gets its own key.
        data.fileKey = AndroidUtils.generateUuid();
        data.fileName = fileInfo.getDownloadFileNameCompat();
        data.fileSize = fileInfo.getFileLength();
        String sourceName = FlutterMultiLangModel.getFormattedText("else_10", null);
        // When a group id is set but the cached group or its name is missing, the default label is
        // kept and the intent source name is not consulted.
        if (!TextUtils.isEmpty(fileInfo.getGroupId())) {
            Group group = Cache.loadGroupById(fileInfo.getGroupId());
            if (group != null && !TextUtils.isEmpty(group.groupName)) {
                sourceName = group.groupName;
            }
        } else if (!TextUtils.isEmpty(fileInfo.getSourceName())) {
            sourceName = fileInfo.getSourceName();
        }
        data.sourceName = sourceName;
        data.displayName = FileStoreHelper.getStoredFileName(fileInfo);
        FileStoreHelper.saveStorageData(data);
        return data;
    }

    /**
     * Null-safe, unlike the other helpers, which assume fileInfo is set.
     */
    private boolean isReadOnly() {
        return fileInfo != null && fileInfo.isReadOnly();
    }

    /**
     * Download is disabled only when both the file flag and the resolved intent flag say
     * encrypted.
     */
    private boolean isDownloadDisabled() {
        return fileInfo.isEncrypted() && encrypted;
    }

    /**
     * 只读且不支持在线预览、关闭下载开关或文件不可下载时隐藏操作按钮
     */
    private boolean shouldHideActionButton() {
        // For example, a read-only file with no previewUrl has nothing the button could do, so it
        // is hidden even when downloads are enabled.
        return (isReadOnly() && !isFilePreview())
                || !downloadEnabled || !FilePreviewDelegate.hasPreviewPermission(fileInfo);
    }

    private boolean isFilePreview() {
        // Needs both a non-empty URL from the file detail and the team-level preview preference.
        return !StringUtils.isEmpty(previewUrl) && TeamPrefs.isFilePreview();
    }


    /**
     * Sizes the avatar grid as one row inside the horizontal scroll view; it runs only when there
     * are people and the sharer block is shown.
     */
    private void refreshSharePersons() {
        if (personDetails != null && !personDetails.isEmpty() && shareInfoLayout.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams params = headerGridView.getLayoutParams();
            // Width is n × 58 dp plus 10 dp; 3 people give 174 + 10 = 184 dp.
            params.width = personDetails.size() * AndroidUtils.Screen.dpToPx(58) + AndroidUtils.Screen.dpToPx(10);
            headerGridView.setLayoutParams(params);
            headerGridView.setNumColumns(personDetails.size());

            headerGridView.setColumnWidth(AndroidUtils.Screen.dpToPx(47));
            headerGridView.setHorizontalSpacing(AndroidUtils.Screen.dpToPx(10));
            headerGridView.setStretchMode(GridView.NO_STRETCH);

            // Delayed 50 ms so the scroll happens after the new layout, leaving the row scrolled
            // to its right end.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.arrowScroll(HorizontalScrollView.FOCUS_RIGHT);

                }
            }, 50);
            if (sharePersonAdapter == null) {
                sharePersonAdapter = new FileSharePersonAdapter(activity, personDetails);
                headerGridView.setAdapter(sharePersonAdapter);
            } else {
                sharePersonAdapter.setPersons(personDetails);
                sharePersonAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * For a PPT share the local path is returned as the activity result; otherwise a chooser opens
     * the file.
     */
    private void openFile() {
        if (pptShare) {
            Intent intent = new Intent();
            intent.putExtra("extra_share_file",
                    FileStoreHelper.getLocalFilePath(fileInfo));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            DocumentUtils.openFileWithChooser(activity, fileInfo, true);
        }
    }


    private void cancelTask() {
        // Pauses rather than stops, so handleBackPressed can resume through stopPresenter.
        presenter.pauseDownload();
    }

    private void startOnlinePreview() {
        presenter.openPreviewActivity(fileInfo, activity);
    }

    private void stopPresenter() {
        // Resumes the paused download; called when the user declines to cancel in the back dialog.
        presenter.resumeDownload();
    }

    /**
     * needSave is passed through to the presenter: 0 from onResume, 1 from a user-started
     * download.
     */
    private void startDownloadTask(int needSave) {
        if (null != fileInfo) {
            presenter.operateFile(needSave, fileInfo);
        }
    }

    /**
     * Shows the read-count row and the sharer card; nothing changes when the screen has no sharer.
     */
    private void updateShareInfo(int uploadCount, int readCount) {
        if (filePersonDetail == null) {
            return;
        }
        // A read count of zero or less hides the row, so a failed detail load, which passes 0,
        // hides it.
        if (readCount <= 0) {
            readCountLayout.setVisibility(View.GONE);
        } else {
            readCountLayout.setVisibility(View.VISIBLE);
            readCountView.setText(FlutterMultiLangModel.getFormattedArgs("file_read_count", null, readCount));
        }

        if (filePersonDetail == null) {
            shareInfoLayout.setVisibility(View.GONE);
            return;
        }
        shareInfoLayout.setVisibility(View.VISIBLE);
        usernameView.setText(filePersonDetail.name);
        devoteText.setText(FlutterMultiLangModel.getFormattedArgs("file_devote_file", null, uploadCount));
        String realUrl = ImageLoaderUtils.addSpecToUrl(filePersonDetail.photoUrl, 180);
        ImageLoaderUtils.loadPeopleAvatar(activity, realUrl, portraitView);
        View rightTriangle = activity.findViewById(R.id.triangle_opinion_forward);
        if (rightTriangle != null) {
            rightTriangle.setVisibility(View.GONE);
        }
        // The card and avatar are made read-only here; profile taps are handled only through the
        // grid.
        shareInfoLayout.setClickable(false);
        portraitView.setClickable(false);
    }

    /**
     * Sets the duplicate-name index before the presenter starts, so the file is stored under a
     * numbered name when earlier copies exist.
     */
    private void beginDownload() {
        downloading = true;
        // 下载过的同名文件个数
        int count = FileStoreHelper.getNextFileIndex(fileInfo.getDownloadFileNameCompat());
        fileInfo.setFileNameRepeatValue(count);
        presenter.startDownload(fileInfo);
    }

    /**
     * Stops the presenter and restores the idle UI. The null checks matter because onPause can run
     * after an onResume that returned before initViews.
     */
    private void resetDownloadState() {
        downloading = false;
        presenter.stopDownload();
        if (actionButton != null && downloadProgressBar != null && progressText != null) {
            actionButton.setEnabled(!isDownloadDisabled());
            actionButton.setVisibility(shouldHideActionButton() ? View.INVISIBLE : View.VISIBLE);
            actionButton.setText(getActionText());
            downloadProgressBar.setProgress(0);
            progressText.setText(FlutterMultiLangModel.getFormattedArgs("file_download_percent", null, 0));
            downloadProgressLayout.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            supportPreviewLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新操作按钮的文本状态
     * 已下载显示打开，否则显示下载或在线预览
     */
    private void refreshActionButton() {
        actionButton.setEnabled(!isDownloadDisabled());
        actionButton.setVisibility(shouldHideActionButton() ? View.INVISIBLE : View.VISIBLE);
        String actionText = DocumentUtils.isStored(fileInfo) ?
                FlutterMultiLangModel.getFormattedText("file_open_file", null) : getActionText();
        actionButton.setText(actionText);
    }

    @Override
    public void onProgress(int progress) {
        downloadProgressBar.setProgress(progress);
        progressText.setText(FlutterMultiLangModel.getFormattedArgs("file_download_percent", null, progress));
    }

    /**
     * 点击返回
     * 处理正在下载
     *
     * @return true 托管 返回键事件
     */
    public boolean handleBackPressed() {
        if (!downloading) {
            return false;
        }
        cancelTask();
        DialogFactory.createNormalDialog(activity,
                FlutterMultiLangModel.getFormattedText("tip", null),
                FlutterMultiLangModel.getFormattedText("file_cancel_download_file", null),
                FlutterMultiLangModel.getFormattedText("custom_dialog_reg_device_negative", null),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        stopPresenter();
                    }
                }, FlutterMultiLangModel.getFormattedText("custom_dialog_reg_device_positive", null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        resetDownloadState();
                        if (pptShare) {
                            activity.finish();
                        }
                    }
                }, true, true);
        // True tells the caller the back press was consumed and the screen must stay open.
        return true;
    }

    @Override
    public void onDownloadFinish() {
        downloading = false;
        ToastUtils.showShortToastText(activity,
                FlutterMultiLangModel.getFormattedText("file_download_error", null));
        actionButton.setEnabled(!isDownloadDisabled());
        actionButton.setVisibility(shouldHideActionButton() ? View.INVISIBLE : View.VISIBLE);

        downloadProgressBar.setProgress(0);
        downloadProgressLayout.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        supportPreviewLayout.setVisibility(View.VISIBLE);

        actionButton.setText(getActionText());
    }

    @Override
    public void onDownloadStart() {
        downloading = false;
        activity.getIntent().removeExtra("startDownload");
        downloadProgressLayout.setVisibility(View.GONE);
        downloadProgressBar.setProgress(0);
        actionButton.setEnabled(!isDownloadDisabled());
        actionButton.setVisibility(shouldHideActionButton() ? View.INVISIBLE : View.VISIBLE);
        actionButton.setText(FlutterMultiLangModel.getFormattedText("file_open_file", null));
        ToastUtils.showShortToastText(activity,
                FlutterMultiLangModel.getFormattedText("download_success", null));
        progressText.setVisibility(View.INVISIBLE);
        supportPreviewLayout.setVisibility(View.VISIBLE);

        // Runs first, so the storage record and the path used below are taken after the rename.
        FileStoreHelper.renameDownloadedFile(fileInfo);
        YzjStorageData data = buildStorageData();
        String localFilePath = FileStoreHelper.getLocalFilePath(fileInfo);
        CommonFileUtils.scanMediaFile(localFilePath);
        YzjMediaUtils.copyMediaTo(localFilePath, localFilePath, null);
        // Same result handling as openFile's PPT branch: the path is returned and the screen
        // closes.
        if (pptShare) {
            Intent intent = new Intent();
            intent.putExtra("extra_share_file",
                    FileStoreHelper.getLocalFilePath(fileInfo));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            openFile();
        }
    }


    @Override
    public void showLoading() {
        actionButton.setEnabled(false);
        downloadProgressLayout.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        supportPreviewLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onFileDetailLoaded(FileDetail fileDetail) {
        if (ActivityUtils.isActivityFinishing(activity)) {
            return;
        }
        LoadingDialog.getInstance().dismissLoading();
        if (fileDetail != null) {
            this.fileDetail = fileDetail;
            fileInfo.updateFileDetail(fileDetail);
            previewUrl = fileInfo.getPreviewUrl();
            uploadCount = fileDetail.uploadCount;
            this.personDetails = fileDetail.personDetailList;
            if (personDetails != null) {
                updateShareInfo(uploadCount, fileDetail.readCount);
            }
            // Top-up: user ids from the server that are not yet in the cached person list are
            // fetched in the background.
            if (filePersonDetail != null) {
                //补齐服务端个人数据
                List<String> userSet = fileDetail.users;
                // For example, users [a, b, c] with cached person a leaves [b, c]; for an external
                // sharer these become [b_ext, c_ext].
                if (null != userSet && userSet.size() > 0) {
                    int cachePersonSize = personDetails == null ? 0 : personDetails.size();
                    if (cachePersonSize < fileDetail.users.size()) {
                        List<String> copy = new ArrayList<>(fileDetail.users);
                        for (int i = 0; i < cachePersonSize; i++) {
                            copy.remove(personDetails.get(i).wbUserId);
                        }
                        if (filePersonDetail.getComUserIds().isExtPerson()) {
                            for (int i = 0; i < copy.size(); i++) {
                                copy.set(i, copy.get(i) + "_ext");
                            }
                            // External ids are fetched on the HTTP executor into personDetails;
                            // internal ids go to the compensation utility instead.
                            OCDThreadUtils.INSTANCE.getHttpExecutorService().submit(new Runnable() {
                                @Override
                                public void run() {
                                    ActivityIntentTools.fetchPersonsBatch(copy, personDetails);
                                }
                            });
                        } else {
                            CompensateInnerPersonsUtil.getInstance().compensateAsync(copy, 1);
                        }
                    }
                }
            }
            refreshSharePersons();
        } else {
            // An empty URL makes isFilePreview false, and the zero counts hide the read-count row.
            previewUrl = "";
            updateShareInfo(0, 0);
        }
        // Runs whether or not details loaded, so the button label always reflects the latest
        // previewUrl.
        hideSupportPreview();
        refreshActionButton();
    }

    @Override
    public void onResume() {
        if (fileInfo == null) {
            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("file_error", null));
            activity.finish();
            return;
        }
        // Each resume registers and each pause unregisters, keeping the pairing balanced.
        EventBus.getDefault().register(this);
        initViews();
        handleStartDownloadIntent();
        startDownloadTask(0);
        requestFileDetail();
    }

    @Override
    public void onPause() {
        resetDownloadState();
        EventBus.getDefault().unregister(this);
        LoadingDialog.getInstance().dismissLoading();
    }

    /**
     * Delivered on the main thread, so the button can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionBtnUpdate(FilePreviewNotify notify) {
        refreshActionButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBtn:
                handleActionClick();
                break;
            case R.id.support_preview_text2:
                onSupportPreviewClick();
                break;
            case R.id.btn_right:
                // The dialog keeps the fileInfo and presenter it was built with; later taps only
                // refresh the download switch and file.
                if (shareDialog == null) {
                    shareDialog = new ShareMyFileDialog(activity, new WebFilePresenter(activity, fileInfo));
                }
                shareDialog.setDownloadDisabled(!downloadEnabled);
                shareDialog.setFileInfo(fileInfo, 0);
                break;
            case R.id.iv_cancel_down:
                // Logs whether a running download was actually cancelled.
                YZJLog.error("CancelDown", "state:" + cancelDownload());
                break;
            case R.id.layout_readcount:
                //打开 累计下载好友人员
                Bundle bd = new Bundle();
                bd.putSerializable(FileSharePersonActivity.FILEINFOKEY, fileInfo);
                ActivityIntentTools.startActivityWithBundle(activity, FileSharePersonActivity.class, bd);

                TrackUtil.reportSimpleEvent("file_shareperson_recent");
                break;
            default:
                break;
        }
    }

    /**
     * 刷新wbUserId对应的个人数据
     */
    public void onSyncPersonEvent() {
        if (filePersonDetail == null || fileDetail == null || fileDetail.users == null || fileDetail.users.size() <= 0) {
            return;
        }
        int cachePersonSize = personDetails == null ? 0 : personDetails.size();
        // For example, 5 cached people and 5 server users means nothing is missing, so no query
        // runs.
        if (cachePersonSize >= fileDetail.users.size()) {
            return;
        }
        //需要刷新个人缓存
        OCDThreadUtils.INSTANCE.getDbExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                // Runs on the DB executor and queries all server ids, not just the missing ones.
                final List<PersonDetail> oks = XTPersonDataHelper.getInstance().queryPersonsByWbUserIds(fileDetail.users, filePersonDetail.getComUserIds().isExtPerson(), false);
                //更新UI
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (personDetails == null) {
                            personDetails = new ArrayList<>();
                        }
                        // The list is refilled in place, keeping the adapter's reference to it.
                        personDetails.clear();
                        personDetails.addAll(oks);
                        refreshSharePersons();
                    }
                });
            }
        });
    }


}
