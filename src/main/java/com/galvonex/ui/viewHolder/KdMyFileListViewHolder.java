/*
 * Shows a paged list of the user's files (uploaded, downloaded, collected, or all files for a
 * group or person) and lets the user open them or pick them for sending. Each request type maps to
 * a server endpoint in createRequest, and pages come back through FileLoadPresenter into
 * onFileListLoaded. Each tab (doc, image, other, or a single all-files tab) keeps its own
 * FileTypeData: page number, loaded files and a loaded-all flag. Switching back to a tab therefore
 * reuses its cached pages, while sourceHolder backs the adapter and holds only the shown tab's
 * items. onResume must run before any request, because it creates the RecyclerView, adapter and
 * footer that the callbacks touch. Picks build up in selectedFiles across tabs and go back to the
 * caller in the result intent.
 */
package com.galvonex.ui.viewHolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewUtils;
import com.melvenix.android.ui.itemSource.BaseRecyclerSource;
import com.melvenix.android.ui.itemSource.ShareFileItemSource;
import com.melvenix.android.ui.itemSource.ShareFileSourceHolder;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewholder.ITopView;
import com.melvenix.android.ui.viewmodel.FileLoadPresenter;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.PagingUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.message.openserver.MyFileRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.domain.FileTypeData;
import com.galvonex.filemanager.util.DocumentUtils;
import com.galvonex.ui.activity.KdMyFileListActivity;
import com.galvonex.utils.FilePreviewDelegate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Screen logic for the file list, driven by the activity's onResume, onPause and click events, and
 * by the presenter's request and load callbacks.
 */
public class KdMyFileListViewHolder extends ITopView implements View.OnClickListener, FileLoadPresenter.IRequestFileListCallback<List<KdFileInfo>>, FileLoadPresenter.ILoadFileListCallback {

    private KdMyFileListActivity activity;
    private View headerContent;
    private LoadingFooter loadingFooter;

    private RecyclerView recyclerView;
    private HeaderAndFooterRecyclerViewAdapter headerAdapter;

    /**
     * Last visible adapter position, counting the header and footer rows; onScrolled sets it and
     * onScrollStateChanged compares it with the item count to decide when to fetch the next page.
     */
    private int lastVisiblePosition;

    private TextView docTab, imgTab, otherTab;
    private View docIndicator, imgIndicator, otherIndicator;

    private TextView sendFileBtn, sendFileSecretBtn;
    private TextView noFileHintText;
    private LinearLayout sendFileLayout, contentLayout;
    private ImageView noFileImage;

    //来自哪一个文件列表入口
    private RequestType requestType;
    /**
     * Compared with the localized "my_shoucang" text in openImageGallery to set the gallery's last
     * flag.
     */
    private String source;

    /**
     * Read from the launching intent. selectFileMode makes row taps toggle selection, pptShare
     * limits requests to share_file_ext and turns opening a file into returning its local path,
     * and extraFromJs switches the title button to the confirm wording.
     */
    private boolean selectFileMode, pptShare, extraFromJs;
    /**
     * Starts from the intent's "selectSize" rather than from selectedFiles' size, then moves by
     * one on each toggle.
     */
    private int selectedCount = 0;
    /**
     * Files picked so far, seeded from the intent's "fileList"; the same list is returned in
     * finishWithResult.
     */
    private List<KdFileInfo> selectedFiles;
    //Tab类型
    private FileType currentFileType = FileType.TYPE_NONE;

    private List<KdFileInfo> pendingFiles = new ArrayList<>();

    /**
     * TYPE_NONE is only the starting value of currentFileType, so the first switchType call never
     * short-circuits; TYPE_ALL is the single tab used for RequestType.TYPE_ALL.
     */
    public static enum FileType {
        TYPE_DOC, TYPE_IMG, TYPE_OTHER, TYPE_ALL, TYPE_NONE
    }

    /**
     * Picks the endpoint in createRequest, the key prefix in getRequestPrefix and the empty-list
     * hint text.
     */
    public static enum RequestType {
        TYPE_UPLOAD, TYPE_DOWNLOAD, TYPE_COLLECT, TYPE_ALL
    }

