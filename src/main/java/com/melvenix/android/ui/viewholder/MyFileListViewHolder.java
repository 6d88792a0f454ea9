/*
 * Shows one user's files from the server for a single request type, either split into document,
 * image and other tabs or as one all-files list, and either opens a tapped file or returns the
 * checked files to the caller. Requests are built per tab, sent through a presenter, and each
 * reply is appended to that tab's cached list and, if the tab is still shown, to one shared item
 * holder behind a header-and-footer adapter. Each tab keeps its own cache, page counter, end flag
 * and selected positions, so switching tabs rebuilds the holder from the cache or starts again at
 * page one. onResume must run before any loading, because it creates the adapter and the loading
 * footer that sendRequest, the scroll listener and the footer updates all use. Scrolling to the
 * last row while idle asks for the next page of the current tab.
 */
package com.melvenix.android.ui.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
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
import com.melvenix.android.ui.viewmodel.FileLoadPresenter;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.PagingUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.message.openserver.MyFileRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.MyFileListActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.filemanager.util.DocumentUtils;
import com.galvonex.im.chat.utils.ChatDialogUtils;
import com.galvonex.upm.UPMPermUtil;
import com.galvonex.utils.FilePreviewDelegate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The constructor registers this object with the presenter for both request replies and load
 * callbacks. onResume registers it as the click listener for the three tab labels and the two send
 * buttons.
 */
public class MyFileListViewHolder extends ITopView implements View.OnClickListener, FileLoadPresenter.IRequestFileListCallback<List<KdFileInfo>>, FileLoadPresenter.ILoadFileListCallback {

    /**
     * Selects the server endpoint in buildRequestByType, the key prefix in getRequestTagPrefix and
     * the empty-list text in getEmptyHintRes.
     */
    public enum RequestType {
        TYPE_UPLOAD, TYPE_DOWNLOAD, TYPE_COLLECT, TYPE_ALL,
    }

    /**
     * TYPE_NONE is only the starting value of currentFileType. Because of it, the first
     * switchFileType call from onResume never matches the current tab and so does not return
     * early.
     */
    public enum FileType {
        TYPE_DOC, TYPE_IMG, TYPE_OTHER, TYPE_ALL, TYPE_NONE,
    }

    private MyFileListActivity activity;
    private RequestType requestType;

    /**
     * The three flags below are read once from the launching intent. pptShare and resultFileId
     * together change what a tap on a file does in openFile.
     */
    private boolean selectFileMode;
    private boolean pptShare;
    private boolean resultFileId;

    /**
     * Used only by the all-files request, which narrows the query by the folder's group id and the
     * person's user id when they are present.
     */
    private KdFileInfo folderInfo;
    private PersonDetail personDetail;

    private FileLoadPresenter presenter;
    /**
     * The single item list behind the adapter, always holding the current tab's rows. Selected
     * positions taken from it are later used as indexes into the tab's cached list, so the code
     * relies on its order matching that list.
     */
    private ShareFileSourceHolder shareFileSourceHolder;

    private RecyclerView recyclerView;

    /**
     * Per-tab caches that grow by one page per non-empty reply. This class never clears them, so a
     * tab that was already visited is redrawn from its cache and not fetched again.
     */
    private List<KdFileInfo> docFiles;
    private List<KdFileInfo> imgFiles;
    private List<KdFileInfo> otherFiles;
    private List<KdFileInfo> allFiles;

    /**
     * Reads gridLayoutManager and currentFileType whenever the list lays out, so the spacing
     * follows the current tab.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * One manager is shared by every tab. updateTabs sets it to three columns for images and to
     * one column, which gives a plain list, for all other tabs.
     */
    private GridLayoutManager gridLayoutManager;

    private TextView searchDocText;
    private TextView searchImgText;
    private TextView searchOtherText;
    private View chooseDocView;
    private View chooseImgView;
    private View chooseOtherView;

    private TextView sendFileButton, sendFileSecretButton;
    private LinearLayout contentLayout;
    private ImageView noFileImage;
    private TextView noFileHintText;
    private LinearLayout sendFileLayout;

    private FileType currentFileType = FileType.TYPE_NONE;

    /**
     * 上次请求的页号
     */
    private int docPage = 1, imgPage = 1, otherPage = 1, allPage = 1;
    // doc文件是否全部读取
    private boolean docLoadEnd, imgLoadEnd, otherLoadEnd, allLoadEnd;
    /**
     * Sent as the page size of every request. For example, a reply of 21 files leaves the footer
     * idle so more can load, while a reply of 20 ends the tab.
     */
    private final int pageSize = 21;
    /**
     * When the holder has 8 or fewer rows, the end footer shows empty text. At 9 or more it shows
     * the "no more" message.
     */
    private final int minItemsForEnd = 8;
    /**
     * Written by onScrolled and read when scrolling stops. While the device is offline it is not
     * updated and keeps its older value.
     */
    private int lastVisiblePosition;

