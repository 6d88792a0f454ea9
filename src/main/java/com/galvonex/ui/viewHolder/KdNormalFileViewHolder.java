/*
 * Lists the files of one folder tree in a paged RecyclerView, either to pick files and return them
 * to the calling screen or, in browse mode, to open them. Settings come from the launching Intent,
 * and onResume must run before any loading because it creates the list, footer and empty view that
 * loading touches. Each folder entered is pushed on a stack that keeps its own cached files, next
 * page number and load-all flag, so going back restores a folder without a new request. Pages are
 * fetched through the presenter, and the load callback drops any reply that no longer matches the
 * folder and page last asked for.
 */
package com.galvonex.ui.viewHolder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.RuntimeConfig;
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
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.PagingUtil;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.domain.FileFolderTypeData;
import com.galvonex.filemanager.util.DocumentUtils;
import com.galvonex.ui.activity.KdNormalFileListActivity;
import com.galvonex.ui.presenter.FileLoadNewPresenter;
import com.galvonex.utils.FilePreviewDelegate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import ru.truba.touchgallery.bean.ImageInfo;

public class KdNormalFileViewHolder extends ITopView implements FileLoadNewPresenter.IRequestFileListCallback{
    private KdNormalFileListActivity activity;
    private boolean selectFileMode = true; // 表示是否选择文件模式，false表示浏览文件模式
    private boolean pptShare = false;

    /**
     * Chosen from the "requestType" extra and turned back into the numeric code sent with every
     * request, so an extra of 0 is sent as 1.
     */
    private KdFileMainViewHolder.FileType fileType;
    private RecyclerView recyclerView;
    private HeaderAndFooterRecyclerViewAdapter adapter;
    private LoadingFooter loadingFooter;
    //没有文件的图标
    private LinearLayout emptyView;
    private final int pageSize = 20;//每页请求20个
    /**
     * Once the folder is marked fully loaded, the end-of-list text is shown only if more than this
     * many items are listed; with 8 or fewer the footer text is blank.
     */
    private final int endThreshold = 8;
    private final int defaultPageNum = 1;//默认请求第一页

    private ShareFileSourceHolder sourceHolder;//数据类
    /**
     * The bottom entry is the starting folder from the "folderId" extra; the top entry is the
     * folder on screen, whose page number, cached files and load-all flag drive loading and back
     * navigation.
     */
    private Stack<FileFolderTypeData> folderStack;
    private List<KdFileInfo> selectedFiles; //已选中的items

    private FileLoadNewPresenter presenter;
    public KdNormalFileViewHolder(KdNormalFileListActivity activity) {
        this.activity = activity;
        selectFileMode = activity.getIntent().getBooleanExtra("selectFileMode", true);
        pptShare = activity.getIntent().getBooleanExtra("pptShare", false);
        fileType = getFileType(activity.getIntent().getIntExtra("requestType",0));
        // The count starts from the "selectSize" extra rather than from the size of the passed
        // list; the field initializer of 0 further down runs before this constructor body, so it
        // does not undo this value.
        selectedCount=this.activity.getIntent().getIntExtra("selectSize", 0);
        // The cast is unchecked; a missing extra gives null, which is replaced by an empty list so
        // toggling and sending always have a list to work on.
        selectedFiles = (List<KdFileInfo>) this.activity.getIntent().getSerializableExtra("fileList");
        if (selectedFiles == null) {
            selectedFiles = new ArrayList<>();
        }
        sourceHolder = new ShareFileSourceHolder(selectFileMode);
        folderStack = new Stack<>();
        FileFolderTypeData folderTypeData = new FileFolderTypeData(activity.getIntent().getStringExtra("folderId"));
        folderStack.add(folderTypeData);
        presenter = new FileLoadNewPresenter();
        presenter.setRequestFileListCallback(this);
    }


    /**
     * Maps the Intent's request code to a file type; 0, 1 and any unknown code all mean the user's
     * own files.
     */
    private KdFileMainViewHolder.FileType getFileType(int intExtra) {
        switch (intExtra){
            case 0:
            case 1:
                return KdFileMainViewHolder.FileType.TYPE_MYFILE;
            case 2:
                return KdFileMainViewHolder.FileType.TYPE_SHARE_FILE;
            case 3:
                return KdFileMainViewHolder.FileType.TYPE_PUBLIC_FILE;
            default:
                return KdFileMainViewHolder.FileType.TYPE_MYFILE;
        }
}
    private LoadingFooter.State getFooterState() {
        return loadingFooter.getState();
    }