    private BaseRecyclerItemHolder.ItemHolderInterface itemHolderListener = new BaseRecyclerItemHolder.ItemHolderInterface() {
        @Override
        public void onItemClick(View v, int pos) {
            // Guards against a click on a position that the holder no longer has, for example
            // after startRequest cleared the list for a fresh first page.
            if (sourceHolder.isEmpty() || pos >= sourceHolder.size()) {
                return;
            }
            KdFileInfo file = sourceHolder.getFileAt(pos);
            switch (v.getId()) {
                // The check controls toggle selection even outside select mode, and the thumbnail
                // always opens the file; only other parts of the row depend on selectFileMode.
                case R.id.item_check:
                case R.id.left_check_icon:
                    toggleSelect(pos);
                    break;
                case R.id.item_image:
                    openFile(file);
                    break;
                default:
                    if (selectFileMode) {
                        toggleSelect(pos);
                    } else {
                        openFile(file);
                    }
                    break;
            }
        }
    };

    /**
     * Loads the next page once scrolling stops with the last row (the footer) in view.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // A footer in Loading means a page is already in flight. pageNum only advances when a
            // page arrives, so without this guard the same page would be requested twice; TheEnd
            // means there are no more pages.
            if (getFooterState() == LoadingFooter.State.Loading
                    || getFooterState() == LoadingFooter.State.TheEnd) {
                return;
            }

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            // Example: a header, 21 files and the footer make 23 rows, so the fetch fires when
            // lastVisiblePosition reaches 22.
            if (visibleItemCount > 0
                    && newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisiblePosition == totalItemCount - 1) {
                loadPage(currentFileType);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // While offline, lastVisiblePosition keeps its old value, so stopping the scroll does
            // not newly trigger a page load.
            if (!RuntimeConfig.isConnected()) return;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
        }
    };

    /**
     * Used only by the TYPE_ALL request, to filter by group thread and by uploader.
     */
    private KdFileInfo groupFileInfo;
    private PersonDetail personDetail;

    private FileLoadPresenter presenter;

    private ShareFileSourceHolder sourceHolder;

    /**
     * Per-tab paging state. It holds entries for the four tab types only, and onFileListLoaded
     * scans these keys to turn a loader id back into its type.
     */
    private Map<FileType, FileTypeData> fileTypeDataMap;

    // 布局相关
    private RecyclerView.ItemDecoration itemDecoration;
    private GridLayoutManager gridLayoutManager;

    public KdMyFileListViewHolder(KdMyFileListActivity activity, String source, RequestType requestType, KdFileInfo groupFileInfo, PersonDetail personDetail) {
        this.activity = activity;
        this.source = source;
        this.requestType = requestType;
        this.selectFileMode = activity.getIntent().getBooleanExtra("selectFileMode", false);
        this.pptShare = activity.getIntent().getBooleanExtra("pptShare", false);
        this.selectedCount = this.activity.getIntent().getIntExtra("selectSize", 0);
        this.selectedFiles = (List<KdFileInfo>) this.activity.getIntent().getSerializableExtra("fileList");
        this.extraFromJs = activity.getIntent().getBooleanExtra("extra_from_js", false);

        // The intent may carry no "fileList", and toggleSelect and finishWithResult both need a
        // list to work on.
        if (this.selectedFiles == null) {
            this.selectedFiles = new ArrayList<>();
        }
        this.groupFileInfo = groupFileInfo;
        this.personDetail = personDetail;

        // 初始化内容提供器
        this.presenter = new FileLoadPresenter();
        // The presenter reports back through onFileListLoaded and onProgress on this object.
        this.presenter.setRequestCallback(this);
        this.presenter.setLoadCallback(this);

        this.sourceHolder = new ShareFileSourceHolder(selectFileMode);
        // 初始化文件类型对应的数据对象
        this.fileTypeDataMap = new HashMap<>();
        this.fileTypeDataMap.put(FileType.TYPE_DOC, new FileTypeData());
        this.fileTypeDataMap.put(FileType.TYPE_IMG, new FileTypeData());
        this.fileTypeDataMap.put(FileType.TYPE_OTHER, new FileTypeData());
        this.fileTypeDataMap.put(FileType.TYPE_ALL, new FileTypeData());

        // 构造视图对象
        this.itemDecoration = new DividerGridItemDecoration(this.activity);
        // Starts at 3 columns; setTabSelected drops it to 1 for every tab except images.
        this.gridLayoutManager = new GridLayoutManager(this.activity, 3);
        this.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header and footer rows take the full row width, so on the 3-column image tab
                // they span all 3 columns while each file takes one.
                return (headerAdapter.isHeader(position)
                        || headerAdapter.isFooter(position)) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
    }