    /**
     * Created in onResume. It wraps the item adapter and is also read by the span lookup, so
     * header and footer rows can be told apart from file cells.
     */
    private HeaderAndFooterRecyclerViewAdapter headerAdapter;
    private LoadingFooter loadingFooter;
    private View headerView;

    /**
     * One list of positions per tab. They survive tab switches, so checks are restored on return
     * and the checked files from every tab are sent together.
     */
    private List<Integer> selectedDocPositions = new ArrayList<Integer>();
    private List<Integer> selectedImgPositions = new ArrayList<Integer>();
    private List<Integer> selectedOtherPositions = new ArrayList<Integer>();
    private List<Integer> selectedAllPositions = new ArrayList<Integer>();

    private List<KdFileInfo> selectedFiles = new ArrayList<>();

    /**
     * A request prefix and a tab tag are joined to form the key passed to loadFileList. For
     * example, "upload" and "doc" give "uploaddoc".
     */
    private final String uploadTag = "upload";
    private final String downloadTag = "download";
    private final String collectTag = "collect";
    private final String docTag = "doc";
    private final String imgTag = "img";
    private final String otherTag = "other";


    /**
     * Only reads the launch flags and builds non-view state. Views, adapters and the footer are
     * looked up or created in onResume, because they belong to the activity's layout.
     */
    public MyFileListViewHolder(MyFileListActivity activity, RequestType type, KdFileInfo fileInfo, PersonDetail personDetail) {
        this.activity = activity;
        this.requestType = type;
        this.selectFileMode = activity.getIntent().getBooleanExtra("selectFileMode", false);
        this.pptShare = activity.getIntent().getBooleanExtra("pptShare", false);
        this.resultFileId = activity.getIntent().getBooleanExtra("result_file_id", false);
        this.folderInfo = fileInfo;
        this.personDetail = personDetail;

        presenter = new FileLoadPresenter();
        presenter.setRequestCallback(this);
        presenter.setLoadCallback(this);

        shareFileSourceHolder = new ShareFileSourceHolder(selectFileMode);
        docFiles = new ArrayList<>();
        imgFiles = new ArrayList<>();
        otherFiles = new ArrayList<>();
        allFiles = new ArrayList<>();

        itemDecoration = new DividerGridItemDecoration(this.activity);
        gridLayoutManager = new GridLayoutManager(this.activity, 3);
        // Header and footer rows take every column and file cells take one. With three columns, a
        // header row spans all 3. The lookup reads headerAdapter only when a layout pass runs,
        // which first happens after onResume has set it.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean fullColumn = headerAdapter.isHeader(position) || headerAdapter.isFooter(position);
                return fullColumn ? gridLayoutManager.getSpanCount() : 1;
            }
        });
    }

    /**
     * Supplies the qryType sent with each request. The all-files tab and the no-tab state both
     * send -1.
     */
    private int getSourceType(FileType type) {
        switch (type) {
            case TYPE_DOC:
                return 0;
            case TYPE_IMG:
                return 1;
            case TYPE_OTHER:
                return 4;
            case TYPE_ALL:
            case TYPE_NONE:
            default:
                return -1;
        }
    }

    /**
     * Returns the page the next request for a tab will ask for. TYPE_NONE returns 1, so
     * sendRequest would treat it as a fresh start.
     */
    private int getPageNum(FileType type) {
        switch (type) {
            case TYPE_DOC:
                return docPage;
            case TYPE_IMG:
                return imgPage;
            case TYPE_OTHER:
                return otherPage;
            case TYPE_ALL:
                return allPage;
            case TYPE_NONE:
            default:
                return 1;
        }
    }

    private String getTypeTag(FileType type) {
        switch (type) {
            case TYPE_DOC:
                return docTag;
            case TYPE_IMG:
                return imgTag;
            case TYPE_OTHER:
                return otherTag;
            case TYPE_ALL:
            case TYPE_NONE:
            default:
                return "";
        }
    }

    /**
     * Gives the first half of the load key. TYPE_ALL gives an empty prefix, so the all-files tab's
     * key is the empty string.
     */
    private String getRequestTagPrefix() {
        String prefix = "";
        switch (requestType) {
            case TYPE_UPLOAD:
                prefix = uploadTag;
                break;
            case TYPE_DOWNLOAD:
                prefix = downloadTag;
                break;
            case TYPE_COLLECT:
                prefix = collectTag;
                break;
            case TYPE_ALL:
            default:
                break;
        }
        return prefix;
    }

    /**
     * Returns a string resource id for setText. Every RequestType has its own message, so the 0
     * fallback is not reached with the current enum.
     */
    private int getEmptyHintRes(RequestType type) {
        int stringId = 0;
        switch (type) {
            case TYPE_UPLOAD:
                stringId = R.string.file_no_upload;
                break;
            case TYPE_DOWNLOAD:
                stringId = R.string.file_no_download;
                break;
            case TYPE_COLLECT:
                stringId = R.string.file_no_collection;
                break;
            case TYPE_ALL:
                stringId = R.string.file_no_persons;
                break;
            default:
                break;
        }
        return stringId;
    }

    /**
     * Returns the current tab's own list, not a copy, so toggleSelect changes it directly. The
     * all-files tab and TYPE_NONE share the same list.
     */
    public List<Integer> getSelectedPositions() {
        List<Integer> positions;
        switch (currentFileType) {
            case TYPE_DOC:
                positions = selectedDocPositions;
                break;
            case TYPE_IMG:
                positions = selectedImgPositions;
                break;
            case TYPE_OTHER:
                positions = selectedOtherPositions;
                break;
            default:
                positions = selectedAllPositions;
                break;
        }
        return positions;
    }

    /**
     * Gathers every checked file across all four tabs, in doc, image, other, then all order, and
     * returns them to the caller as the activity result. If nothing is checked, it shows a toast
     * and the screen stays open.
     */
    public void sendSelectedFiles(boolean secret) {
        if (!(selectedDocPositions.isEmpty() && selectedImgPositions.isEmpty() &&
                selectedOtherPositions.isEmpty() && selectedAllPositions.isEmpty())) {
            List<KdFileInfo> fileList = new ArrayList<>();
            // Indexes the cached per-tab lists, not the holder. This lets checks made on a tab
            // that is not shown now still resolve to their files.
            for (int index : selectedDocPositions) {
                KdFileInfo file = docFiles.get(index);
                // Sets the encrypted flag on the cached file objects themselves, so a second send
                // in the same session sees the last value.
                file.setEncrypted(secret);
                fileList.add(file);
            }
            for (int index : selectedImgPositions) {
                KdFileInfo file = imgFiles.get(index);
                file.setEncrypted(secret);
                fileList.add(file);
            }
            for (int index : selectedOtherPositions) {
                KdFileInfo file = otherFiles.get(index);
                file.setEncrypted(secret);
                fileList.add(file);
            }
            for (int index : selectedAllPositions) {
                KdFileInfo file = allFiles.get(index);
                file.setEncrypted(secret);
                fileList.add(file);
            }
            Intent data = new Intent();
            data.putExtra("fileList", (Serializable) fileList);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else {
            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("toast_not_yet_selected_files",null));
        }
    }

    /**
     * Drives paging. onScrolled records the last visible row, and when scrolling comes to rest on
     * the last row the next page of the current tab is requested.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
            // A request already in flight or a tab already at its end must not start another load.
            // sendRequest and markLoadEnd set these footer states.
            LoadingFooter.State state = getFooterState();
            if (state == LoadingFooter.State.Loading) {
                return;
            }
            if (state == LoadingFooter.State.TheEnd) {
                return;
            }
            final RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
            // The item count comes from the wrapping adapter, so this is the last adapter
            // position, counting any header or footer rows it adds.
            int lastItemPosition = layoutManager.getItemCount() - 1;
            int visibleCount = layoutManager.getChildCount();
            if ((visibleCount > 0) && (scrollState == RecyclerView.SCROLL_STATE_IDLE)
                    && (lastVisiblePosition == lastItemPosition)) {
                // 如果是自动加载,可以在这里放置异步加载数据的代码
                loadMore(currentFileType);
            }
        }

        @Override
        public void onScrolled(RecyclerView view, int i, int i1) {
            super.onScrolled(view, i, i1);
            // Offline, the last visible position is not updated. The idle check then compares
            // against an older position and usually does not fire.
            if (!RuntimeConfig.isConnected()) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
            // GridLayoutManager is a subclass of LinearLayoutManager, so the grid used here is
            // handled by this first branch.
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
            }
        }
    };

    /**
     * loadingFooter is created in onResume, so this call needs onResume to have run first.
     */
    private LoadingFooter.State getFooterState() {
        return loadingFooter.getState();
    }

    /**
     * Puts the tab's current page and query type onto the endpoint request. Any exception,
     * including JSONException from the setters, makes it return null, which is then handed on to
     * sendRequest unchanged.
     */
    private MyFileRequest buildRequest(FileType type) {
        MyFileRequest request = null;
        try {
            request = buildRequestByType(requestType);
            if (request != null) {
                request.setPageIndex(getPageNum(type));
                request.setQryType(getSourceType(type));
            }
        } catch (Exception e) {
            request = null;
        }
        return request;
    }

    /**
     * Chooses the endpoint by request type. Download and collect share one path and differ only in
     * the type string. When pptShare is set, the three personal lists are limited to the localized
     * "share_file_ext" value. Every request then gets the page size, descending order and the
     * user's network id.
     */
    private MyFileRequest buildRequestByType(RequestType type) throws JSONException {
        MyFileRequest request = null;
        switch (type) {
            case TYPE_UPLOAD: {
                request = new MyFileRequest("/docrest/doc/user/myDocs");
                request.setDocBoxId("0");
                request.setFilter(null);
                request.setSort(1);
                if (pptShare) {
                    request.setFileExt(FlutterMultiLangModel.getFormattedText("share_file_ext",null));
                }
                break;
            }
            case TYPE_DOWNLOAD: {
                request = new MyFileRequest("/docrest/doc/user/showmydoc");
                request.setType("download");
                if (pptShare) {
                    request.setFileExt(FlutterMultiLangModel.getFormattedText("share_file_ext",null));
                }
                break;
            }
            case TYPE_COLLECT: {
                request = new MyFileRequest("/docrest/doc/user/showmydoc");
                request.setType("stow");
                if (pptShare) {
                    request.setFileExt(FlutterMultiLangModel.getFormattedText("share_file_ext",null));
                }
                break;
            }
            case TYPE_ALL: {
                request = new MyFileRequest("/docrest/doc/user/showalluploadfile");
                // The all-files list can be narrowed to one folder's group and to one person's
                // uploads, each only when that value was passed to the constructor.
                if (folderInfo != null) {
                    request.setThreadId(folderInfo.getGroupId());
                }
                if (personDetail != null) {
                    request.setDedicatorId(personDetail.wbUserId);
                }
                break;
            }
            default:
                break;
        }
        if (request != null) {
            request.setPageSize(pageSize);
            request.setDesc(true);
            request.setNetworkId(UserPrefs.getNetworkId());
        }
        return request;
    }

    /**
     * The key comes from getRequestKey. pptShare is passed so the presenter can apply the same
     * share filter used in the server request.
     */
    private void loadFileList(final String type) {
        presenter.loadFiles(type, pptShare);
    }

    /**
     * Handles a tap on a file. In share-by-id mode it returns the file's id and name after
     * checking the extension and size. In share-by-path mode it returns the local path if the file
     * is on the device, and otherwise opens a preview with source type 4. Outside share mode,
     * images open the gallery and all other files open the previewer.
     */
    private void openFile(KdFileInfo file) {
        if (file == null) {
            return;
        }
        if (pptShare) {
            if (resultFileId) {
                final String fileExt = file.getFileExt();
                if (!("pdf".equalsIgnoreCase(fileExt)
                        || "ppt".equalsIgnoreCase(fileExt)
                        || "pptx".equalsIgnoreCase(fileExt)
                        || "pps".equalsIgnoreCase(fileExt)
                        || "ppsx".equalsIgnoreCase(fileExt)
                        || "doc".equalsIgnoreCase(fileExt)
                        || "docx".equalsIgnoreCase(fileExt))) {
                    ToastUtils.showShortToastText(activity, "共享文件只支持ppt、pdf、doc文件");
                }  else if (52428800L < file.getFileLength()) {
                    ToastUtils.showShortToastText(activity, "共享文件暂不支持大于50M的文件");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("extra_share_file_id", file.getFileId());
                    intent.putExtra("extra_share_file_name", file.getFileName());
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            } else {
                final String filePath = DocumentUtils.getExistingLocalPath(file);
                if (!StringUtils.isEmpty(filePath)) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_share_file", filePath);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
                else {
                    previewFileWithType(file, 4);
                }
            }
            return;
        }
        // Image files are recognised by the icon resource their extension maps to. The gallery
        // below uses the same test to pick images.
        if (ImageUitls.getFileIcon(file.getFileExt(), false) == R.drawable.v10_file_icon_image) {
            openImageOrFile(file);
        } else {
            previewFile(file);
        }
    }

    private void previewFile(KdFileInfo file) {
        FilePreviewDelegate.previewFileSimple(activity, file);
    }

    private void previewFileWithType(KdFileInfo fileInfo, int srcType){
        FilePreviewDelegate.presentFile(activity,null, fileInfo, null, null, pptShare, true, srcType);
    }

    private void openImageOrFile(KdFileInfo file) {
        // Without the picture permission, a guide dialog appears and no gallery opens.
        if (!UPMPermUtil.hasPicture()) {
            ChatDialogUtils.showNoPermissionGuide(this.activity, FlutterMultiLangModel.getFormattedText("image_no_permission",null));
            return;
        }
        showImageGallery(file);
    }

    /**
     * Marks the tab as finished, using the codes from getRequestCode. The empty hint appears only
     * when the page is still 1 and the call comes from a server reply. For example, a first reply
     * of 0 files leaves docPage at 1 and shows the hint, while a first reply of 5 files has
     * already moved docPage to 2. Tab switches pass false, so a cached tab never shows the hint.
     */
    private void markLoadEnd(int requestCode, boolean scrollTrigger) {
        updateFooterState(currentFileType, LoadingFooter.State.TheEnd);
        switch (requestCode) {
            case 5:
                if (docPage == 1 && scrollTrigger) {
                    showNoFileHint();
                }
                docLoadEnd = true;
                break;
            case 6:
                if (imgPage == 1 && scrollTrigger) {
                    showNoFileHint();
                }
                imgLoadEnd = true;
                break;
            case 7:
                if (otherPage == 1 && scrollTrigger) {
                    showNoFileHint();
                }
                otherLoadEnd = true;
                break;
            case 8:
                if (allPage == 1 && scrollTrigger) {
                    showNoFileHint();
                }
                allLoadEnd = true;
                break;
        }
    }

    /**
     * No page arithmetic is needed here, because onFileListLoaded has already moved the counter to
     * the next page.
     */
    private void loadMore(FileType type) {
        sendRequest(buildRequest(type), type);
    }

    /**
     * Tags each request so its reply can be matched to a tab. markLoadEnd and onFileListLoaded
     * switch on these same values. TYPE_NONE's -1 matches none of them.
     */
    private int getRequestCode(FileType type) {
        switch (type) {
            case TYPE_DOC:
                return 5;
            case TYPE_IMG:
                return 6;
            case TYPE_OTHER:
                return 7;
            case TYPE_ALL:
                return 8;
            case TYPE_NONE:
            default:
                return -1;
        }
    }

    /**
     * 显示图片浏览界面
     */
    private void showImageGallery(KdFileInfo fileInfo) {
        // Builds the gallery only from image rows loaded in the holder right now. startIndex
        // counts images, not holder rows. For example, with rows [doc, image A, image B] and a tap
        // on B, images is [A, B] and startIndex is 1. If the tapped file is not found, nothing
        // opens.
        if (shareFileSourceHolder.isEmpty()) {
            return;
        }
        ArrayList<ru.truba.touchgallery.bean.ImageInfo> images = new ArrayList<ru.truba.touchgallery.bean.ImageInfo>();
        int startIndex = -1;
        List<BaseRecyclerSource> items = shareFileSourceHolder.getItems();
        for (BaseRecyclerSource item : items) {
            KdFileInfo file = ((ShareFileItemSource) item).getFile();
            if (file != null && ImageUitls.getFileIcon(file.getFileExt(), false) == R.drawable.v10_file_icon_image) {
                ru.truba.touchgallery.bean.ImageInfo imageInfo = new ru.truba.touchgallery.bean.ImageInfo();
                imageInfo.idOnServer = file.getFileId();
                // The GIF flag is decided only by the extension ending in "gif", in any letter
                // case.
                if (file.getFileExt().toLowerCase().endsWith("gif")) {
                    imageInfo.isGifType = 1;
                } else {
                    imageInfo.isGifType = 0;
                }
                imageInfo.mSize = file.getFileLength();
                imageInfo.fromServer = 1;
                imageInfo.expireDate = file.getExpireDate();
                images.add(imageInfo);
                if (fileInfo.getFileId().equals(file.getFileId())) {
                    startIndex = images.size() - 1;
                }
            }
        }
        if (startIndex < 0) {
            return;
        }
        // The image list goes through PagingUtil, and the tapped file is looked up again in the
        // result, because the returned list may not match images position for position.
        ArrayList<ru.truba.touchgallery.bean.ImageInfo> newImages = PagingUtil.getNearbyImages(startIndex, images);
        int current = PagingUtil.indexOfFile(newImages, fileInfo);
        MultiImagesFrameActivity.actionShowImageGallery(activity, "", newImages, current, false, false);
    }

    /**
     * For example, the download request type on the image tab gives "downloadimg", and the
     * all-files request type on the all-files tab gives "".
     */
    private String getRequestKey(FileType type) {
        return getRequestTagPrefix() + getTypeTag(type);
    }

    /**
     * Sets the footer to Loading first, so the scroll listener ignores scrolls until the reply
     * arrives. On page 1 the holder is emptied, so a fresh tab does not show the previous tab's
     * rows beneath its first page.
     */
    private void sendRequest(MyFileRequest request, FileType type) {
        updateFooterState(type, LoadingFooter.State.Loading);
        if (getPageNum(type) <= 1) {
            shareFileSourceHolder.clear();
            headerAdapter.notifyDataSetChanged();
        }
        presenter.requestFiles(request, getRequestCode(type));
    }

    /**
     * Keeps the tab's selected positions and the row's check mark in step. The cast to Integer
     * calls remove(Object), which removes by value; without it, remove(int) would remove by index.
     */
    private void toggleSelect(int position) {
        if (getSelectedPositions().contains(position)) {
            getSelectedPositions().remove((Integer) position);
            shareFileSourceHolder.getItem(position).setChecked(false);
        } else {
            getSelectedPositions().add(position);
            shareFileSourceHolder.getItem(position).setChecked(true);
        }
    }

    /**
     * Only the document, image and other tabs have indicators, so the all-files tab leaves all
     * three hidden and in the plain colour. currentFileType is set last, and the item decoration
     * and onFileListLoaded read it.
     */
    private void updateTabs(FileType type) {
        chooseDocView.setVisibility(type == MyFileListViewHolder.FileType.TYPE_DOC ? View.VISIBLE : View.INVISIBLE);
        chooseImgView.setVisibility(type == MyFileListViewHolder.FileType.TYPE_IMG ? View.VISIBLE : View.INVISIBLE);
        chooseOtherView.setVisibility(type == MyFileListViewHolder.FileType.TYPE_OTHER ? View.VISIBLE : View.INVISIBLE);
        searchDocText.setTextColor(activity.getResources().getColor(type == MyFileListViewHolder.FileType.TYPE_DOC ? R.color.fc5 : R.color.fc2));
        searchImgText.setTextColor(activity.getResources().getColor(type == MyFileListViewHolder.FileType.TYPE_IMG ? R.color.fc5 : R.color.fc2));
        searchOtherText.setTextColor(activity.getResources().getColor(type == MyFileListViewHolder.FileType.TYPE_OTHER ? R.color.fc5 : R.color.fc2));
        if(FileType.TYPE_IMG == type) {
            //如果是显示图片，那么是图片模式
            gridLayoutManager.setSpanCount(3);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            //如果显示的文件，设置成文件模式
            gridLayoutManager.setSpanCount(1);
            recyclerView.setLayoutManager(gridLayoutManager);
        }
        currentFileType = type;
    }

    /**
     * Does nothing when the tab is already shown. Otherwise it clears any empty hint. An empty
     * cache resets the page to 1 and fetches. A filled cache refills the holder with the saved
     * checks and sets the footer to end or idle from the tab's flag.
     */
    private void switchFileType(FileType type) {
        if (currentFileType == type) {
            return;
        }
        updateTabs(type);
        contentLayout.setVisibility(View.VISIBLE);
        noFileImage.setVisibility(View.GONE);
        noFileHintText.setVisibility(View.GONE);
        switch (type) {
            case TYPE_DOC:
                if (docFiles == null || docFiles.isEmpty()) {
                    docPage = 1;
                    sendRequest(buildRequest(type), type);
                } else {
                    shareFileSourceHolder.clear();
                    shareFileSourceHolder.addFilesSelected(docFiles, selectedDocPositions);
                    headerAdapter.notifyDataSetChanged();
                    // Passing false keeps the empty hint hidden, since this tab already has cached
                    // files.
                    if (docLoadEnd) {
                        markLoadEnd(getRequestCode(type), false);
                    } else {
                        updateFooterState(type, LoadingFooter.State.Idle);
                    }
                }
                break;
            case TYPE_IMG:

                if (imgFiles == null || imgFiles.isEmpty()) {
                    imgPage = 1;
                    sendRequest(buildRequest(type), type);
                } else {
                    shareFileSourceHolder.clear();
                    // Item type 3 makes image rows draw as grid cells, matching the three-column
                    // layout set in updateTabs.
                    shareFileSourceHolder.addFilesSelectedWithItemType(imgFiles, selectedImgPositions, 3);
                    headerAdapter.notifyDataSetChanged();
                    if (imgLoadEnd) {
                        markLoadEnd(getRequestCode(type), false);
                    } else {
                        updateFooterState(type, LoadingFooter.State.Idle);
                    }
                }
                break;
            case TYPE_OTHER:
                if (otherFiles == null || otherFiles.isEmpty()) {
                    otherPage = 1;
                    sendRequest(buildRequest(type), type);
                } else {
                    shareFileSourceHolder.clear();
                    shareFileSourceHolder.addFilesSelected(otherFiles, selectedOtherPositions);
                    headerAdapter.notifyDataSetChanged();
                    if (otherLoadEnd) {
                        markLoadEnd(getRequestCode(type), false);
                    } else {
                        updateFooterState(type, LoadingFooter.State.Idle);
                    }
                }
                break;
            case TYPE_ALL:
                if (allFiles == null || allFiles.isEmpty()) {
                    allPage = 1;
                    sendRequest(buildRequest(type), type);
                } else {
                    shareFileSourceHolder.clear();
                    shareFileSourceHolder.addFilesSelected(allFiles, selectedAllPositions);
                    headerAdapter.notifyDataSetChanged();
                    if (allLoadEnd) {
                        markLoadEnd(getRequestCode(type), false);
                    } else {
                        updateFooterState(type, LoadingFooter.State.Idle);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The tab type only chooses which end message to show, and text changes only on TheEnd. For
     * example, 9 rows on the image tab show "no more pictures", while 8 rows show blank text.
     */
    private void updateFooterState(FileType type, LoadingFooter.State state) {
        loadingFooter.setState(state);
        if (LoadingFooter.State.TheEnd == state) {
            //设置没有更多了
            if (shareFileSourceHolder.size() > minItemsForEnd) {
                if (MyFileListViewHolder.FileType.TYPE_IMG == type) {
                    loadingFooter.setTextRes(R.string.file_chat_nomorepic);
                } else {
                    loadingFooter.setTextRes(R.string.file_chat_nomorefile);
                }
            } else {
                loadingFooter.setText("");
            }

        }
    }

    /**
     * Replaces the whole list area with the image and a message chosen by request type, not by
     * tab. switchFileType undoes this.
     */
    private void showNoFileHint() {
        contentLayout.setVisibility(View.GONE);
        noFileImage.setVisibility(View.VISIBLE);
        noFileHintText.setVisibility(View.VISIBLE);
        noFileHintText.setText(getEmptyHintRes(requestType));
    }

    /**
     * Header与Items的点击回调
     */
    private BaseRecyclerItemHolder.ItemHolderInterface itemClickListener = new BaseRecyclerItemHolder.ItemHolderInterface() {
        // Clicks beyond the holder's size, such as header or footer rows, are ignored. The check
        // icons always toggle selection and the image view always opens the file. Any other area
        // toggles selection in select mode and opens the file otherwise.
        @Override
        public void onItemClick(View view, int position) {
            if (!shareFileSourceHolder.isEmpty()) {
                if (position < shareFileSourceHolder.size()) {
                    final KdFileInfo file = shareFileSourceHolder.getFileAt(position);
                    int id = view.getId();
                    if (id == R.ViewId.item_check || id == R.ViewId.left_check_icon) {
                        toggleSelect(position);
                    } else if (id == R.ViewId.item_image) {
                        openFile(file);
                    } else {
                        if (selectFileMode) {
                            toggleSelect(position);
                        } else {
                            openFile(file);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onProgress(int requestCode) {
        // The footer is set to end before anything else. For the three personal request types, an
        // empty holder then also triggers a presenter load under the current tab's key.
        updateFooterState(currentFileType, LoadingFooter.State.TheEnd);
        if (requestType != requestType.TYPE_ALL && shareFileSourceHolder.isEmpty()) {
            loadFileList(getRequestKey(currentFileType));
        }
    }

    /**
     * A page of the tab's files from the server: kept in the tab's list and shown if that tab is
     * still current. The page
     * counter only moves on a non-empty page, so an empty first page shows the empty hint; a page
     * shorter than pageSize is the last.
     */
    @Override
    public void onFileListLoaded(int requestCode, List<KdFileInfo> files, int lastFolderOffset, int folderOffset) {
        // The cache and page counter are updated before the tab check, so a reply for a tab the
        // user has left still fills that tab's cache for later.
        if (!files.isEmpty()) {
            switch (requestCode) {
                case 5:
                    docFiles.addAll(files);
                    docPage++;
                    break;
                case 6:
                    imgFiles.addAll(files);
                    imgPage++;
                    break;
                case 7:
                    otherFiles.addAll(files);
                    otherPage++;
                    break;
                case 8:
                    allFiles.addAll(files);
                    allPage++;
                    break;
            }
        }
        // The reply belongs to a tab no longer shown, so the holder, which holds the current tab's
        // rows, is left alone.
        if (requestCode != getRequestCode(currentFileType)) {
            return;
        }
        if (currentFileType == FileType.TYPE_IMG) {
            // New pages arrive with nothing checked, so each gets an empty selection list.
            shareFileSourceHolder.addFilesSelectedWithItemType(files, new ArrayList<Integer>(), 3);
        } else {
            shareFileSourceHolder.addFilesSelected(files, new ArrayList<Integer>());
        }
        headerAdapter.notifyDataSetChanged();
        if (files.size() < pageSize) {
            markLoadEnd(requestCode, true);
        } else {
            updateFooterState(currentFileType, LoadingFooter.State.Idle);
        }
    }

    @Override
    public void onResume() {
        // Views are looked up and adapters rebuilt on each resume over the same holder list, so
        // rows loaded earlier stay visible. The decoration is removed before it is added, so it is
        // never applied twice.
        recyclerView = (RecyclerView) activity.findViewById(R.ViewId.fileListRv);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setOnScrollListener(scrollListener);
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);

        RecyclerViewAdapter adapter = new RecyclerViewAdapter(activity, itemClickListener);
        adapter.setItems(shareFileSourceHolder.getItems());

        headerAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        loadingFooter = new LoadingFooter(activity, recyclerView);
        loadingFooter.setTextColor(activity.getResources().getColor(R.color.fc2));

        View head = LayoutInflater.from(activity).inflate(R.layout.act_chatfile_listview_head, null);
        headerView = head.findViewById(R.ViewId.header_content);

        recyclerView.setAdapter(headerAdapter);
        RecyclerViewUtils.addHeaderViewIfNone(recyclerView, head);
        RecyclerViewUtils.addHeaderView(recyclerView, loadingFooter.getView());
        recyclerView.setItemAnimator(null);

        searchDocText = (TextView) activity.findViewById(R.ViewId.search_doc);
        searchImgText = (TextView) activity.findViewById(R.ViewId.search_img);
        searchOtherText = (TextView) activity.findViewById(R.ViewId.search_other);
        searchDocText.setOnClickListener(this);
        searchImgText.setOnClickListener(this);
        searchOtherText.setOnClickListener(this);
        chooseDocView = activity.findViewById(R.ViewId.choose_doc);
        chooseImgView = activity.findViewById(R.ViewId.choose_img);
        chooseOtherView = activity.findViewById(R.ViewId.choose_other);
        contentLayout = (LinearLayout) activity.findViewById(R.ViewId.content_layout);
        noFileHintText = (TextView) activity.findViewById(R.ViewId.no_file_hint_text);
        sendFileLayout = (LinearLayout) activity.findViewById(R.ViewId.linear_sendfile);
        noFileImage = (ImageView) activity.findViewById(R.ViewId.no_file_image);
        sendFileButton =  (TextView) activity.findViewById(R.ViewId.myfile_sendFileBtn);
        sendFileSecretButton =  (TextView) activity.findViewById(R.ViewId.myfile_sendFileBtn_secret);
        sendFileButton.setOnClickListener(this);
        sendFileSecretButton.setOnClickListener(this);
        if (!selectFileMode) {
            sendFileLayout.setVisibility(View.GONE);
        }
        sendFileButton.setText(FlutterMultiLangModel.getFormattedText("act_multi_image_choose_tv_send_image_text",null));
        sendFileSecretButton.setVisibility(View.GONE);
        activity.findViewById(R.ViewId.view_divide).setVisibility(View.GONE);

        // The all-files list and share mode both hide the search area and the header content.
        if (requestType == RequestType.TYPE_ALL || pptShare) {
            // 隐藏搜索框
            activity.findViewById(R.ViewId.search_layout).setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
        }

        // On later resumes the tab already matches currentFileType, so switchFileType returns at
        // once and no new request goes out.
        if(requestType == RequestType.TYPE_ALL) {
            switchFileType(FileType.TYPE_ALL);
        } else {
            switchFileType(FileType.TYPE_DOC);
        }
    }

    @Override
    public void onPause() {
        // Cancels the presenter's pending load while the screen is paused.
        presenter.cancelLoad();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.ViewId.myfile_sendFileBtn:
                sendSelectedFiles(false);
                break;
            case R.ViewId.myfile_sendFileBtn_secret:
                sendSelectedFiles(true);
                break;
            case R.ViewId.search_doc:
                switchFileType(FileType.TYPE_DOC);
                TrackUtil.logReport("myfile_doc");
                break;
            case R.ViewId.search_img:
                switchFileType(FileType.TYPE_IMG);
                TrackUtil.logReport("myfile_img");
                break;
            case R.ViewId.search_other:
                switchFileType(FileType.TYPE_OTHER);
                TrackUtil.logReport("myfile_other");
                break;
            default:
                break;
        }
    }

    /**
     * Adds spacing only between image grid cells. List tabs get no offsets.
     */
    public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public DividerGridItemDecoration(Context context) {
            // The 4 dp spacing is converted to pixels once, at construction.
            spacing = DensityUtil.dip2px(context, 4.0F);
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            int totalSpan = gridLayoutManager.getSpanCount();
            int itemCount = parent.getAdapter().getItemCount();
            // Skips adapter position 0, the last position and every non-image tab, so the header
            // and footer rows keep their full width.
            if (itemPosition == 0 || itemPosition + 1 == itemCount || currentFileType != FileType.TYPE_IMG) {
                return;
            }
            outRect.bottom = spacing;
            // Every cell gets bottom spacing. With three columns, positions 3 and 6 get spacing on
            // both sides, while position 4 gets left spacing only.
            if (itemPosition % totalSpan == 0) {
                outRect.left = outRect.right = spacing;
            } else {
                outRect.left = spacing;
                outRect.right = 0;
            }
        }

        /**
         * Nothing is drawn here; the gaps between cells come only from the offsets set in
         * getItemOffsets.
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        }
    }
}
