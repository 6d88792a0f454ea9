/*
 * Runs a file-picking screen with three tabs. Each tab's list loads page by page, twenty files at
 * a time, through FileLoadNewPresenter, which calls back into this holder. typeDataMap keeps each
 * tab's cached files, page number and end flag, while one ShareFileSourceHolder feeds the visible
 * RecyclerView and is refilled on every tab switch. Files picked here, in folder screens (request
 * 22) and in the my-file list (request 21) are counted together for the send button and merged on
 * confirm. Files with an empty file id first go back to the presenter and return through
 * onFileListGenerated. finishWithFiles then opens a chat, shows a forward dialog or hands the list
 * back to the caller. onResume must run before any list callback or tab switch, because it creates
 * the views and adapters those paths use.
 */
package com.galvonex.ui.viewHolder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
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
import com.melvenix.android.ui.view.LoadingFooter.State;
import com.melvenix.android.ui.viewholder.ITopView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.PagingUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.domain.FileTypeData;
import com.galvonex.filemanager.util.DocumentUtils;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogFactory;
import com.galvonex.im.forward.IForwardData;
import com.galvonex.ui.activity.KdFileMainActivity;
import com.galvonex.ui.activity.KdMyFileListActivity;
import com.galvonex.ui.activity.KdNormalFileListActivity;
import com.galvonex.ui.presenter.FileLoadNewPresenter;
import com.galvonex.utils.FilePreviewDelegate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.truba.touchgallery.bean.ImageInfo;