    /**
     * 根据请求的类型，返回要展现的文件列表当前页数显示的请求对象
     *
     * @param fileType 要展现的文件列表
     */
    private MyFileRequest buildRequest(FileType fileType) {
        // Any exception from createRequest gives a null request, which startRequest still passes
        // on to the presenter.
        try {
            MyFileRequest myFileRequest = this.createRequest(requestType);
            if (myFileRequest != null) {
                // The page index is the tab's own pageNum, so each tab pages on its own;
                // switchType resets it to 1 before a tab's first request.
                myFileRequest.setPageIndex(fileTypeDataMap.get(fileType).pageNum);
                // The query type code is -1 for TYPE_ALL.
                myFileRequest.setQryType(getFileTypeCode(fileType));
            }
            return myFileRequest;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each request type maps to its own endpoint, and download and collect share one endpoint told
     * apart by setType. Only the three personal lists honour pptShare's extension filter; TYPE_ALL
     * instead filters by group and person when those are given.
     */
    private MyFileRequest createRequest(RequestType requestType) throws JSONException {
        MyFileRequest request = null;

        switch (requestType) {
            case TYPE_UPLOAD:
                request = new MyFileRequest("/docrest/doc/user/myDocs");
                request.setDocBoxId("0");
                request.setFilter(null);
                request.setSort(1);
                if (this.pptShare) {
                    request.setFileExt(AndroidUtils.getStringRes(R.string.share_file_ext));
                }
                break;
            case TYPE_DOWNLOAD:
                request = new MyFileRequest("/docrest/doc/user/showmydoc");
                request.setType("download");
                if (this.pptShare) {
                    request.setFileExt(AndroidUtils.getStringRes(R.string.share_file_ext));
                }
                break;
            case TYPE_COLLECT:
                request = new MyFileRequest("/docrest/doc/user/showmydoc");
                request.setType("stow");
                if (this.pptShare) {
                    request.setFileExt(AndroidUtils.getStringRes(R.string.share_file_ext));
                }
                break;
            case TYPE_ALL:
                request = new MyFileRequest("/docrest/doc/user/showalluploadfile");
                if (groupFileInfo != null) {
                    request.setThreadId(groupFileInfo.getGroupId());
                }
                if (personDetail != null) {
                    request.setDedicatorId(personDetail.wbUserId);
                }
                break;
        }

        if (request != null) {
            // Must stay in step with the `files.size() < 21` end-of-list check in
            // onFileListLoaded, since a shorter page is read as the last one; 21 also fills whole
            // rows on the 3-column image grid.
            request.setPageSize(21);
            request.setDesc(true);
            request.setNetworkId(UserPrefs.getNetworkId());
        }

        return request;
    }

    /**
     * Server query codes for each tab: doc 0, image 1, other 4, and -1 for anything else.
     */
    private int getFileTypeCode(FileType fileType) {
        switch (fileType) {
            case TYPE_DOC:
                return 0;
            case TYPE_IMG:
                return 1;
            case TYPE_OTHER:
                return 4;
        }
        return -1;
    }

    /**
     * Combined with getTypeKey to form the key for loadFiles. For example, TYPE_DOWNLOAD on the
     * image tab gives "downloadimg", while TYPE_ALL gives an empty prefix.
     */
    private String getRequestPrefix() {
        switch (requestType) {
            case TYPE_UPLOAD:
                return uploadType;
            case TYPE_DOWNLOAD:
                return downloadType;
            case TYPE_COLLECT:
                return collectType;
            default:
                return "";
        }
    }

    private final String uploadType = "upload";
    private final String downloadType = "download";
    private final String collectType = "collect";
    private final String docType = "doc";
    private final String imgType = "img";
    private final String otherType = "other";

    private String getTypeKey(FileType fileType) {
        switch (fileType) {
            case TYPE_DOC:
                return docType;
            case TYPE_IMG:
                return imgType;
            case TYPE_OTHER:
                return otherType;
            default:
                return "";
        }
    }

    /**
     * Relies on loadingFooter, which is only created in onResume.
     */
    private LoadingFooter.State getFooterState() {
        return loadingFooter.getState();
    }

    private String getRequestKey(FileType fileType) {
        return getRequestPrefix() + getTypeKey(fileType);
    }

    private void fetchFileList(String key) {
        this.presenter.loadFiles(key, this.pptShare);
    }

    /**
     * Each tab gets its own loader id so that onFileListLoaded can send a response back to the tab
     * that asked for it; these ids must stay distinct.
     */
    private int getLoaderId(FileType fileType) {
        switch (fileType) {
            case TYPE_DOC:
                return 5;
            case TYPE_IMG:
                return 6;
            case TYPE_OTHER:
                return 7;
            case TYPE_ALL:
                return 8;
            default:
                return -1;
        }
    }

    private int getEmptyHintRes(RequestType requestType) {
        switch (requestType) {
            case TYPE_UPLOAD:
                return R.string.file_no_upload;
            case TYPE_DOWNLOAD:
                return R.string.file_no_download;
            case TYPE_COLLECT:
                return R.string.file_no_collection;
            case TYPE_ALL:
                return R.string.file_no_persons;
            default:
                return 0;
        }
    }

    /**
     * With pptShare, a file already on the device is returned to the caller at once as
     * "extra_share_file". Otherwise it is previewed with request code 20, so the result comes back
     * to the activity. Without pptShare, image-type files open in the gallery and all others in
     * the plain preview.
     */
    private void openFile(KdFileInfo fileInfo) {
        if (fileInfo != null) {
            if (this.pptShare) {
                String path = DocumentUtils.getExistingLocalPath(fileInfo);
                if (!StringUtils.isEmpty(path)) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_share_file", path);
                    this.activity.setResult(Activity.RESULT_OK, intent);
                    this.activity.finish();
                } else {
                    previewFileForResult(fileInfo, 20);
                }
            } else {
                if (ImageUitls.getFileIcon(fileInfo.getFileExt(), false) == R.drawable.v10_file_icon_image) {
                    openImageGallery(fileInfo);
                } else {
                    previewFile(fileInfo);
                }
            }
        }
    }

    private void previewFile(KdFileInfo fileInfo) {
        FilePreviewDelegate.previewFileSimple(activity, fileInfo);
    }

    private void previewFileForResult(KdFileInfo fileInfo, int requestCode) {
        FilePreviewDelegate.presentFile(activity, null, fileInfo, null, null, pptShare, true, requestCode);
    }

    /**
     * Builds the gallery from every image-type file now in the list and notes where the tapped
     * file falls among them. PagingUtil then narrows the list to nearby images, so the start index
     * is looked up again in the narrowed list. If the tapped file is not among them, no gallery
     * opens.
     */
    private void openImageGallery(KdFileInfo fileInfo) {
        if (!this.sourceHolder.isEmpty()) {
            ArrayList<ImageInfo> res = new ArrayList<>();
            int pos = -1;

            List<BaseRecyclerSource> items = this.sourceHolder.getItems();

            for (BaseRecyclerSource item : items) {
                KdFileInfo sharedFile = ((ShareFileItemSource) item).getFile();
                if (sharedFile != null &&
                        ImageUitls.getFileIcon(sharedFile.getFileExt(), false) == R.drawable.v10_file_icon_image) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.idOnServer = sharedFile.getFileId();
                    // Any extension ending in "gif", in any case, is marked as animated.
                    if (sharedFile.getFileExt().toLowerCase().endsWith("gif")) {
                        imageInfo.isGifType = 1;
                    } else {
                        imageInfo.isGifType = 0;
                    }
                    imageInfo.ownerName = sharedFile.getOwnerName();
                    imageInfo.ownerId = sharedFile.getOwnerId();
                    imageInfo.fileName = sharedFile.getFileName();
                    imageInfo.isEncrypted = sharedFile.isEncrypted();
                    imageInfo.fileId = sharedFile.getFileId();
                    imageInfo.time = sharedFile.getUploadDate();
                    imageInfo.mSize = sharedFile.getFileLength();
                    imageInfo.ext = sharedFile.getFileExt();
                    imageInfo.mSize = sharedFile.getFileLength();
                    imageInfo.fromServer = 1;
                    imageInfo.expireDate = sharedFile.getExpireDate();

                    res.add(imageInfo);

                    // Matched by server file id; if ids repeat, the last match wins as the start
                    // position.
                    if (fileInfo.getFileId().equals(sharedFile.getFileId())) {
                        pos = res.size() - 1;
                    }
                }
            }

            if (pos >= 0) {
                res = PagingUtil.getNearbyImages(pos, res);
                int index = PagingUtil.indexOfFile(res, fileInfo);
                MultiImagesFrameActivity.actionShowImageGallery(activity, "",
                        res, index, false, !TextUtils.equals(FlutterMultiLangModel.getFormattedText("my_shoucang", null), source));
            }
        }
    }