    /**
     * Inverse of getFileType for the three listed types, giving the code passed to the presenter;
     * an unlisted type falls back to 1.
     */
    private int getRequestType(KdFileMainViewHolder.FileType fileType) {
        int requestType;
        switch (fileType) {
            case TYPE_MYFILE: {
                requestType = 1;
                break;
            }
            case TYPE_SHARE_FILE: {
                requestType = 2;
                break;
            }
            case TYPE_PUBLIC_FILE: {
                requestType = 3;
                break;
            }
            default: {
                requestType = 1;
            }
        }
        return requestType;
    }
    /**
     * 初始化列表并加载第一页
     * */
    @Override
    public void onResume() {
        //1.获取RecyclerView
        recyclerView = (RecyclerView) activity.findViewById(R.ViewId.fileListRv);
        //2.设置recyclerView管理器
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
        //3.recyclerView设置onScrollListener
        recyclerView.setOnScrollListener(scrollListener);

 //-------------------------------------------------------------------------------------------------------------
        //4.使用自定义的adapter
        final RecyclerViewAdapter adapter = new RecyclerViewAdapter(activity,itemListener);
        adapter.setItems(sourceHolder.getItems());
        // The wrapper is what the RecyclerView shows and what every later notify call on the
        // adapter field goes to; the plain adapter only renders the items.
        this.adapter = new HeaderAndFooterRecyclerViewAdapter(adapter);

        //5.初始化底部加载
        loadingFooter = new LoadingFooter(activity, recyclerView);
        loadingFooter.setTextColor(activity.getResources().getColor(R.color.fc2));

//-----------------------------------------------------------------------------------------------------------------
        recyclerView.setAdapter(this.adapter);
        //添加foot
        RecyclerViewUtils.addFooterView(recyclerView, loadingFooter.getView());

        //去掉搜索框的布局
        activity.findViewById(R.ViewId.search_layout).setVisibility(View.GONE);
        activity.findViewById(R.ViewId.ll_myfile_header).setVisibility(View.GONE);
        emptyView = (LinearLayout) activity.findViewById(R.ViewId.fag_nofile_view);
        updateSendButton(selectedCount);
        // onResume rebuilds the list each time it runs, so the top folder is reset to its first
        // page and reloaded instead of continuing where it was.
        folderStack.peek().pageNum = 1;
        loadFileList(getRequestType(fileType));
    }

