/*
 * Drives a "my files" screen hosted by MyFileActivity. On resume it builds a list with a category
 * header and a loading footer, asks FileLoadPresenter for recent files, and appends each delivered
 * batch to the list the adapter shows. Flags in the launching Intent choose the mode. Select mode
 * lets rows be toggled and sent back together. PPT share mode returns one file's id and name or
 * its local path. Otherwise a tap previews the file or opens an image gallery. Header rows open
 * MyFileListActivity per category, and its answer returns through onActivityResult to be forwarded
 * or merged with the selection made here.
 */
package com.melvenix.android.ui.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.adapter.KdFileListAdapter;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewmodel.FileLoadPresenter;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.PagingUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.message.openserver.MyFileRequest;
import com.dornemex.eas.eclite.ui.MyFileListActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.filemanager.util.DocumentUtils;
import com.galvonex.im.chat.utils.ChatDialogUtils;
import com.galvonex.upm.UPMPermUtil;
import com.galvonex.utils.FilePreviewDelegate;
import com.galvonex.utils.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Serves as both presenter callbacks, registered in the constructor, and as the click listener for
 * the header rows and send buttons, wired in onResume.
 */
public class MyFileViewHolder extends ITopView implements FileLoadPresenter.ILoadFileListCallback, FileLoadPresenter.IRequestFileListCallback<List<KdFileInfo>>, View.OnClickListener {
    private TextView sendFileButton;
    private TextView sendFileSecretButton;
    private LoadingFooter loadingFooter;
    private RelativeLayout topCategoryLayout, uploadLayout, downloadLayout, collectionLayout ;
    private ListView recentList;

    private MyFileActivity activity;
    private KdFileListAdapter fileListAdapter;
    /**
     * Shared by reference with fileListAdapter, so changes show only after notifyDataSetChanged.
     * The adapter's selected positions are decimal strings that index into this list.
     */
    private List<KdFileInfo> fileList = new ArrayList<KdFileInfo>();
    private List<KdFileInfo> pendingFileList = new ArrayList<KdFileInfo>();
    /**
     * The mode flags are read once from the launching Intent and forwarded unchanged to every
     * category screen opened from here.
     */
    private boolean selectFileMode;
    private boolean pptShareMode, resultFileIdMode, fromApplication,fromJs;
    private FileLoadPresenter fileLoadPresenter;
    private LinearLayout noRecentLayout,sendFileLayout,firstLineLayout;
    /**
     * Set by initGotoDirectory and passed to MyFileListActivity as extra_show_secfile.
     */
    private boolean showSecretFile;

    /**
     * Each missing Intent extra leaves its flag false. Registering this object for both presenter
     * callbacks is what routes load results into onProgress and onFileListLoaded.
     */
    public MyFileViewHolder(MyFileActivity activity) {
        this.activity = activity;
        selectFileMode = activity.getIntent().getBooleanExtra("selectFileMode", false);
        pptShareMode = activity.getIntent().getBooleanExtra("pptShare", false);
        resultFileIdMode = activity
                .getIntent()
                .getBooleanExtra(
                        "result_file_id",
                        false);
        fromApplication = activity.getIntent().getBooleanExtra("fromApplication", false);
        fromJs = activity.getIntent().getBooleanExtra("extra_from_js", false);
        fileLoadPresenter = new FileLoadPresenter();
        fileLoadPresenter.setRequestCallback(this);
        fileLoadPresenter.setLoadCallback(this);
    }