    /**
     * Marks the tab as fully loaded. The empty hint shows only on a fresh load (loadacatch) when
     * pageNum is still 1, meaning no non-empty page has come in. For example, an empty first page
     * leaves pageNum at 1 and shows the hint, while a first page of 5 files moves it to 2 and just
     * ends the list. Restoring a cached tab passes false, so the hint is never shown again.
     */
    private void finishLoading(FileType fileType, boolean loadacatch) {
        setFooterState(currentFileType, LoadingFooter.State.TheEnd);
        if (1 == fileTypeDataMap.get(fileType).pageNum && loadacatch) {
            showEmptyHint();
        }
        fileTypeDataMap.get(fileType).isLoadAll = true;
    }

    private void loadPage(FileType fileType) {
        startRequest(buildRequest(fileType), fileType);
    }

    private void startRequest(MyFileRequest myFileRequest, FileType type) {
        // Setting Loading first is what blocks the scroll listener from firing a duplicate request
        // while this one is pending.
        setFooterState(type, LoadingFooter.State.Loading);
        // A request for page 1 (or lower) is a fresh load, so stale rows from another tab are
        // dropped before results arrive.
        if (fileTypeDataMap.get(type).pageNum <= 1) {
            sourceHolder.clear();
            headerAdapter.notifyDataSetChanged();
        }
        presenter.requestFiles(myFileRequest, getLoaderId(type));
    }

