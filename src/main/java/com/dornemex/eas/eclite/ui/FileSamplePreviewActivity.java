/*
 * Shows one file's name, size and icon with a single button that either opens a local copy or
 * downloads the file first. onCreate binds the views and reads the file from the launch intent,
 * either from URI query parameters or from serialized extras. It then pushes that file through a
 * LiveData to fill the header and builds the presenter, whose callbacks drive the progress bar,
 * text and button. The downloading flag is the shared state: prepareDownload sets it, and the
 * reset path and the presenter callbacks clear it. The back key and the cancel icon read it to
 * decide whether a download must be stopped first.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.presenter.FilePreviewPresenter;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.helper.FileStoreHelper;
import com.galvonex.filemanager.util.DocumentUtils;
import com.galvonex.filemanager.util.YzjMediaUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.NetWorkManager;
import com.galvonex.utils.CommonFileUtils;
import com.galvonex.utils.FilePreviewDelegate;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FileSamplePreviewActivity extends SwipeBackActivity implements View.OnClickListener {

    public static final boolean USE_SAMPLE_ACT = true;

    private TextView actionButton;
    private ImageView fileIconView;
    private TextView fileNameView;
    private TextView fileSizeView;
    private PersonDetail personDetail;

    private KdFileInfo fileInfo;
    private boolean encrypted;
    private LinearLayout downloadProgressLayout;
    private TextView progressText;
    private ImageView cancelIcon;
    private ProgressBar downloadProgressBar;

    private boolean downloading;
    FilePreviewPresenter presenter;

    private MutableLiveData<KdFileInfo> fileInfoLiveData = new MutableLiveData<>();

    /**
     * Sets the exit animation after super.finish, so closing the screen slides it out to the right
     * over a held background.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.background_common_1, true, true);
        mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("file_preview_text", null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!stopDownload()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.ViewId.actionBtn) {
            handleActionClick();
        } else if (id == R.ViewId.iv_cancel_down) {
            // Cancelling from the icon needs no confirmation, unlike the back key. The result is
            // logged: false means no download was running.
            boolean cancelState = cancelDownload();
            YZJLog.error("CancelDown", "state:" + cancelState);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtfile_simple_viewer);
        initActionBar(this);
        initView();
        parseIntent();
        observeFileInfo();
        initPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resetDownloadState();
    }

    /**
     * Returns false when idle. Otherwise it pauses the transfer and returns true at once, while
     * the dialog decides the outcome later.
     */
    public boolean stopDownload() {
        if (!downloading) {
            return false;
        }
        pausePresenter();
        DialogFactory.createActivityNormalDialog(this,
                FlutterMultiLangModel.getFormattedText("tip", null),
                FlutterMultiLangModel.getFormattedText("file_cancel_download_file", null),
                FlutterMultiLangModel.getFormattedText("custom_dialog_reg_device_negative", null),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        // The first button's listener resumes the paused transfer through the
                        // presenter.
                        cancelPresenterTask();
                    }
                },
                FlutterMultiLangModel.getFormattedText("custom_dialog_reg_device_positive", null),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        // The second button's listener clears the flag, stops the presenter and
                        // restores the download button.
                        resetDownloadState();
                    }
                },
                true, true
        );
        return true;
    }

    /**
     * Chooses between opening and downloading, based on whether DocumentUtils reports the file as
     * stored.
     */
    private void handleActionClick() {
        if (DocumentUtils.isStored(fileInfo)) {
            String localPath = FileStoreHelper.getLocalFilePath(fileInfo);
            // A stored record can outlive the file on disk. The path must be non-empty and exist
            // before it is opened.
            if (!TextUtils.isEmpty(localPath) && FileUtils.fileExists(localPath)) {
                openFile();
            } else {
                ToastUtils.showShortToastText(this,
                        FlutterMultiLangModel.getFormattedText("fm_file_delete", null)
                );
                // The stale record is dropped, and the button reverts to the download label for
                // the next click.
                DocumentUtils.removeStoredFile(localPath);
                actionButton.setText(
                        FlutterMultiLangModel.getFormattedText("tip_spec_file_download", null)
                );
            }
        } else {
            long availableSize = DocumentUtils.getAvailableStorageSize();
            // A size of zero or less is reported as a missing storage permission rather than a
            // full disk.
            if (availableSize <= 0) {
                ToastUtils.showShortToastText(this,
                        FlutterMultiLangModel.getFormattedText("tip_no_storage_perm", null)
                );
                return;
            }
            // Compares free space with the expected file length. For example, 500 bytes free
            // against a 1000-byte file stops here with the not-enough-memory toast.
            if (availableSize < fileInfo.getFileLength()) {
                ToastUtils.showShortToastText(this,
                        FlutterMultiLangModel.getFormattedText("file_tip_no_enough_memory", null)
                );
                return;
            }
            SensorsManager.MessageClick.trackMessageClick("文件", "下载");
            // prepareDownload sets the flag, assigns the repeat index and calls
            // presenter.startDownload before operateFile runs with mode 1.
            prepareDownload();
            startDownload(1);
        }
    }

    /**
     * Same guard as stopDownload, but it resets state right away instead of asking.
     */
    private boolean cancelDownload() {
        if (!downloading) {
            return false;
        }
        pausePresenter();
        resetDownloadState();
        return true;
    }

    private String getDownloadTipText() {
        return FlutterMultiLangModel.getFormattedText("tip_spec_file_download", null);
    }

    /**
     * Passes the percentage as a key/value pair to the localized formatter. A progress of 42
     * supplies the list [["progress", "42"]].
     */
    private String getDownloadingText(int progress) {
        List<List<String>> values = new ArrayList<>();
        values.add(new ArrayList<>(Arrays.asList("progress", progress + "")));
        return FlutterMultiLangModel.getFormattedText("download_statue_downloading_process", values);
    }

    private void initView() {
        fileIconView = findViewById(R.ViewId.fileIcon);
        fileNameView = findViewById(R.ViewId.fileName);
        fileSizeView = findViewById(R.ViewId.fileSize);
        actionButton = findViewById(R.ViewId.actionBtn);
        downloadProgressLayout = findViewById(R.ViewId.ll_download_progress);
        progressText = findViewById(R.ViewId.tv_filepreview_prograss);
        cancelIcon = findViewById(R.ViewId.iv_cancel_down);
        downloadProgressBar = findViewById(R.ViewId.downloadProgress);
        actionButton.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);
    }

    /**
     * Turns the filesize query value into a long. Null or non-numeric input such as "abc" throws
     * inside Long.valueOf, and the catch leaves 0. "2048" gives 2048.
     */
    private long parseFileSize(String fileSize) {
        long size = 0;
        try {
            size = Long.valueOf(fileSize);
        } catch (Exception e) {
            //ignore
        }
        return size;
    }

    /**
     * A URI carrying a fileid parameter builds a new file from its query values. In that case
     * encryption and the person detail are not read.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri intentUri = intent.getData();
            if (SchemeUtil.getQueryParam(intentUri, "fileid") != null) {
                String fileId = SchemeUtil.getQueryParam(intentUri, "fileid");
                String fileName = SchemeUtil.getQueryParam(intentUri, "filename");
                String fileExt = SchemeUtil.getQueryParam(intentUri, "fileext");
                // A missing or malformed size becomes 0, which the header later hides.
                long fileSize = parseFileSize(SchemeUtil.getQueryParam(intentUri, "filesize"));
                fileInfo = new KdFileInfo(fileId, fileName, fileExt, fileSize, "");
            } else {
                personDetail = (PersonDetail) getIntent().getSerializableExtra("filefromdetail");
                fileInfo = (KdFileInfo) getIntent().getSerializableExtra("previewfile");
                // The explicit encrypted extra wins. Without it, the flag falls back to the
                // serialized file's own flag, or false when no file was passed.
                encrypted = getIntent().getBooleanExtra("Extra_File_Is_Encrypted", fileInfo != null && fileInfo.isEncrypted());
                if (null != fileInfo) {
                    fileInfo.setEncrypted(encrypted);
                }
            }
            // The source name is applied in both branches. getStorageData later uses it as a
            // folder label when the file has no group.
            String sourceName = intent.getStringExtra("extra_source_name");
            if (null != fileInfo) {
                fileInfo.setSourceName(sourceName);
            }
        }
    }

    private void initPresenter() {
        // The callbacks below run the visible download states. showLoading locks the button,
        // onProgress updates the bar, and the other two handlers end the transfer.
        presenter = new FilePreviewPresenter(new FilePreviewPresenter.IPreviewCallback() {
            @Override
            public void onProgress(int progress) {
                // The bar and the localized text both show the same percentage from the presenter.
                downloadProgressBar.setProgress(progress);
                progressText.setText(getDownloadingText(progress));
            }

            @Override
            public void onDownloadFinish() {
                ToastUtils.showShortToastText(FileSamplePreviewActivity.this,
                        FlutterMultiLangModel.getFormattedText("file_download_error", null)
                );
                downloading = false;
                actionButton.setEnabled(true);
                actionButton.setVisibility(View.VISIBLE);
                downloadProgressBar.setProgress(0);
                downloadProgressLayout.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                actionButton.setText(getDownloadTipText());
            }

            @Override
            public void onDownloadStart() {
                downloading = false;
                downloadProgressLayout.setVisibility(View.GONE);
                downloadProgressBar.setProgress(0);
                actionButton.setEnabled(true);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(
                        FlutterMultiLangModel.getFormattedText("file_open_file", null)
                );
                ToastUtils.showShortToastText(FileSamplePreviewActivity.this,
                        FlutterMultiLangModel.getFormattedText("download_success", null)
                );
                progressText.setVisibility(View.INVISIBLE);
                // Renaming comes before reading the local path, so the scan and copy below act on
                // the renamed file.
                FileStoreHelper.renameDownloadedFile(fileInfo);
                // Built for its file extension. Building it also calls
                // FileStoreHelper.removeStoredFile with the new record.
                YzjStorageData storageData = getStorageData();
                String localPath = FileStoreHelper.getLocalFilePath(fileInfo);
                CommonFileUtils.scanMediaFile(localPath);
                // Uses the extension from the storage record to copy the file into media storage.
                YzjMediaUtils.copyMediaTo(localPath, storageData.fileExt, null);
                openFile();
            }

            @Override
            public void showLoading() {
                actionButton.setEnabled(false);
                downloadProgressLayout.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFileDetailLoaded(FileDetail detail) {
                //ignore
            }
        });
        // Sets the initial button label once the presenter exists.
        updateActionButton();
    }

    @NotNull
    private YzjStorageData getStorageData() {
        // Each call creates a fresh record with a new random key and the server's current time as
        // the download time.
        YzjStorageData data = new YzjStorageData();
        data.downloadTime = NetWorkManager.getInstance().getCurrentTime();
        data.fileExt = fileInfo.getFileExt();
        data.source = YzjStorageData.generateFileSource(fileInfo);
        data.fileKey = AndroidUtils.generateUuid();
        data.fileName = fileInfo.getDownloadFileNameCompat();
        data.fileSize = fileInfo.getFileLength();
        // Group name if the file belongs to a group, else the given source name, else the default
        String storeName = FlutterMultiLangModel.getFormattedText("else_10", null);
        if (!TextUtils.isEmpty(fileInfo.getGroupId())) {
            Group group = Cache.loadGroupById(fileInfo.getGroupId());
            if (group != null && !TextUtils.isEmpty(group.groupName)) {
                storeName = group.groupName;
            }
        } else if (!TextUtils.isEmpty(fileInfo.getSourceName())) {
            storeName = fileInfo.getSourceName();
        }
        data.sourceName = storeName;
        // The display name comes from FileStoreHelper, separately from the download file name
        // stored above.
        data.displayName = FileStoreHelper.getStoredFileName(fileInfo);
        FileStoreHelper.removeStoredFile(data);
        return data;
    }

    private void openFile() {
        // The last argument flags APK files for the chooser.
        DocumentUtils.openFileWithChooser(this, fileInfo,
                FilePreviewDelegate.isApkFile(fileInfo));
    }

    private void pausePresenter() {
        presenter.pauseDownload();
    }

    /**
     * Despite its name, this resumes the paused transfer and is used by the dialog's first button.
     */
    private void cancelPresenterTask() {
        presenter.resumeDownload();
    }

    private void startDownload(int mode) {
        // Without parsed file data there is nothing to operate on, so the call does nothing.
        if (null == fileInfo) {
            return;
        }
        presenter.operateFile(mode, fileInfo);
    }

    private void prepareDownload() {
        // The flag is set before the presenter starts, so the back key and cancel icon can see the
        // transfer from the start.
        downloading = true;
        String fileName = fileInfo.getDownloadFileNameCompat();
        // The repeat index comes from the download name, so an existing local file with the same
        // name gets the next index.
        int nextIndex = FileStoreHelper.getNextFileIndex(fileName);
        fileInfo.setFileNameRepeatValue(nextIndex);
        presenter.startDownload(fileInfo);
    }

    /**
     * This runs from onDestroy as well, so the view fields are checked before use. The action
     * button is enabled again so the download can be started once more.
     */
    private void resetDownloadState() {
        downloading = false;
        presenter.stopDownload();
        // The progress layout itself is not part of this null check.
        if (null == actionButton || downloadProgressBar == null || progressText == null) {
            return;
        }
        actionButton.setEnabled(true);
        actionButton.setText(getDownloadTipText());
        downloadProgressBar.setProgress(0);
        progressText.setText(getDownloadingText(0));
        downloadProgressLayout.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
    }

    /**
     * Resets the button to enabled and visible. It reads "open" when the file is already stored
     * and "download" otherwise.
     */
    private void updateActionButton() {
        actionButton.setEnabled(true);
        actionButton.setVisibility(View.VISIBLE);
        String buttonLabel;
        if (DocumentUtils.isStored(fileInfo)) {
            buttonLabel = FlutterMultiLangModel.getFormattedText("file_open_file", null);
        } else {
            buttonLabel = getDownloadTipText();
        }
        actionButton.setText(buttonLabel);
    }

    /**
     * LiveData delivers the value only once the activity is at least started, so the header is
     * filled after onCreate returns rather than inside it.
     */
    private void observeFileInfo() {
        fileInfoLiveData.observe(this, new Observer<KdFileInfo>() {
            @Override
            public void onChanged(KdFileInfo info) {
                // The observer reads the fileInfo field, not the delivered value. An empty
                // download name shows the localized "unknown file" text.
                fileNameView.setText(TextUtils.isEmpty(fileInfo.getDownloadFileNameCompat()) ?
                        FlutterMultiLangModel.getFormattedText("unknown_file", null) :
                        fileInfo.getDownloadFileNameCompat()
                );
                long fileSize = fileInfo.getFileLength();
                // A size of zero or less, which includes a failed parse, hides the size text but
                // keeps its space in the layout.
                if (fileSize <= 0) {
                    fileSizeView.setVisibility(View.INVISIBLE);
                } else {
                    fileSizeView.setVisibility(View.VISIBLE);
                    fileSizeView.setText(StringUtils.formatFileSize(String.valueOf(fileSize)));
                }
                // The helper returns a drawable resource id chosen from the extension and the
                // encrypted and smart-document flags.
                int iconLevel = ImageUitls.getFileIconWithOptions(fileInfo.getFileExt(),
                        true,
                        fileInfo.isEncrypted(),
                        fileInfo.isSmartDoc());
                // Image files load a W260 download of the file into the icon view, passing the
                // image icon resource along. Every other type shows its drawable directly.
                if (iconLevel == R.drawable.v10_file_icon_image) {
                    String downloadUrl = YzjRemoteUrlAssembler
                            .buildDownloadUrl(fileInfo.getFileId(),
                                    YzjRemoteUrlAssembler.DownloadType.W260);
                    ImageLoaderUtils.loadImageSized(FileSamplePreviewActivity.this,
                            downloadUrl, fileIconView, iconLevel, false);
                } else {
                    fileIconView.setImageResource(iconLevel);
                }
            }
        });
        // Setting the parsed file triggers the observer above once the activity becomes active.
        fileInfoLiveData.setValue(fileInfo);
    }
}