    //点击事件
    private BaseRecyclerItemHolder.ItemHolderInterface itemListener = new BaseRecyclerItemHolder.ItemHolderInterface() {
        @Override
        public void onItemClick(View view, int position) {
            // Clicks at positions at or past the number of file items are ignored.
            if (sourceHolder.isEmpty() || position >= sourceHolder.size()) return;
            //获取文件信息
            final KdFileInfo fileInfo = sourceHolder.getFileAt(position);
            switch (view.getId()){
                case R.ViewId.item_check:
                case R.ViewId.left_check_icon:
                    toggleFileSelection(position);
                    break;
                case R.ViewId.item_image:
                    if (fileInfo != null) {
                        openFile(fileInfo);
                    }
                    break;
                default:
                    // Any other view in the row opens a folder; a plain file is toggled in select
                    // mode and opened in browse mode.
                    if (fileInfo.isFolder()) {
                        enterFolder(fileInfo);
                    } else {
                        if (selectFileMode) {
                            toggleFileSelection(position);
                        } else {
                            openFile(fileInfo);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 下载/浏览文件
     * 非已下载文件，点击需要先下载
     *
     * @param fileInfo
     */
    private void openFile(KdFileInfo fileInfo) {
        if (fileInfo != null) {
            // In ppt-share mode the file's local path is returned as the activity result when it
            // already exists on the device; otherwise it is fetched through the preview delegate
            // with request code 20.
            if (pptShare) {
                String docPath = DocumentUtils.getExistingLocalPath(fileInfo);
                if (!StringUtils.isEmpty(docPath)) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_share_file", docPath);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    downloadFile(fileInfo, 20);
                }
            } else {
                int imgRes = ImageUitls.getFileIcon(fileInfo.getFileExt(), false);
                // Image files are recognised by the icon resource for their extension, the same
                // test showImageGallery applies to every listed file.
                if (imgRes == R.drawable.v10_file_icon_image) {
                    //图片文件
                    showImageGallery(fileInfo);
                } else {
                    //不是图片
                    openNormalFile(fileInfo);
                }
            }
        }
    }
    /**
     * 普通文件打开
     *
     * @param fileInfo
     * @return void
     */
    private void openNormalFile(KdFileInfo fileInfo) {
        FilePreviewDelegate.previewFileSimple(activity,fileInfo);
    }
    /**
     * 下载
     *
     * @param fileInfo
     * @return void
     */
    private void downloadFile(KdFileInfo fileInfo, int code) {
        FilePreviewDelegate.presentFile(activity, null, fileInfo, null, null, pptShare, true, code);
    }
    /**
     * 查看图片
     *
     * @param fileInfo
     * @return void
     */
    private void showImageGallery(KdFileInfo fileInfo) {
        if (sourceHolder.isEmpty()) {
            return;
        }
        int imgNum = -1;
        ArrayList<ImageInfo> imageInfos = new ArrayList<>();
        // Walks every loaded item in list order, keeping only images, and records where the
        // clicked file lands in that image-only list; e.g. with items doc, img A, pdf, img B and B
        // clicked, imgNum becomes 1.
        for (BaseRecyclerSource viewSource:sourceHolder.getItems()) {
            final KdFileInfo file = ((ShareFileItemSource) viewSource).getFile();
            if (file == null) {
                continue;
            }
            int imgRes = ImageUitls.getFileIcon(file.getFileExt(), false);
            if (imgRes == R.drawable.v10_file_icon_image) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.idOnServer = file.getFileId();
                // A gif is detected by the extension's suffix, ignoring case.
                if (file.getFileExt().toLowerCase().endsWith("gif")) {
                    imageInfo.isGifType = 1;
                } else {
                    imageInfo.isGifType = 0;
                }
                imageInfo.mSize = file.getFileLength();
                imageInfo.fromServer = 1;
                imageInfo.expireDate = file.getExpireDate();
                imageInfos.add(imageInfo);
                if (fileInfo.getFileId().equals(file.getFileId())) {
                    imgNum = imageInfos.size() - 1;
                }
            }
        }
        // If the clicked file is not among the collected images no gallery opens; otherwise only a
        // window of images near it is passed on, and the start index is looked up again inside
        // that window.
        if (imgNum >= 0) {
            ArrayList<ImageInfo> minImageInfos = PagingUtil.getNearbyImages(imgNum, imageInfos);
            int currentTap = PagingUtil.indexOfFile(minImageInfos, fileInfo);
            MultiImagesFrameActivity.actionShowImageGallery(activity, "", minImageInfos, currentTap);
        }
    }

    /**
     * 进入文件夹
     *
     * @param fileInfo 所选文件夹
     */
    private void enterFolder(KdFileInfo fileInfo) {
        // The new folder is keyed by the item's tp file id and becomes the top of the stack before
        // loading, so both the request and its callback refer to it.
        FileFolderTypeData folderTypeData = new FileFolderTypeData(fileInfo.getTpFileId());
        folderStack.add(folderTypeData);
        activity.getTitleBar().setTopTitle(fileInfo.getFileName());
        loadFileList(getRequestType(fileType));
    }

    /**
     * 设置发送按钮
     *
     * @param count
     * @return void
     */
    private void updateSendButton(int count) {
        // With nothing selected the send button is disabled with a plain label; otherwise it is
        // enabled and its label carries the count.
        if (count == 0) {
            activity.getTitleBar().getTopRightBtn().setEnabled(false);
            activity.getTitleBar().setRightBtnText(FlutterMultiLangModel.getFormattedText("file_send",null));
        } else {
            activity.getTitleBar().getTopRightBtn().setEnabled(true);
            activity.getTitleBar().setRightBtnText(FlutterMultiLangModel.getFormattedArgs("file_send_size",null, count));
        }
    }

    /*****************************发送收集到的数据*******************************/
/** 发送文件列表*/
    public void sendSelectedFiles(int resultCode) {
        // The selected list is returned as it is, together with the "pLink" and "type" extras
        // echoed from the launching Intent; the result code comes from the caller.
        Intent data = new Intent();
        data.putExtra("fileList", (Serializable) selectedFiles);
        data.putExtra("pLink",activity.getIntent().getBooleanExtra("pLink",false));
        data.putExtra("type",activity.getIntent().getStringExtra("type"));
        activity.setResult(resultCode, data);
        activity.finish();
    }

    /**
     * 返回处理
     *
     * @return boolean true : 未到根目录
     * false : 根目录
     */
    public boolean handleBackPress() {
        // The top folder is dropped first; if it was the starting folder the stack is now empty
        // and false tells the caller it was already at the root.
        folderStack.pop();
        if (folderStack.isEmpty()) {
            return false;
        }
        // The parent is rebuilt from its cached files with no request, taking check marks from the
        // shared selection and the footer from its load-all flag, so further scrolling resumes at
        // its saved page.
        sourceHolder.clear();
        sourceHolder.addFilesWithFileType(folderStack.peek().fileInfoList, selectedFiles, fileType);
        updateEmptyView();
        setFooterState(folderStack.peek().isLoadAll ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);
        adapter.notifyDataSetChanged();
        return true;
    }

/***************************下拉、上拉加载*********************************/

    /**
     * 加载更多
     *
     * @param fileType 加载的类型
     */
    private void loadMore(int fileType) {
        // Loads the next page: the top folder's page number was already advanced by the last
        // successful callback.
        int requestFileType = fileType;
        loadFileList(requestFileType);
    }

    /**
     * 刷新文件列表
     *
     * @param requestFileType 获取文件的类型
     */
    private void loadFileList(int requestFileType) {
        // Page numbers are 1-based and a first page clears the list first; the offset is (pageNum
        // - 1) * pageSize, e.g. page 3 asks for 20 items from offset 40.
        setFooterState(LoadingFooter.State.Loading);
        emptyView.setVisibility(View.GONE);
        if (folderStack.peek().pageNum <= 1) {
            sourceHolder.clear();
            adapter.notifyDataSetChanged();
        }
        // The folder object and page are recorded so onFileListLoaded can reject a reply for a
        // folder left meanwhile or a page already superseded.
        requestFolder = folderStack.peek();
        requestPageNum = folderStack.peek().pageNum;
        presenter.requestFileList(folderStack.peek().pFolderId, requestFileType, (folderStack.peek().pageNum - 1) * pageSize, pageSize);
    }

    //滚动到底部时加载更多
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // No load starts while one is running or after the folder is fully loaded.
            if (getFooterState() == LoadingFooter.State.Loading || getFooterState() == LoadingFooter.State.TheEnd) {
                return;
            }
            // More is loaded only when scrolling stops with the last adapter position visible;
            // that position is the one last stored by onScrolled.
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            //当前状态为停止滑动状态SCROLL_STATE_IDLE时
            if (layoutManager.getChildCount() > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition == layoutManager.getItemCount() - 1) {
                // 滚到底加载
                loadMore(getRequestType(fileType));
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Without a connection, lastVisiblePosition is not updated and keeps its last
            // value.
            if (!RuntimeConfig.isConnected()) {
                return;
            }

            RecyclerView.LayoutManager layoutManager1 = recyclerView.getLayoutManager();
            if (layoutManager1 instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager1;
                //获取最后一个可见view的位置
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
            } else if (layoutManager1 instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager1;
                //获取最后一个可见view的位置
                lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
            }
        }
    };
    /**
     * Last visible adapter position seen by onScrolled; it is not reset when switching folders.
     */
    private int lastVisiblePosition;
    /**
     * Folder and page of the newest request; a reply is accepted only while both still match the
     * top of the stack.
     */
    private FileFolderTypeData requestFolder;
    private int requestPageNum;
    /**
     * 标记当前目录已全部加载
     * */
    private void markLoadAll(boolean isNoData) {
        setFooterState(LoadingFooter.State.TheEnd);
        //只查寻了一页就为空，表示没有文件
        if (1 == folderStack.peek().pageNum && isNoData) {
            // The empty view appears only when the very first page came back empty; a short last
            // page never shows it.
            emptyView.setVisibility(View.VISIBLE);
        }
        folderStack.peek().isLoadAll = true;
    }
    /**
     * Used after back navigation, where the list comes from the cache instead of a reply.
     */
    private void updateEmptyView() {
        List<BaseRecyclerSource> files = sourceHolder.getItems();
        if (files != null && files.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

/*****************************回调结果数据**********************************/
    @Override
    public void onFileListLoaded(List<KdFileInfo> data, String taskId, int fileCacheType) {
        // Replies that arrive after the screen started finishing are dropped.
        if (ActivityUtils.isActivityFinishing(activity)) {
            return;
        }
        // Results are kept only for the folder and page most recently requested, if it is still on top.
        if (folderStack.peek() != requestFolder || folderStack.peek().pageNum != requestPageNum) {
            // E.g. if the user enters a subfolder and goes back before its page arrives, the top
            // is the parent again and the reply is discarded.
            return;
        }
        if (data == null || data.isEmpty()) {
            markLoadAll(true);
            return;
        }
        // The page is cached in the folder for back navigation and its page number advanced, so
        // the next request asks for the following offset.
        folderStack.peek().fileInfoList.addAll(data);
        folderStack.peek().pageNum++;
        int size = sourceHolder.size();
        sourceHolder.addFilesWithFileType(data, selectedFiles, fileType);
        // A page shorter than 20 means the folder has no more; a full page leaves the footer idle,
        // so the next scroll to the bottom asks again, possibly getting an empty page that then
        // marks the end.
        if (data.size() < pageSize) {
            markLoadAll(false);
        } else {
            setFooterState(LoadingFooter.State.Idle);
        }
        // When 20 or more rows were already listed, the new rows are announced as a range inserted
        // at the old count; for a first page a full refresh is done instead.
        if (size >= pageSize) {
            adapter.notifyItemRangeInserted(size, data.size());
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFileListError(String errInfo, int responseCode) {
        // On error the footer returns to idle so scrolling can retry; the page number is
        // unchanged, so the same page is requested again.
        if (ActivityUtils.isActivityFinishing(activity)) {
            return;
        }
        setFooterState(LoadingFooter.State.Idle);
    }

    private void setFooterState(LoadingFooter.State state) {
        loadingFooter.setState(state);

        if (LoadingFooter.State.TheEnd == state) {
            if (sourceHolder.size() > endThreshold) {
                loadingFooter.setText(FlutterMultiLangModel.getFormattedText("file_chat_nomorefile",null));
            } else {
                loadingFooter.setText("");
            }
        }
    }
    /**
     * Kept apart from selectedFiles.size(); it moves by one with each toggle and is the only value
     * that drives the send button.
     */
    private int selectedCount=0;
    /**
     * 选择／取消文件索引
     *
     * @param position 选择／取消文件的索引
     */
    private void toggleFileSelection(int position) {
        // Selection is looked up by id, not by object, so a file picked earlier and shown again in
        // a rebuilt list is recognised, and the row's checked flag is set to match.
        final KdFileInfo fileInfo = sourceHolder.getFileAt(position);
        int idx = indexOfFile(selectedFiles, fileInfo);
        if (idx >= 0) {
            selectedFiles.remove(idx);

            sourceHolder.getItem(position).setChecked(false);
            selectedCount--;
        } else {
            selectedFiles.add(fileInfo);

            sourceHolder.getItem(position).setChecked(true);
            selectedCount++;
        }
        updateSendButton(selectedCount);
    }

    /**
     * Returns the position of the first entry whose tp-or-file id equals the given one ignoring
     * case, found by indexOf on that entry, or -1 when none matches.
     */
    private int indexOfFile(List<KdFileInfo> fileInfos, KdFileInfo fileInfo) {
        for (KdFileInfo info : fileInfos) {
            if (info.getTpOrFileId().equalsIgnoreCase(fileInfo.getTpOrFileId())) {
                return fileInfos.indexOf(info);
            }
        }
        return -1;
    }

}