    @Override
    public void onResume() {
        recentList = (ListView) activity.findViewById(R.id.myfile_recent_list);
        View header = LayoutInflater.from(activity).inflate(R.layout.myfile_listheadr, recentList, false);
        loadingFooter = new LoadingFooter(activity, recentList);

        topCategoryLayout= (RelativeLayout) header.findViewById(R.id.myfile_topc);
        uploadLayout = (RelativeLayout) header.findViewById(R.id.myfile_upload);
        downloadLayout = (RelativeLayout) header.findViewById(R.id.myfile_download);
        collectionLayout = (RelativeLayout) header.findViewById(R.id.myfile_collection);

        noRecentLayout = (LinearLayout) header.findViewById(R.id.myfile_norecent_layout);
        firstLineLayout=(LinearLayout)header.findViewById(R.id.myfile_firstline);

        sendFileButton = (TextView) activity.findViewById(R.id.myfile_sendFileBtn);
        sendFileSecretButton = (TextView) activity.findViewById(R.id.myfile_sendFileBtn_secret);
        sendFileLayout = (LinearLayout) activity.findViewById(R.id.myfile_linear_sendfile);

        recentList.addHeaderView(header, null, false);
        recentList.addFooterView(loadingFooter.getView(), null,false);
        // Select mode hides the category row and first line, shows the send bar, and builds the
        // adapter with its third argument true. PPT share mode hides the same rows but keeps
        // single-tap behaviour.
        if (selectFileMode) {
            topCategoryLayout.setVisibility(View.GONE);
            sendFileLayout.setVisibility(View.VISIBLE);
            firstLineLayout.setVisibility(View.GONE);
            fileListAdapter = new KdFileListAdapter(activity, fileList, true);
        } else {
            if (pptShareMode) {
                topCategoryLayout.setVisibility(View.GONE);
                firstLineLayout.setVisibility(View.GONE);
            }
            fileListAdapter = new KdFileListAdapter(activity, fileList, false);
        }
        recentList.setAdapter(fileListAdapter);
        topCategoryLayout.setOnClickListener(this);
        uploadLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        sendFileButton.setOnClickListener(this);
        sendFileSecretButton.setOnClickListener(this);
        recentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // 减去列表头
                int position = arg2 - 1;
                if (position < 0) {
                    return;
                }
                if (selectFileMode){
                    toggleSelection(position);
                    return;
                }
                final KdFileInfo file = fileList.get(position);
                handleFileChosen(file);
            }
        });
        // Loading starts before initGotoDirectory, which may immediately open a category screen
        // through performClick.
        loadRecentFiles();
        initGotoDirectory();
    }

    @Override
    public void onPause() {
        // Cancels any load still in progress when the screen leaves the foreground.
        fileLoadPresenter.cancelLoad();
    }

    @Override
    public void onClick(View view) {
        // The three category rows differ only in title string and tracked event name. Tracking
        // happens only when the screen was opened with fromApplication.
        switch (view.getId()) {
            case R.id.myfile_topc:
                DocFileUtil.openOperationGuide(activity);
                TrackUtil.logReport("myfile_extrans");
                break;
            case R.id.myfile_upload:
                openFileCategory(activity.getResources().getString(R.string.myfile_upload_byme));
                if (fromApplication){
                    TrackUtil.logReport("myfile_upload");
                }
                break;
            case R.id.myfile_download:
                openFileCategory(activity.getResources().getString(R.string.myfile_download_byme));
                if (fromApplication){
                    TrackUtil.logReport("myfile_download");
                }
                break;
            case R.id.myfile_collection:
                openFileCategory(activity.getResources().getString(R.string.myfile_collection_byme));
                if (fromApplication){
                    TrackUtil.logReport("myfile_favorite");
                }
                break;

            case R.id.myfile_sendFileBtn:
                finishWithSelectedFiles(false);
                break;
            case R.id.myfile_sendFileBtn_secret:
                // The first encrypted send only clears the tips flag and shows a confirm dialog
                // with no action, so nothing is sent. A second tap then reaches
                // finishWithSelectedFiles(true).
                if (!AppPrefs.isNeedShowFileSecretDocTips()){
                    finishWithSelectedFiles(true);
                }else{
                    AppPrefs.setNeedShowFileSecretDocTips(false);
                    DialogFactory.createActivityConfirmDialog(
                            activity,AndroidUtils.getStringRes(R.string.deptgroup_reminder),
                            AndroidUtils.getStringRes(R.string.secret_model_update_file_support_office_pdf_type),
                            AndroidUtils.getStringRes(R.string.colleague_org_str_person_btn), null
                    );
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes the current mode flags on, so the category screen runs in the same mode as this one.
     */
    private void openFileCategory(String titleName) {
        Intent intent = new Intent(activity, MyFileListActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("extra_show_secfile", showSecretFile);
        intent.putExtra("pptShare", pptShareMode);
        intent.putExtra("result_file_id", resultFileIdMode);
        intent.putExtra("selectFileMode", selectFileMode);
        // In ppt share mode the child's RESULT_OK answer is forwarded as is under code 4, and any
        // other result leaves this screen open; otherwise code 100 merges it with the selection
        // made here.
        if (pptShareMode) {
            activity.startActivityForResult(intent, 4);
        } else {
            activity.startActivityForResult(intent, 100);
        }
    }

    private void initGotoDirectory() {
        // Defaults to true when the launching Intent carries no extra_show_secfile.
        showSecretFile = activity.getIntent().getBooleanExtra("extra_show_secfile", true);
        // The send button is relabelled, and the encrypted button and divider are hidden, each
        // time this runs.
        sendFileButton.setText(AndroidUtils.getStringRes(R.string.act_multi_image_choose_tv_send_image_text));
        sendFileSecretButton.setVisibility(View.GONE);
        activity.findViewById(R.id.view_divide).setVisibility(View.GONE);
        String goto_dir = activity.getIntent().getStringExtra("extra_goto_dir");
        if (goto_dir == null) {
            return;
        }
        // Maps the four known values to clicks on header rows, so the normal onClick path runs,
        // including tracking. A value outside these four does nothing.
        if (goto_dir.equals("mycomputer")) {
            topCategoryLayout.performClick();
        } else if (goto_dir.equals("myupload")) {
            uploadLayout.performClick();
        } else if (goto_dir.equals("mydownload")) {
            downloadLayout.performClick();
        } else if (goto_dir.equals("mystow")) {
            collectionLayout.performClick();
        }
    }

    private void loadRecentFiles() {
        // The footer shows Loading until a presenter callback switches it to TheEnd.
        loadingFooter.setState(LoadingFooter.State.Loading);
        try {
            MyFileRequest request = new MyFileRequest("/docrest/doc/user/showmydoc");
            // Asks for page 0 with 20 items, newest first, of type "recent" in the user's network.
            // In PPT share mode the request is also limited to the extension list from the
            // share_file_ext resource.
            request.setPageIndex(0);
            request.setPageSize(20);
            request.setQryType(0);
            request.setNetworkId(UserPrefs.getNetworkId());
            request.setType("recent");
            request.setDesc(true);
            if (pptShareMode) {
                request.setFileExt(AndroidUtils.getStringRes(R.string.share_file_ext));
            }
            // 4 is passed as the request type, and the callbacks do not branch on it.
            fileLoadPresenter.requestFiles(request, 4);
        } catch (JSONException e) {
        }
    }

    @Override
    public void onProgress(int progress) {
        loadingFooter.setState(LoadingFooter.State.TheEnd);
        loadRecentDocs();
    }

    @Override
    public void onFileListLoaded(int requestType, List<KdFileInfo> files, int lastFolderOffset, int folderOffset) {
        // The recent files come as one page of up to 20.
        loadingFooter.setState(LoadingFooter.State.TheEnd);
        // Each batch is appended rather than replacing the list, so items from every delivered
        // load accumulate in fileList.
        fileList.addAll(files);
        fileListAdapter.notifyDataSetChanged();
    }

    private void loadRecentDocs() {
        // The PPT share flag is passed with the request so the presenter receives the same mode as
        // loadRecentFiles.
        fileLoadPresenter.loadFiles("recent_doc", pptShareMode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 网盘-共享, ppt共享
        if (requestCode == 4) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            activity.setResult(resultCode, data);
            activity.finish();
            return;
        }
        if (requestCode == 100) {
            // For code 100 the screen finishes with RESULT_OK whenever data is non-null, whatever
            // the child's resultCode. Null data leaves this screen open.
            Intent result = new Intent();
            if (data != null) {
                List<KdFileInfo> selectFiles = new ArrayList<KdFileInfo>();
                List<KdFileInfo> selectListItems = (List<KdFileInfo>) data.getExtras().get("fileList");//MyFileListActivity 返回的列表数据

                // Rows selected here come first, in selection order, then the child's list, and
                // duplicates are kept. For example, positions ["2","0"] plus a child list [A] give
                // [fileList[2], fileList[0], A].
                List<String> tmpSelectIds = fileListAdapter.getSelectedPositions();
                if (tmpSelectIds != null && !tmpSelectIds.isEmpty()) {
                    for (int i = 0; i < tmpSelectIds.size(); i++) {
                        selectFiles.add(fileList.get(Integer.parseInt(tmpSelectIds.get(i))));
                    }
                }

                if (selectListItems != null && !selectListItems.isEmpty()) {
                    selectFiles.addAll(selectListItems);
                }

                result.putExtra("fileList", (ArrayList<KdFileInfo>) selectFiles);
                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
            }
        }
    }

    private void finishWithSelectedFiles(boolean encrypted) {
        // With nothing selected a toast is shown and the screen stays open.
        List<String> tmpSelectIds = fileListAdapter.getSelectedPositions();
        if (tmpSelectIds == null || tmpSelectIds.isEmpty()) {
            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("toast_not_yet_selected_files", null));
            return;
        }
        //selecied file 需要加是否是加密文件
        List<KdFileInfo> selectFiles = new ArrayList<KdFileInfo>();
        KdFileInfo kdFile = null;
        // Positions are stored as strings and parsed back to indexes. Each chosen KdFileInfo in
        // the shared fileList is marked with the encrypted flag before it is returned.
        for (int i = 0, size = tmpSelectIds.size(); i < size; i++) {
            kdFile = fileList.get(Integer.parseInt(tmpSelectIds.get(i)));
            if (kdFile!=null){
                kdFile.setEncrypted(encrypted);
            }
            selectFiles.add(kdFile);
        }

        Intent result = new Intent();
        result.putExtra("fileList", (ArrayList<KdFileInfo>) selectFiles);
        // pLink and type are copied from the launching Intent so the caller gets them back with
        // the files.
        result.putExtra("pLink", activity.getIntent().getBooleanExtra("pLink", false));
        String type = activity.getIntent().getStringExtra("type");
        result.putExtra("type", type);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    /**
     * 改变item状态
     *
     * @param position
     */
    private void toggleSelection(int position) {
        // Edits the adapter's selection list in place. Because the list holds Strings,
        // remove(String) removes by value, not by index. Tapping row 3 twice adds "3" and then
        // removes it.
        List<String> tmpSelectIds = fileListAdapter.getSelectedPositions();
        if (!tmpSelectIds.contains(String.valueOf(position))) {
            tmpSelectIds.add(String.valueOf(position));
        } else {
            tmpSelectIds.remove(String.valueOf(position));
        }
        fileListAdapter.notifyDataSetChanged();
    }

    private void handleFileChosen(final KdFileInfo file) {
        // For a single shared file, the extension must be one of pdf, ppt, pptx, pps, ppsx, doc or
        // docx, compared ignoring case; a null extension fails every comparison and is rejected.
        // The size limit is 52428800 bytes (50 × 1024 × 1024). Because the check is strictly
        // greater, a file of exactly that size passes.
        if (file == null) {
            return;
        }
        if (pptShareMode) {
            if (resultFileIdMode) {// 网盘单文件共享点击进入
                String mExt = file.getFileExt();
                if (!"pdf".equalsIgnoreCase(mExt)
                        && !"ppt".equalsIgnoreCase(mExt)
                        && !"pptx".equalsIgnoreCase(mExt)
                        && !"pps".equalsIgnoreCase(mExt)
                        && !"ppsx".equalsIgnoreCase(mExt)
                        && !"doc".equalsIgnoreCase(mExt)
                        && !"docx".equalsIgnoreCase(mExt)) {
                    ToastUtils.showShortToastText(activity, "共享文件只支持ppt、pdf、doc文件");
                    return;
                }
                long length = 52428800;
                if (length < file.getFileLength()) {
                    ToastUtils.showShortToastText(activity, "共享文件暂不支持大于50M的文件");
                    return;
                }

                Intent data = new Intent();
                data.putExtra("extra_share_file_id", file.getFileId());
                data.putExtra("extra_share_file_name", file.getFileName());
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
                return;
            }
            // Without resultFileIdMode, a local copy's path is returned at once if one exists.
            // Otherwise the file is previewed with request code 4, and onActivityResult forwards
            // the previewer's OK answer.
            String localPath = DocumentUtils
                    .getExistingLocalPath(file);
            if (!StringUtils.isBlank(localPath)) {
                Intent data = new Intent();
                data.putExtra("extra_share_file", localPath);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            } else {
                previewFileForResult(file, 4);
            }
            return;
        }
        // A file counts as an image when ImageUitls maps its extension to the image icon. Every
        // other type goes to the plain previewer.
        int resId = ImageUitls.getFileIcon(file.getFileExt(), false);
        if (resId == R.drawable.v10_file_icon_image) {
            previewImage(file);
        } else {
            previewFile(file);
        }
    }

    private void previewFile(KdFileInfo file) {
        FilePreviewDelegate.previewFileSimple(activity, file);
    }

    private void previewFileForResult(KdFileInfo file, int resultCode) {
        FilePreviewDelegate.presentFile(activity, null, file, null, null, pptShareMode, true, resultCode);
    }

    private void previewImage(KdFileInfo file) {
        // Without picture permission a guide dialog is shown and no gallery opens.
        if (!UPMPermUtil.hasPicture()) {
            ChatDialogUtils.showNoPermissionGuide(activity, FlutterMultiLangModel.getFormattedText("image_no_permission", null));
            return;
        }
        showImageGallery(file);
    }

    private void showImageGallery(KdFileInfo file) {
        if (fileList == null || fileList.isEmpty()) {
            return;
        }
        // Collects every image-type file in fileList and records the tapped file's position within
        // the images only. For [doc, imgA, pdf, imgB], tapping imgB gives index 1. If the tapped
        // file is not found, index stays -1 and nothing opens.
        ArrayList<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
        int index = -1;
        for (KdFileInfo mInfo : fileList) {
            if (ImageUitls.getFileIcon(mInfo.getFileExt(), false) == R.drawable.v10_file_icon_image) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.idOnServer = mInfo.getFileId();

                // A file is flagged as a GIF when its lowercased extension ends with "gif".
                if (mInfo.getFileExt().toLowerCase().endsWith("gif")) {
                    imageInfo.isGifType = 1;
                } else {
                    imageInfo.isGifType = 0;
                }
                imageInfo.mSize = mInfo.getFileLength();
                imageInfo.fromServer = 1;
                imageInfo.expireDate = mInfo.getExpireDate();
                imageInfos.add(imageInfo);
                if (file.getFileId().equals(mInfo.getFileId())) {
                    index = imageInfos.size() - 1;
                }
            }
        }
        if (index >= 0) {
            // The gallery gets only the images near the tapped one, so the index is looked up
            // again inside the trimmed list.
            imageInfos = PagingUtil.getNearbyImages(index, imageInfos);
            index = PagingUtil.indexOfFile(imageInfos, file);
            String json = "";
            MultiImagesFrameActivity.actionShowImageGallery(activity, json, imageInfos, index);
        }
    }
}