    /**
     * 选择或取消选择文件项
     *
     * @param position 文件项位置
     */
    private void toggleSelect(int position) {
        // Selection is matched through indexOfFile rather than by object, so a file pre-selected
        // from the intent is recognized even as a different instance; the row's check mark and
        // selectedCount change along with the list.
        KdFileInfo file = sourceHolder.getFileAt(position);
        int pos = indexOfFile(selectedFiles, file);
        if (pos >= 0) {
            selectedFiles.remove(pos);
            sourceHolder.getItem(position).setChecked(false);
            selectedCount--;
        } else {
            selectedFiles.add(file);
            sourceHolder.getItem(position).setChecked(true);
            selectedCount++;
        }
        updateTitleButton(selectedCount);
    }

    //for Tab View
    private void setTabSelected(FileType type) {
        docIndicator.setVisibility(type == FileType.TYPE_DOC ? View.VISIBLE : View.INVISIBLE);
        imgIndicator.setVisibility(type == FileType.TYPE_IMG ? View.VISIBLE : View.INVISIBLE);
        otherIndicator.setVisibility(type == FileType.TYPE_OTHER ? View.VISIBLE : View.INVISIBLE);

        docTab.setTextColor(activity.getResources().getColor((type == FileType.TYPE_DOC) ? R.color.fc5 : R.color.fc2));
        imgTab.setTextColor(activity.getResources().getColor((type == FileType.TYPE_IMG) ? R.color.fc5 : R.color.fc2));
        otherTab.setTextColor(activity.getResources().getColor((type == FileType.TYPE_OTHER) ? R.color.fc5 : R.color.fc2));

        if (FileType.TYPE_IMG == type) {
            gridLayoutManager.setSpanCount(3);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            gridLayoutManager.setSpanCount(1);
            recyclerView.setLayoutManager(gridLayoutManager);
        }

        currentFileType = type;
    }