public class KdFileMainViewHolder extends ITopView implements FileLoadNewPresenter.IRequestFileListCallback,
        FileLoadNewPresenter.IGenFileListIdCallback, View.OnClickListener {

    /**
     * Read from the "selectFileMode" extra, defaulting to true. When set, a tap on a plain file
     * toggles its check instead of opening it.
     */
    private boolean selectMode;
    private FileLoadNewPresenter presenter;
    private ShareFileSourceHolder sourceHolder;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    private LoadingFooter loadingFooter;
    private View myFileHeader;
    /**
     * Held weakly so a dismissed dialog can be collected. Request 23 only binds into it while it
     * still exists and is showing.
     */
    private WeakReference<ForwardDialog> forwardDialogRef;
    private String groupId;
    private boolean jumpToChat;
    private boolean fromJs;
    private LinearLayout noFileView;
    private RecyclerView recyclerView;
    private TextView noFileHintText;
    private List<KdFileInfo> selectedList = new ArrayList<>();//当前列表中选中的文件
    private List<KdFileInfo> resultList = new ArrayList<>();//存储最终结果
    /**
     * Files returned by a folder screen under request 22. Each return replaces the whole list
     * rather than adding to it.
     */
    private List<KdFileInfo> dirFiles;
    /**
     * Files returned by the my-file list under request 21. They are also sent back to that screen
     * when it is reopened.
     */
    private List<KdFileInfo> pickedFiles;
    private boolean pptShare;
    private KdFileMainActivity activity;
    /**
     * Per-tab cache of loaded files, next page number and a loaded-all flag, so a tab switch can
     * redraw without a new request.
     */
    private Map<FileType, FileTypeData> typeDataMap;
    /**
     * Starts as TYPE_NONE, which has no entry in typeDataMap. Its only use is to let the first
     * switchTab call pass its same-type check.
     */
    private FileType currentType;

    private TextView myFileTab;
    private TextView shareFileTab;
    private TextView publicFileTab;
    private View myFileUnderline;
    private View shareFileUnderline;
    private View publicFileUnderline;
    private String fromDirName;
    private String fromDirId;

    public enum FileType {
        TYPE_MYFILE,
        TYPE_SHARE_FILE,
        TYPE_PUBLIC_FILE,
        TYPE_NONE,
    }

    /**
     * Wires this holder as both presenter callbacks and copies the launch options from the
     * activity intent. Only the three real tabs get a FileTypeData entry, so TYPE_NONE must never
     * reach a method that looks up typeDataMap.
     */
    public KdFileMainViewHolder(KdFileMainActivity activity) {
        this.activity = activity;
        this.presenter = new FileLoadNewPresenter();
        this.presenter.setRequestFileListCallback(this);
        this.presenter.setGenFileListIdCallback(this);

        selectMode = activity.getIntent().getBooleanExtra("selectFileMode", true);
        pptShare = activity.getIntent().getBooleanExtra("pptShare", false);
        groupId = activity.getIntent().getStringExtra("groupId");
        fromDirName = activity.getIntent().getStringExtra("from_dir_name");
        fromDirId = activity.getIntent().getStringExtra("from_dir_id");
        jumpToChat = activity.getIntent().getBooleanExtra("is_jump_2_chatact", false);
        fromJs = activity.getIntent().getBooleanExtra("extra_from_js", false);
        currentType = FileType.TYPE_NONE;
        sourceHolder = new ShareFileSourceHolder(selectMode);

        typeDataMap = new HashMap<>();
        typeDataMap.put(FileType.TYPE_MYFILE, new FileTypeData());
        typeDataMap.put(FileType.TYPE_SHARE_FILE, new FileTypeData());
        typeDataMap.put(FileType.TYPE_PUBLIC_FILE, new FileTypeData());
    }

    /**
     * Sums the three selection sources. For example, 2 files checked here, 3 returned from a
     * folder and 1 from the my-file list give 6. That total is shown on the send button and passed
     * to child screens.
     */
    private int getTotalCount() {
        int ret = selectedCount;
        ret += dirFiles == null ? 0 : dirFiles.size();//文件夹形式选中的文件数量
        ret += pickedFiles == null ? 0 : pickedFiles.size();//选文件形式选中的文件
        return ret;
    }

    /**
     * Shows a short localized toast through the application context when the presenter reports
     * that a load has started.
     */
    @Override
    public void onLoadStart() {
        ToastUtils.showShortToastText(MelvenixApplication.getContext(), FlutterMultiLangModel.getFormattedText("file_send_error", null));
    }

    /**
     * Inverse of getTypeCode: 1, 2 and 3 map to the three tabs. Any other index falls back to
     * TYPE_MYFILE.
     */
    private FileType typeFromIndex(int index) {
        switch (index) {
            case 1:
                return FileType.TYPE_MYFILE;

            case 2:
                return FileType.TYPE_SHARE_FILE;

            case 3:
                return FileType.TYPE_PUBLIC_FILE;

            default:
                return FileType.TYPE_MYFILE;
        }
    }

    private State getFooterState() {
        return loadingFooter.getState();
    }

    /**
     * Files still in pendingFiles, set aside by dispatchFiles, are joined by whatever the
     * presenter produced. The whole set is then finished. A null or empty reply still finishes
     * with the pending files alone.
     */
    @Override
    public void onFileListGenerated(List<KdFileInfo> fileInfos) {
        if (fileInfos != null && !fileInfos.isEmpty()) {
            pendingFiles.addAll(fileInfos);
        }
        finishWithFiles(pendingFiles);
    }

    /**
     * Results are ignored once the activity is finishing, since the views may be gone.
     */
    @Override
    public void onFileListLoaded(List<KdFileInfo> fileInfos, String requestId, int typeIndex) {
        if (ActivityUtils.isActivityFinishing(this.activity)) {
            return;
        }
        // Every non-empty page is cached for its own tab and advances that tab's page number, even
        // if the user has moved to another tab. Only a page for the visible tab updates the list.
        FileType type = typeFromIndex(typeIndex);
        if (fileInfos != null && !fileInfos.isEmpty()) {
            typeDataMap.get(type).fileInfoList.addAll(fileInfos);
            int pageNum = typeDataMap.get(type).pageNum;
            typeDataMap.get(type).pageNum = ++pageNum;
        }

        if (currentType == type) {
            if (fileInfos != null && !fileInfos.isEmpty()) {
                // Size is taken before the append so the insert range starts at the first new row.
                int count = sourceHolder.size();
                sourceHolder.addFilesOfType(fileInfos, type);
                // A page shorter than the page size of 20 means the server has no more. For
                // example, 13 files end the list without an empty hint, while exactly 20 leave the
                // footer idle for another request.
                if (fileInfos.size() < 20) {
                    markLoadEnd(currentType, false);
                } else {
                    setFooterState(State.Idle);
                }
                // With at least one full page already shown (count 20, 20 new) only rows 20 to 39
                // are announced. Below that the whole adapter is refreshed, which covers the first
                // page replacing a cleared list.
                if (count >= 20) {
                    headerFooterAdapter.notifyItemRangeInserted(count, fileInfos.size());
                } else {
                    headerFooterAdapter.notifyDataSetChanged();
                }
            } else {
                // An empty page ends loading. The empty hint may show, but only if this tab never
                // got a non-empty page.
                markLoadEnd(currentType, true);
            }
        }
    }

    /**
     * Gives 0 for TYPE_MYFILE and TYPE_NONE. showEmptyHint returns before using it for the my-file
     * tab.
     */
    private int getEmptyTextRes(FileType type) {
        int textRes = 0;
        switch (type) {
            case TYPE_SHARE_FILE:
                textRes = R.string.file_no_share_file;
                break;

            case TYPE_PUBLIC_FILE:
                textRes = R.string.file_no_public_file;
                break;

            default:
                break;
        }
        return textRes;
    }

    /**
     * Maps a tab to the numeric type the presenter and KdNormalFileListActivity expect: 1, 2 or 3,
     * with 1 as the fallback.
     */
    private int getTypeCode(FileType type) {
        int typeCode = 1;
        switch (type) {
            case TYPE_MYFILE:
                typeCode = 1;
                break;

            case TYPE_SHARE_FILE:
                typeCode = 2;
                break;

            case TYPE_PUBLIC_FILE:
                typeCode = 3;
                break;

            default:
                typeCode = 1;
                break;
        }
        return typeCode;
    }

    /**
     * A failed request only returns the footer to Idle. pageNum is unchanged, so the next scroll
     * to the bottom asks for the same page again.
     */
    @Override
    public void onFileListError(String errorMsg, int errorType) {
        if (ActivityUtils.isActivityFinishing(this.activity)) return;
        setFooterState(State.Idle);
    }

    /**
     * 打开文件
     */
    private void openFile(KdFileInfo kdFileInfo) {
        // In pptShare mode a file that already has a local copy is returned at once as its path.
        // Otherwise it is previewed under request 20, and onActivityResult passes that preview's
        // result straight back to the caller.
        if (kdFileInfo != null) {
            if (pptShare) {
                String localPath = DocumentUtils.getExistingLocalPath(kdFileInfo);
                if (!StringUtils.isBlank(localPath)) {
                    Intent data = new Intent();
                    data.putExtra("extra_share_file", localPath);
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                } else {
                    previewForResult(kdFileInfo, 20);
                }
            } else {
                // The file-type icon decides the viewer: extensions that map to the image icon
                // open the gallery, everything else opens the previewer.
                int resId = ImageUitls.getFileIcon(kdFileInfo.getFileExt(), false);
                if (resId == R.drawable.v10_file_icon_image) {
                    openImageGallery(kdFileInfo);
                } else {
                    previewFile(kdFileInfo);
                }
            }
        }
    }

    /**
     * 打开文件 调用预览
     */
    private void previewFile(KdFileInfo kdFileInfo) {
        FilePreviewDelegate.previewFileSimple(activity, kdFileInfo);
    }

    /**
     * Opens the previewer so it reports back to the activity with the given request code, carrying
     * the pptShare flag.
     */
    private void previewForResult(KdFileInfo kdFileInfo, int requestCode) {
        FilePreviewDelegate.presentFile(this.activity, null, kdFileInfo, null, null, pptShare, true, requestCode);
    }

    /**
     * 打开查看图片控件
     */
    private void openImageGallery(KdFileInfo kdFileInfo) {
        // The gallery is built from the files currently loaded in the list, not from the server.
        // Images not yet paged in are left out.
        if (sourceHolder.isEmpty()) {
            return;
        }

        ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
        int pos = -1;
        // Collects every image item in list order and records where the tapped file lands among
        // them. For rows [doc, imageA, imageB], tapping imageB gives infos [A, B] and pos 1.
        for (BaseRecyclerSource itemI : sourceHolder.getItems()) {
            KdFileInfo item = ((ShareFileItemSource) itemI).getFile();

            if (item == null) {
                continue;
            }
            int resId = ImageUitls.getFileIcon(item.getFileExt(), false);
            if (resId == R.drawable.v10_file_icon_image) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.idOnServer = item.getFileId();
                // The extension is lowercased so a GIF is flagged regardless of letter case.
                String postfix = item.getFileExt().toLowerCase();
                if (postfix.endsWith("gif")) {
                    imageInfo.isGifType = 1;
                } else {
                    imageInfo.isGifType = 0;
                }

                imageInfo.mSize = item.getFileLength();
                imageInfo.fromServer = 1;
                imageInfo.expireDate = item.getExpireDate();
                infos.add(imageInfo);
                if (kdFileInfo.getFileId().equals(item.getFileId())) {
                    pos = infos.size() - 1;
                }
            }

        }

        // pos stays -1 when the tapped file's id matches no loaded image, and then nothing opens.
        // Otherwise the list is cut to a window around pos by PagingUtil, and the position is
        // looked up again inside that window.
        if (pos >= 0) {
            ArrayList<ImageInfo> pagingInfos = PagingUtil.getNearbyImages(pos, infos);
            int cuPos = PagingUtil.indexOfFile(pagingInfos, kdFileInfo);
            MultiImagesFrameActivity.actionShowImageGallery(activity, "", pagingInfos, cuPos);
        }
    }

    /**
     * Routes taps on list rows by the id of the view tapped, so check icons, thumbnails and the
     * rest of a row behave differently.
     */
    private BaseRecyclerItemHolder.ItemHolderInterface itemListener = new BaseRecyclerItemHolder.ItemHolderInterface() {

        @Override
        public void onItemClick(View view, int position) {
            // Guards against taps on rows beyond the file items, such as positions past the data.
            if (sourceHolder.isEmpty() || position >= sourceHolder.size()) {
                return;
            }
            KdFileInfo info = sourceHolder.getFileAt(position);
            switch (view.getId()) {
                case R.ViewId.item_check:
                case R.ViewId.left_check_icon:
                    toggleSelection(position);
                    break;

                case R.ViewId.item_image:
                    if (info != null) {
                        openFile(info);
                    }
                    break;
                default:
                    if (info != null) {
                        // Folders open a child list under request 22, carrying this tab's type
                        // code, the folder files chosen so far and the running total. The child
                        // can then continue the count and return its selection.
                        if (info.isFolder()) {
                            KdNormalFileListActivity.startForResult(activity,
                                    22, info.getFileName(), info.getTpFileId(), getTypeCode(currentType),
                                    dirFiles, getTotalCount());
                        } else {
                            if (selectMode) {
                                toggleSelection(position);
                            } else {
                                openFile(info);
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Kept in step with selectedList by toggleSelection. It counts only files checked in the lists
     * of this screen.
     */
    private int selectedCount = 0;

    /**
     * Membership is tested with KdFileInfo equality, so a file that equals one already selected is
     * unchecked rather than added twice. The row's checked flag and the send button are updated in
     * the same step.
     */
    private void toggleSelection(int position) {
        KdFileInfo info = sourceHolder.getFileAt(position);
        if (this.selectedList.contains(info)) {
            this.selectedList.remove(info);
            sourceHolder.getItem(position).setChecked(false);
            selectedCount--;
        } else {
            this.selectedList.add(info);
            sourceHolder.getItem(position).setChecked(true);
            selectedCount++;
        }
        updateSendButton(getTotalCount());
    }

    /**
     * Last visible adapter position, recorded in onScrolled and read when scrolling stops to
     * decide whether to load more.
     */
    private int lastVisiblePosition;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // No new request is made while one is in flight or after the tab reached its end.
            State state = getFooterState();
            if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd) {
                return;
            }

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int childCount = layoutManager.getChildCount();
            int itemCount = layoutManager.getItemCount();

            // Another page is requested only when scrolling has come to rest with the last adapter
            // position visible. For example, with 41 items, position 40 must be the last one
            // shown.
            int last = itemCount - 1;
            if (childCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition == last) {
                requestMore(KdFileMainViewHolder.this.currentType);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Without a connection the last visible position is not updated, so it keeps its
            // previous value.
            if (!RuntimeConfig.isConnected()) {
                return;
            }

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                lastVisiblePosition = manager.findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager manager = (GridLayoutManager) layoutManager;
                lastVisiblePosition = manager.findLastVisibleItemPosition();
            }
        }
    };

    private List<KdFileInfo> pendingFiles = new ArrayList<>();
    /**
     * RESULT_OK rebuilds resultList from scratch out of the three selection sources, so repeated
     * confirms do not pile up. RESULT_CANCELED closes the screen. Any other code only refreshes
     * the send button to the current total.
     */
    private void handleResultCode(int resultCode) {
        if (Activity.RESULT_OK == resultCode) {
            resultList.clear();
            resultList.addAll(this.selectedList);

            if (this.dirFiles != null && !this.dirFiles.isEmpty()) {
                resultList.addAll(this.dirFiles);
            }
            if (this.pickedFiles != null && !this.pickedFiles.isEmpty()) {
                resultList.addAll(this.pickedFiles);
            }

            // When the screen was opened from a folder, every chosen file is stamped with that
            // folder id before it is sent on.
            if (!StringUtils.isBlank(fromDirId)) {
                for (KdFileInfo info : resultList) {
                    info.setFolderId(fromDirId);
                }
            }

            dispatchFiles(resultList);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            this.activity.finish();
        } else {
            updateSendButton(getTotalCount());
        }
    }

    /**
     * pageNum goes up only after a non-empty page. A value of 1 therefore means this tab never got
     * any files, which is the only case where the empty hint is shown.
     */
    private void markLoadEnd(FileType type, boolean shouldShowEmpty) {
        setFooterState(State.TheEnd);
        if (1 == typeDataMap.get(type).pageNum && shouldShowEmpty) {
            showEmptyHint();
        }
        typeDataMap.get(type).isLoadAll = true;
    }

    private void requestMore(FileType type) {
        requestPage(type);
    }

    /**
     * pageNum counts from 1, and the request offset is (pageNum - 1) * 20. For example, page 3
     * asks for 20 files starting at 40. At page 1 or below, the shared list is cleared first so
     * the new tab's files do not mix with the old ones.
     */
    private void requestPage(FileType type) {
        setFooterState(State.Loading);
        if (typeDataMap.get(type).pageNum <= 1) {
            sourceHolder.clear();
            headerFooterAdapter.notifyDataSetChanged();
        }
        int currentPage = (typeDataMap.get(type).pageNum - 1) * 20;
        presenter.requestFiles(getTypeCode(type), currentPage, 20);
    }

    /**
     * Folders are dropped. Files with an empty file id are sent to the presenter's updateFileList,
     * and files that have an id wait in pendingFiles. If no file lacks an id, the rest finish at
     * once without another request.
     */
    private void dispatchFiles(List<KdFileInfo> fileInfos) {
        if (fileInfos == null || fileInfos.isEmpty()) {
            return;
        }
        List<KdFileInfo> lostFileList = new ArrayList<>();
        List<KdFileInfo> fileIdList = new ArrayList<>();

        for (KdFileInfo fileInfo : fileInfos) {
            if (fileInfo.isFolder()) {
                continue;
            }
            if (StringUtils.isEmpty(fileInfo.getFileId())) {
                fileIdList.add(fileInfo);
            } else {
                lostFileList.add(fileInfo);
            }
        }

        if (fileIdList.isEmpty()) {
            finishWithFiles(lostFileList);
        } else {
            // pendingFiles is reset before the request so that onFileListGenerated joins the reply
            // only with this dispatch's files.
            pendingFiles.clear();
            pendingFiles.addAll(lostFileList);
            presenter.updateFileList(fileIdList);
        }
    }

    private void finishWithFiles(final List<KdFileInfo> files) {
        // Exactly one of three endings is taken: jump to chat, forward to the group named by
        // "from_group_id", or return the list as this activity's result.
        final String fromGroupId = activity.getIntent().getStringExtra("from_group_id");
        if (jumpToChat) {
            // Before they go to the chat, each file is stamped with the folder id and name the
            // screen was opened from. A missing extra makes these null.
            for (KdFileInfo info : files) {
                info.setFolderId(fromDirId);
                info.setFolderName(fromDirName);
            }
            Intent action = new Intent();
            action.setClass(activity, ChatActivity.class);
            action.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            action.putExtra("groupId", groupId);
            action.putExtra("shareObject", ((Serializable) files));
            // CLEAR_TOP reuses a chat screen already in the back stack and closes the screens
            // above it. Request code 1 is not handled in onActivityResult.
            activity.startActivityForResult(action, 1);
        } else if (!StringUtils.isEmpty(fromGroupId)) {
            Observable<Group> observable = Observable.create(new ObservableOnSubscribe<Group>() {

                @Override
                public void subscribe(ObservableEmitter<Group> emitter) throws Exception {
                    // The group comes from the local cache on the database scheduler. If no group
                    // is found the stream completes without a value, no dialog is shown and the
                    // screen stays open.
                    Group group = Cache.loadGroupById(fromGroupId);
                    if (group != null) {
                        emitter.onNext(group);
                    }
                    emitter.onComplete();
                }
            });
            observable.subscribeOn(OCDSchedulers.getDbScheduler()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Group>() {

                        @Override
                        public void accept(Group t) throws Exception {
                            List<IForwardData> targets = new ArrayList<>();
                            targets.add(t);
                            ArrayList<SendMessageItem> msgs = new ArrayList<>();
                            // Only non-folder files become messages, and files for which ImUtils
                            // builds no item are skipped.
                            for (KdFileInfo file : files) {
                                if (file.isFolder()) continue;
                                SendMessageItem msg = ImUtils.buildFileSendItem(file);
                                if (msg != null) msgs.add(msg);
                            }
                            Intent shareIntent = new Intent();
                            shareIntent.putExtra("BundleShareManyMsgAlone", msgs);
                            // The dialog is opened with request 23, so a later mention result can
                            // be bound to it in onActivityResult.
                            ForwardDialog dialog = ForwardDialogFactory.createForwardDialog(activity, targets, shareIntent, 23);
                            forwardDialogRef = new WeakReference<>(dialog);
                        }
                    });
        } else {
            Intent intent = new Intent();
            intent.putExtra("fileList", (Serializable) files);
            // The caller's "pLink" and "type" extras are echoed back beside the file list, letting
            // it read the result the same way it asked.
            intent.putExtra("pLink", activity.getIntent().getBooleanExtra("pLink", false));
            intent.putExtra("type", activity.getIntent().getStringExtra("type"));
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 20 is a preview or my-file list in pptShare mode, 21 the my-file list, 22
        // a folder list, 23 the forward dialog's mention picker.
        switch (requestCode) {
            case 20:
                this.activity.setResult(resultCode, data);
                this.activity.finish();
                break;

            case 21:
                if (data != null) {
                    // The my-file list returns its whole selection, which replaces pickedFiles
                    // before the result code decides whether to send, close or recount.
                    pickedFiles = (List<KdFileInfo>) data.getExtras().get("fileList");
                }
                handleResultCode(resultCode);
                break;

            case 22:
                if (data != null) {
                    dirFiles = (List<KdFileInfo>) data.getExtras().get("fileList");
                }
                handleResultCode(resultCode);
                break;

            case 23:
                // A mention result goes into the forward dialog only while it is still alive and
                // showing; otherwise it is dropped.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (forwardDialogRef != null && forwardDialogRef.get() != null && forwardDialogRef.get().isShowing()) {
                        forwardDialogRef.get().bindMentionIntent(data);
                    }
                }
                break;
        }
    }

    /**
     * Highlights the chosen tab with its underline and theme color, and shows the my-file shortcut
     * header only on the my-file tab. currentType changes here, before any loading, so callbacks
     * for the old tab are no longer applied to the list.
     */
    private void updateTabs(FileType type) {
        myFileHeader.setVisibility(type == FileType.TYPE_MYFILE ? View.VISIBLE : View.GONE);
        myFileUnderline.setVisibility(type == FileType.TYPE_MYFILE ? View.VISIBLE : View.INVISIBLE);
        shareFileUnderline.setVisibility(type == FileType.TYPE_SHARE_FILE ? View.VISIBLE : View.INVISIBLE);
        publicFileUnderline.setVisibility(type == FileType.TYPE_PUBLIC_FILE ? View.VISIBLE : View.INVISIBLE);
        myFileTab.setTextColor(activity.getResources().getColor(type == FileType.TYPE_MYFILE ? R.color.theme_fc18 : R.color.fc2));
        shareFileTab.setTextColor(activity.getResources().getColor(type == FileType.TYPE_SHARE_FILE ? R.color.theme_fc18 : R.color.fc2));
        publicFileTab.setTextColor(activity.getResources().getColor(type == FileType.TYPE_PUBLIC_FILE ? R.color.theme_fc18 : R.color.fc2));
        currentType = type;
    }

    private void switchTab(FileType type) {
        // On later resumes currentType is already TYPE_MYFILE, so the call from onResume returns
        // here without reloading.
        if (currentType == type) {
            return;
        }
        updateTabs(type);
        // The list view is made visible again because showEmptyHint may have hidden it for the
        // previous tab.
        recyclerView.setVisibility(View.VISIBLE);
        noFileView.setVisibility(View.GONE);

        // A tab with cached files is redrawn from the cache, and selectedList restores its check
        // marks. A tab's end state is reapplied from its stored flag. A tab with no cache restarts
        // at page 1 and makes a request.
        if (!typeDataMap.get(type).fileInfoList.isEmpty()) {
            sourceHolder.clear();
            sourceHolder.addFilesWithFileType(typeDataMap.get(type).fileInfoList, selectedList, type);
            headerFooterAdapter.notifyDataSetChanged();
            if (typeDataMap.get(type).isLoadAll) {
                markLoadEnd(type, false);
            } else {
                setFooterState(State.Idle);
            }
        } else {
            typeDataMap.get(type).pageNum = 1;
            requestPage(type);
        }
    }

    /**
     * The "no more files" text appears only when more than 8 items are listed. Shorter lists end
     * with a blank footer.
     */
    private void setFooterState(State state) {
        loadingFooter.setState(state);
        if (State.TheEnd == state) {
            if (sourceHolder.size() > 8) {
                loadingFooter.setText(FlutterMultiLangModel.getFormattedText("file_chat_nomorefile", null));
            } else {
                loadingFooter.setText("");
            }
        }
    }

    /**
     * The my-file tab never shows the empty view, since its header shortcuts stay useful with no
     * files.
     */
    private void showEmptyHint() {
        if (FileType.TYPE_MYFILE == currentType) {
            return;
        }

        recyclerView.setVisibility(View.GONE);
        noFileView.setVisibility(View.VISIBLE);
        noFileHintText.setText(getEmptyTextRes(currentType));
    }

    /**
     * A zero count disables the title bar's right button and shows the plain label. Otherwise the
     * count is formatted into the label. fromJs picks the "confirm" texts over the "send" texts.
     */
    private void updateSendButton(int selectCount) {
        if (selectCount == 0) {
            activity.getTitleBar().setRightBtnText(FlutterMultiLangModel.getFormattedText(fromJs ? "confirm" : "file_send", null));
            activity.getTitleBar().getTopRightBtn().setEnabled(false);
        } else {
            activity.getTitleBar().setRightBtnText(FlutterMultiLangModel.getFormattedArgs(fromJs ? "file_confirm_size" : "file_send_size", null, selectCount));
            activity.getTitleBar().getTopRightBtn().setEnabled(true);
        }
    }

    @Override
    public void onResume() {
        // Creates the list, adapters, footer and tab views, which everything else uses. The grid
        // has one column, so it lays out as a single list.
        recyclerView =  activity.findViewById(R.ViewId.fileListRv);
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnScrollListener(scrollListener);

        // The adapter is given the source holder's item list, and the header/footer wrapper is
        // what the RecyclerView and the notify calls use.
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(activity, itemListener);
        adapter.setItems(sourceHolder.getItems());
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        loadingFooter = new LoadingFooter(activity, recyclerView);
        loadingFooter.setTextColor(activity.getResources().getColor(R.color.fc2));

        recyclerView.setAdapter(headerFooterAdapter);

        RecyclerViewUtils.addFooterView(recyclerView, loadingFooter.getView());

        myFileHeader = activity.findViewById(R.ViewId.ll_myfile_header);
        myFileHeader.findViewById(R.ViewId.myfile_topc).setVisibility(View.GONE);
        myFileHeader.findViewById(R.ViewId.myfile_firstline).setVisibility(View.GONE);
        myFileHeader.findViewById(R.ViewId.myfile_upload).setOnClickListener(this);
        myFileHeader.findViewById(R.ViewId.myfile_download).setOnClickListener(this);
        myFileHeader.findViewById(R.ViewId.myfile_collection).setOnClickListener(this);
        myFileHeader.findViewById(R.ViewId.item_myfile_upload_icon).setBackgroundResource(R.drawable.folder_icon_upload);
        myFileHeader.findViewById(R.ViewId.item_myfile_download_icon).setBackgroundResource(R.drawable.folder_icon_download);
        myFileHeader.findViewById(R.ViewId.item_myfile_collection_icon).setBackgroundResource(R.drawable.folder_icon_favorite);

        // 隐藏收藏
        myFileHeader.findViewById(R.ViewId.myfile_collection).setVisibility(View.GONE);
        myFileHeader.findViewById(R.ViewId.myfile_collection_above_divider).setVisibility(View.GONE);

        noFileView = activity.findViewById(R.ViewId.fag_nofile_view);
        noFileHintText = activity.findViewById(R.ViewId.no_file_hint_text);

        myFileTab = (TextView) activity.findViewById(R.ViewId.tv_search_myfile);
        shareFileTab = (TextView) activity.findViewById(R.ViewId.tv_search_share_file);
        publicFileTab = (TextView) activity.findViewById(R.ViewId.tv_search_public_file);
        myFileUnderline = activity.findViewById(R.ViewId.myfile_underline);
        shareFileUnderline = activity.findViewById(R.ViewId.share_file_underline);
        publicFileUnderline = activity.findViewById(R.ViewId.public_file_underline);

        myFileTab.setOnClickListener(this);
        shareFileTab.setOnClickListener(this);
        publicFileTab.setOnClickListener(this);

        activity.getTitleBar().setTopRightClickListener(this);
        // The button starts disabled with a zero count, and the my-file tab is opened as the first
        // tab.
        updateSendButton(0);
        switchTab(FileType.TYPE_MYFILE);
    }

    /**
     * Opens the my-file list with the current options, earlier picks and running total. In
     * pptShare mode it uses request 20 so its result goes straight back to the caller; otherwise
     * request 21 merges its picks here.
     */
    private void openMyFileList(String titleName) {
        Intent action = new Intent(activity, KdMyFileListActivity.class);
        action.putExtra("titleName", titleName);
        action.putExtra("extra_from_js", fromJs);
        action.putExtra("extra_show_secfile", true);
        action.putExtra("pptShare", pptShare);
        action.putExtra("selectFileMode", selectMode);
        action.putExtra("fileList", (Serializable) pickedFiles);
        action.putExtra("selectSize", getTotalCount());
        if (pptShare) {
            activity.startActivityForResult(action, 20);
        } else {
            activity.startActivityForResult(action, 21);
        }
    }

    /**
     * The title bar's right button confirms the current selection as if a child screen had
     * returned RESULT_OK. The tab labels switch tabs, and each header shortcut opens the my-file
     * list with its own title and report event.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.ViewId.btn_right:
                handleResultCode(Activity.RESULT_OK);
                break;

            case R.ViewId.tv_search_myfile:
                switchTab(FileType.TYPE_MYFILE);
                break;

            case R.ViewId.tv_search_share_file:
                switchTab(FileType.TYPE_SHARE_FILE);
                break;

            case R.ViewId.tv_search_public_file:
                switchTab(FileType.TYPE_PUBLIC_FILE);
                break;

            case R.ViewId.myfile_upload:
                openMyFileList(FlutterMultiLangModel.getFormattedText("myfile_upload_byme", null));
                TrackUtil.logReport("myfile_upload");
                break;

            case R.ViewId.myfile_download:
                openMyFileList(FlutterMultiLangModel.getFormattedText("myfile_download_byme", null));
                TrackUtil.logReport("myfile_download");
                break;

            case R.ViewId.myfile_collection:
                openMyFileList(FlutterMultiLangModel.getFormattedText("myfile_collection_byme", null));
                TrackUtil.logReport("myfile_favorite");
                break;

            default:
                break;
        }
    }
}