    /**
     * Re-tapping the shown tab does nothing. A tab whose files are already in memory is rebuilt
     * from its cache with no request, and its footer is restored from the loaded-all flag; an
     * empty tab starts a fresh request at page 1.
     */
    private void switchType(FileType type) {
        if (currentFileType == type) {
            return;
        }
        //切换type
        setTabSelected(type);
        // Undoes an empty hint that an earlier tab may have shown.
        contentLayout.setVisibility(View.VISIBLE);
        noFileImage.setVisibility(View.GONE);
        noFileHintText.setVisibility(View.GONE);

        //整理类型数据
        if (!fileTypeDataMap.get(type).fileInfoList.isEmpty()) { //内存中有值
            sourceHolder.clear();
            if (FileType.TYPE_IMG != type) {
                sourceHolder.addFilesMarkingChecked(fileTypeDataMap.get(type).fileInfoList, selectedFiles);
            } else {
                sourceHolder.addFilesWithItemType(fileTypeDataMap.get(type).fileInfoList, selectedFiles, 3);
            }
            headerAdapter.notifyDataSetChanged();
            if (fileTypeDataMap.get(type).isLoadAll) {
                finishLoading(type, false);
            } else {
                setFooterState(type, LoadingFooter.State.Idle);
            }
        } else {
            // Page 1 also makes startRequest clear the list before fetching.
            fileTypeDataMap.get(type).pageNum = 1;//重置为第一页
            MyFileRequest myFileRequest = buildRequest(type);
            startRequest(myFileRequest, type);
        }
    }

    /**
     * The "no more" text appears only when more than 8 items are listed. For example, a tab ending
     * with 5 files shows a blank footer rather than an end message under a short list.
     */
    private void setFooterState(FileType type, LoadingFooter.State state) {
        loadingFooter.setState(state);
        if (LoadingFooter.State.TheEnd == state) {
            if (sourceHolder.size() > 8) {
                if (FileType.TYPE_IMG == type) {
                    loadingFooter.setText(FlutterMultiLangModel.getFormattedText("file_chat_nomorepic", null));
                } else {
                    loadingFooter.setText(FlutterMultiLangModel.getFormattedText("file_chat_nomorefile", null));
                }
            } else {
                loadingFooter.setText("");
            }
        }
    }

    private void showEmptyHint() {
        contentLayout.setVisibility(View.GONE);
        noFileImage.setVisibility(View.VISIBLE);
        noFileHintText.setVisibility(View.VISIBLE);
        noFileHintText.setText(getEmptyHintRes(requestType));
    }

    /**
     * With nothing picked the button is disabled and shows plain send (or confirm) text; otherwise
     * it is enabled and shows the count, for example 3 picks fill 3 into the count-formatted text.
     */
    private void updateTitleButton(int selectedCount) {
        if (selectedCount == 0) {
            activity.getTitleBar().getTopRightBtn().setEnabled(false);
            activity.getTitleBar().setRightBtnText(FlutterMultiLangModel.getFormattedText(this.extraFromJs ? "confirm" : "file_send", null));
        } else {
            activity.getTitleBar().getTopRightBtn().setEnabled(true);
            activity.getTitleBar().setRightBtnText(FlutterMultiLangModel.getFormattedArgs(this.extraFromJs ? "file_confirm_size" : "file_send_size", null, selectedCount));
        }
    }

    // 根据文件id获取索引
    private int indexOfFile(List<KdFileInfo> files, KdFileInfo kdFileInfo) {
        for (KdFileInfo file : files) {
            if (file.getTpOrFileId().equalsIgnoreCase(kdFileInfo.getTpOrFileId())) {
                return files.indexOf(file);
            }
        }
        return -1;
    }

    /**
     * 将选择过的文件返回给调用者
     */
    public void finishSelection(boolean sendSecret) {

        finishWithResult(sendSecret, Activity.RESULT_OK);
    }

    /**
     * Returns the picked files and passes the launching intent's "pLink" and "type" extras back
     * unchanged before closing the screen.
     */
    public void finishWithResult(boolean sendSecret, int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("fileList", (Serializable) selectedFiles);
        intent.putExtra("pLink", this.activity.getIntent().getBooleanExtra("pLink", false));
        intent.putExtra("type", this.activity.getIntent().getStringExtra("type"));
        activity.setResult(resultCode, intent);
        activity.finish();
    }

    /**
     * Adds spacing around image grid cells only; list tabs get no offsets.
     */
    public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public DividerGridItemDecoration(Context context) {
            // 4dp, converted to pixels once for this context.
            this.spacing = DensityUtil.dip2px(context, 4f);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            int spanCount = gridLayoutManager.getSpanCount();
            int itemCount = parent.getAdapter().getItemCount();

            // Position 0 (the header) and the last position (the footer) get no spacing, and
            // neither does any tab other than images.
            if (itemPosition == 0 || itemPosition + 1 == itemCount || currentFileType != FileType.TYPE_IMG) {
                return;
            }
            outRect.bottom = spacing;

            // Columns are counted from the adapter position, header included. With 3 columns,
            // positions 3 and 6 get spacing on both sides and the rest only on the left; every
            // cell gets bottom spacing.
            if (itemPosition % spanCount == 0) {//第一列
                outRect.left = spacing;
                outRect.right = spacing;
            } else {
                outRect.left = spacing;
                outRect.right = 0;
            }
        }
    }

    @Override
    public void onProgress(int progress) {
        // Ends the footer. For the personal lists, if nothing is listed yet, it then asks the
        // presenter to load files under the current tab's key; the progress value itself is not
        // read.
        setFooterState(currentFileType, LoadingFooter.State.TheEnd);
        if (requestType != RequestType.TYPE_ALL && this.sourceHolder.isEmpty()) {
            fetchFileList(getRequestKey(currentFileType));
        }
    }

    /**
     * A page of a tab's files from the server (the tab by its loader id): kept in the tab's data
     * and, for the tab shown, listed with the picked files checked. The page counter only moves on
     * a non-empty page, so an empty first page shows the empty hint; a page shorter than the 21
     * asked for is the last.
     */
    @Override
    public void onFileListLoaded(int loaderId, List<KdFileInfo> files, int lastFolderOffset, int folderOffset) {
        // Maps the loader id back to a tab, using only the types held in fileTypeDataMap; an
        // unknown id is ignored.
        FileType type = null;
        for (FileType each : fileTypeDataMap.keySet()) {
            if (getLoaderId(each) == loaderId) {
                type = each;
            }
        }
        if (type == null) {
            return;
        }
        // Only a non-empty page is cached and advances pageNum, which is what lets finishLoading
        // tell an empty list apart.
        if (!files.isEmpty()) {
            fileTypeDataMap.get(type).fileInfoList.addAll(files);
            fileTypeDataMap.get(type).pageNum++;
        }
        // A page for a tab that is not being shown is cached but not drawn; it appears when the
        // user switches to that tab.
        if (type != currentFileType) {
            return;
        }
        if (FileType.TYPE_IMG != type) {
            sourceHolder.addFilesMarkingChecked(files, selectedFiles);
        } else {
            sourceHolder.addFilesWithItemType(files, selectedFiles, 3);
        }
        headerAdapter.notifyDataSetChanged();
        if (files.size() < 21) {
            finishLoading(type, true);
        } else {
            setFooterState(type, LoadingFooter.State.Idle);
        }
    }

    /**
     * Binds every view and opens the first tab. On a later resume currentFileType already matches,
     * so switchType returns early and the holder's current items are reused without a new request.
     */
    @Override
    public void onResume() {
        this.recyclerView = (RecyclerView) this.activity.findViewById(R.id.fileListRv);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.setOnScrollListener(scrollListener);
        this.recyclerView.addItemDecoration(this.itemDecoration);

        RecyclerViewAdapter adapter = new RecyclerViewAdapter(this.activity, this.itemHolderListener);
        // The adapter shares sourceHolder's item list, so clearing or adding to the holder changes
        // what the adapter shows once it is notified.
        adapter.setItems(this.sourceHolder.getItems());
        this.headerAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);

        this.loadingFooter = new LoadingFooter(this.activity, this.recyclerView);
        this.loadingFooter.setTextColor(this.activity.getResources().getColor(R.color.fc2));
        View header = LayoutInflater.from(this.activity).inflate(R.layout.act_chatfile_listview_head, null);
        this.headerContent = header.findViewById(R.id.header_content);

        this.recyclerView.setAdapter(this.headerAdapter);
        // The header is added only if the list has none yet.
        RecyclerViewUtils.addHeaderViewIfNone(this.recyclerView, header);
        RecyclerViewUtils.addHeaderView(this.recyclerView, loadingFooter.getView());

        docTab = (TextView) activity.findViewById(R.id.search_doc);
        imgTab = (TextView) activity.findViewById(R.id.search_img);
        otherTab = (TextView) activity.findViewById(R.id.search_other);
        docTab.setOnClickListener(this);
        imgTab.setOnClickListener(this);
        otherTab.setOnClickListener(this);

        docIndicator = activity.findViewById(R.id.choose_doc);
        docIndicator.setBackgroundColor(activity.getResources().getColor(R.color.fc5));
        imgIndicator = activity.findViewById(R.id.choose_img);
        imgIndicator.setBackgroundColor(activity.getResources().getColor(R.color.fc5));
        otherIndicator = activity.findViewById(R.id.choose_other);
        otherIndicator.setBackgroundColor(activity.getResources().getColor(R.color.fc5));

        contentLayout = (LinearLayout) activity.findViewById(R.id.content_layout);
        noFileHintText = (TextView) activity.findViewById(R.id.no_file_hint_text);

        sendFileLayout = (LinearLayout) activity.findViewById(R.id.linear_sendfile);
        noFileImage = (ImageView) activity.findViewById(R.id.no_file_image);
        sendFileBtn = (TextView) activity.findViewById(R.id.myfile_sendFileBtn);
        sendFileSecretBtn = (TextView) activity.findViewById(R.id.myfile_sendFileBtn_secret);
        sendFileBtn.setOnClickListener(this);
        sendFileSecretBtn.setOnClickListener(this);

        sendFileLayout.setVisibility(View.GONE);
        sendFileBtn.setText(FlutterMultiLangModel.getFormattedText("fag_xt_chat_bottom_chat_bottom_btn_send_text", null));
        sendFileSecretBtn.setVisibility(View.GONE);
        activity.findViewById(R.id.view_divide).setVisibility(View.GONE);

        // The all-files list and pptShare mode have a single list, so the tab bar and header are
        // hidden.
        if (requestType == RequestType.TYPE_ALL || pptShare) {
            activity.findViewById(R.id.search_layout).setVisibility(View.GONE);
            headerContent.setVisibility(View.GONE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }

        // TYPE_ALL shows its single all-files tab; every other list opens on the doc tab.
        if (requestType == RequestType.TYPE_ALL) {
            switchType(FileType.TYPE_ALL);
        } else {
            switchType(FileType.TYPE_DOC);
        }
        // Sets the title button from any count carried in by the intent.
        updateTitleButton(selectedCount);
    }

    @Override
    public void onPause() {
        // Cancels loading in the presenter while the screen is paused.
        this.presenter.cancelLoad();
    }

    @Override
    public void onClick(View v) {
        // The two send buttons both return the current picks, differing only in the sendSecret
        // flag; the tab buttons switch tabs and log a tracking event.
        switch (v.getId()) {
            case R.id.myfile_sendFileBtn:
                finishSelection(false);
                break;
            case R.id.myfile_sendFileBtn_secret:
                finishSelection(true);
                break;
            case R.id.search_doc:
                switchType(FileType.TYPE_DOC);
                TrackUtil.logReport("myfile_doc");
                break;
            case R.id.search_img:
                switchType(FileType.TYPE_IMG);
                TrackUtil.logReport("myfile_img");
                break;
            case R.id.search_other:
                switchType(FileType.TYPE_OTHER);
                TrackUtil.logReport("myfile_other");
                break;
            default:
                break;
        }
    }
}
