/*
 * Runs the file list of one group-chat folder: files are requested page by page through
 * DirectoryDetailPresenter and shown in a RecyclerView with one header and a loading footer. The
 * host calls initViews first, which binds the views and starts page 0. Presenter callbacks then
 * fill fileSourceHolder and set the footer state, and the scroll listener asks for the next page
 * once the footer is reached. Taps preview files, open an image gallery, list one owner's files or
 * open a per-file menu. A bulk mode from the title-bar popup selects up to ten files to move,
 * delete or forward, and child screens report back through onActivityResult under codes 99, 100
 * and 101.
 */
package com.melvenix.android.ui.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dailog.GroupFilePopUpWindow;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewUtils;
import com.melvenix.android.ui.baseview.impl.ChatFileMenuDialog;
import com.melvenix.android.ui.baseview.impl.StatusPopWindowItem;
import com.melvenix.android.ui.itemSource.BaseRecyclerSource;
import com.melvenix.android.ui.itemSource.ChatFileItemSource;
import com.melvenix.android.ui.itemSource.ChatFileSourceHolder;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewmodel.DirectoryDetailPresenter;
import com.melvenix.android.ui.viewmodel.FileLoadPresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.KdFileInfoUtil;
import com.melvenix.android.util.PagingUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.message.DirectoryDetailRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.ChooseDirectoryActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.chatfile.history.myallfile.MyAllFilesActivity;
import com.galvonex.chatfile.ui.FolderDetailActivity;
import com.galvonex.im.chat.utils.ChatDialogUtils;
import com.galvonex.ui.activity.KdFileMainActivity;
import com.galvonex.upm.UPMPermUtil;
import com.galvonex.utils.FilePreviewDelegate;
import com.galvonex.utils.GroupUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * The view holder for one folder of group files. It is bound to a FolderDetailActivity, and it is
 * that activity's title bar, views and result that it reads and changes.
 */
@Deprecated
public class ChatDirectoryDetailViewHolder extends ITopView
        implements DirectoryDetailPresenter.IRequestFileListCallback<List<KdFileInfo>>, View.OnClickListener {


    /**
     * Reserves a gap below list entries and paints a divider drawable into that gap. The first and
     * last entries are left without one.
     */
    public static class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

        private int dividerSize;
        private Drawable divider;

        public DividerGridItemDecoration(Context context, int resId, int dividerSize) {
            divider = context.getResources().getDrawable(resId);
            this.dividerSize = dividerSize;
        }

        public void drawHorizontal(Canvas c, RecyclerView parent) {
            final int childCount = parent.getChildCount();
            // The loop runs from child index 1 up to, but not including, the last attached child.
            // So the first and last views currently laid out get no divider. These are indices
            // among the attached children, not adapter positions.
            for (int i = 1; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                final int left = child.getLeft() - params.leftMargin;
                // The strip's right edge is pushed out by the drawable's intrinsic width, so it
                // runs slightly past the child's right margin.
                final int right = child.getRight() + params.rightMargin
                        + divider.getIntrinsicWidth();
                // The strip starts at the child's bottom plus its bottom margin. That is the top
                // of the gap reserved in getItemOffsets, and its height is the drawable's
                // intrinsic height.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // The count comes from the attached adapter, which in this screen is the
            // header-and-footer wrapper. For example, with 23 adapter entries, positions 0 and 22
            // get no gap and positions 1 to 21 each get one divider height below them.
            int childSize = parent.getAdapter().getItemCount();
            if (itemPosition == 0 || itemPosition + 1 == childSize)
                return;
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Drawing is done before the children, so the divider is painted beneath the item
            // views in the gap that the offsets left open.
            drawHorizontal(c, parent);
        }
    }

    /**
     * Number of files asked for per request. A page is requested at offset page times 21, so page
     * 2 asks for files 42 to 62. A reply shorter than 21 is taken as the last page.
     */
    private final int pageSize = 21;
    /**
     * The footer shows its no-more-files text only when more than this many entries are loaded.
     * Below that the end text is blanked, so a short list doesn't show an end notice.
     */
    private final int noMoreThreshold = 8;
    /**
     * Number of the next page to request. loadPage uses it, and onFileListLoaded increments it
     * after each reply, empty or not. Setting it to 0 restarts paging from the first page.
     */
    private int pageIndex = 0;
    /**
     * Set to false after the first reply, so only that reply may replace the folder id and title
     * with the values the server returned.
     */
    private boolean firstLoad = true;

    private FolderDetailActivity activity;
    private GroupFilePopUpWindow popUpWindow;

    private String groupId;// 群id
    /**
     * When true, bulk delete and bulk move act on every selected file and the per-file menu offers
     * delete and move for everyone's files. When false, only files owned by the current user are
     * acted on.
     */
    private final boolean canManage;// 是否有管理权限
    /**
     * While this is 1, a tap on a file toggles its selection, a tap on a folder is ignored, and no
     * other tap action runs.
     */
    private int selectMode = 0;// 标识选择的模式,0普通模式,1 多选模式
    private String directoryId;
    private String directoryName;

    private DirectoryDetailPresenter presenter;
    /**
     * When non-empty, showFileList rebuilds the list from this list instead of requesting page 0.
     * resetAndReload empties it before switching folders.
     */
    private List<KdFileInfo> fileList = new ArrayList<KdFileInfo>();
    /**
     * This same list instance is handed to fileSourceHolder in initViews. toggleSelection caps it
     * at ten entries, and it is cleared only when select mode is entered, not when it is left.
     */
    private List<KdFileInfo> selectedFiles = new ArrayList<>();

    private LoadingFooter loadingFooter;
    /**
     * Receives taps on list rows and on their child views from RecyclerViewAdapter. Position is
     * the source index used with fileSourceHolder.
     */
    private BaseRecyclerItemHolder.ItemHolderInterface itemHolderCallback = new BaseRecyclerItemHolder.ItemHolderInterface() {
        @Override
        public void onItemClick(View view, int position) {

            // Select mode takes over all taps. Folders cannot be selected, so a tap on a folder
            // does nothing.
            if (selectMode == 1) {
                if (fileSourceHolder.getFileInfo(position).isFolder()) {
                    return;
                } else {
                    toggleSelection(position);
                    return;
                }
            }

            // In normal mode the action depends on which view of the row was hit: the row body or
            // thumbnail opens the file, the owner label opens that owner's files, and the right
            // icon opens the file menu.
            switch (view.getId()) {
                case R.id.common_list_item:
                    openFile(fileSourceHolder.getFileInfo(position));
                    break;
                case R.id.tv_fileowner:
                    onFileOwnerSelected(fileSourceHolder.getFileInfo(position));
                    startOwnerFilesActivity(fileSourceHolder.getFileInfo(position));
                    break;
                case R.id.right_icon:
                    TrackUtil.reportSimpleEvent("groupfile_file_detail");
                    buildFileMenu(position);
                    break;
                case R.id.item_image:
                    openFile(fileSourceHolder.getFileInfo(position));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Tracks whether the title bar is in bulk-operation state. handleBack reads it to decide
     * between leaving that state and closing the activity.
     */
    private boolean batchMode = false;// 多选模式

    private TextView uploadFileView;// 上传按钮
    private LinearLayout noFileView;// 无文件提示
    private LinearLayout contentLayout;

    private RecyclerView fileListView;// 文件列表
    private RecyclerView.ItemDecoration itemDecoration;
    private GridLayoutManager gridLayoutManager;

    private HeaderAndFooterRecyclerViewAdapter adapter;

    private View headerContentView;// listview头部view
    private View addDirectoryView;// 新建目录view

    private LinearLayout bottomLayout;// 底部toolbar
    private LinearLayout moveButton, deleteButton, forwardButton;
    private View dividerLine;
    private View fileSpacer;

    private View deleteImageView, sendMsgView, forwardImageView;// 删除，发送，和转发按钮

    /**
     * Set only when a move returns successfully through request 101. If it is true when the screen
     * is closed from normal mode, the activity finishes with RESULT_OK.
     */
    private boolean resultChanged = false;
    /**
     * Ensures the two-entry popup (upload plus bulk operation) is installed once, on the first
     * reply that contains files. Until then the title-bar popup offers only upload.
     */
    private boolean moreMenuShown = false;

    public ChatDirectoryDetailViewHolder(FolderDetailActivity activity, String directoryId,
                                         String directoryName, String groupId,
                                         boolean canManage) {
        // The popup and the presenter are set up here, before any view exists. Nothing touching
        // views may run until initViews has been called.
        this.popUpWindow = GroupFilePopUpWindow.create(activity);
        this.activity = activity;
        this.groupId = groupId;
        this.directoryId = directoryId;
        this.directoryName = directoryName;
        this.canManage = canManage;
        presenter = new DirectoryDetailPresenter();
        presenter.setRequestCallback(this);
        presenter.setTipsCallback(new FileLoadPresenter.IRequestTips() {
            @Override
            public void onTipResult(int status, String tip, KdFileInfo fileInfo) {
                ToastUtils.showShortToastText(activity, tip);
                activity.setResult(Activity.RESULT_OK);
                reloadFirstPage();
            }

            @Override
            public void showToast(String msg) {
                ToastUtils.showShortToastText(activity, msg);
            }
        });

        // The span lookup makes the header and footer take the full row and gives every file entry
        // one span. It reads adapter only when layout asks, so adapter must be assigned before the
        // list is laid out with this manager.
        gridLayoutManager = new GridLayoutManager(this.activity, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                if (adapter.isHeader(position) || adapter.isFooter(position)) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });

        // The divider drawable's own intrinsic size decides the gap and the strip height. The 4dp
        // value is converted to pixels and kept only in the decoration's field.
        itemDecoration = new ChatDirectoryDetailViewHolder.DividerGridItemDecoration(activity,
                R.drawable.bg_listview_diver_v10, DensityUtil.dip2px(activity, 4.0f));
    }

    /**
     * Adds or removes the file at position from the selection, keeps the bottom buttons and the
     * row's check state in step, then rewrites the title with the new count.
     */
    private void toggleSelection(int position) {
        KdFileInfo fileInfo = fileSourceHolder.getFileInfo(position);
        if (selectedFiles.contains(fileInfo)) {
            selectedFiles.remove(fileInfo);
            updateButtonsEnabled();
            fileSourceHolder.getItemSource(position).setChecked(false);
        } else {
            // The limit is checked before adding, so the selection never goes past ten. A tap on
            // an eleventh file shows a toast and changes nothing, while removal is always allowed.
            if (10 == selectedFiles.size()) {
                ToastUtils.showShortToastById(activity, R.string.choose_at_most_10);
                return;
            }
            selectedFiles.add(fileInfo);
            updateButtonsEnabled();
            fileSourceHolder.getItemSource(position).setChecked(true);
        }
        // The title becomes "选择" followed by the count and "项". For example, three files give
        // "选择3项", and an empty selection gives just "选择".
        String countInfo = selectedFiles.size() > 0 ? selectedFiles.size() + "项" : "";
        activity.getTitleBar().setTopTitle("选择" + countInfo);
        refreshList();
    }

    /**
     * Shows the list area and either starts paging from page 0 when fileList is empty, or rebuilds
     * the entries from fileList and restores the footer without a request.
     */
    private void showFileList() {
        contentLayout.setVisibility(View.VISIBLE);
        noFileView.setVisibility(View.GONE);

        fileListView.setLayoutManager(gridLayoutManager);

        if (fileList == null || fileList.isEmpty()) {
            pageIndex = 0;
            loadPage(pageIndex);

        } else {// 如果已经有文件列表,直接显示出来
            fileSourceHolder.clear();
            fileSourceHolder.addFiles(fileList, false, canManage);
            refreshList();
            // A list that had already reached its end gets the end footer again. The false
            // argument keeps the empty view from appearing over a list that has files.
            if (loadEnd) {
                setLoadEnd(false);
            } else {
                updateFooter(LoadingFooter.State.Idle);
            }
        }
    }

    /**
     * Sets the footer state. For the end state it also picks the text from the loaded count: with
     * 12 entries the no-more-files text appears, with 5 the text is blank.
     */
    private void updateFooter(LoadingFooter.State state) {
        loadingFooter.setState(state);
        if (LoadingFooter.State.TheEnd == state) {
            if (fileSourceHolder.getCount() > noMoreThreshold) {
                loadingFooter.setTextRes(R.string.file_chat_nomorefile);
            } else {
                loadingFooter.setText("");
            }
        }
    }


    private void showEmptyView() {
        contentLayout.setVisibility(View.GONE);
        noFileView.setVisibility(View.VISIBLE);
        uploadFileView.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding the bar also hides the spacer under the list. Showing it makes both visible and
     * slides the bar in with the dialog enter animation.
     */
    private void setBottomBarVisible(boolean visible) {
        if (!visible) {
            bottomLayout.setVisibility(View.GONE);
            fileSpacer.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            fileSpacer.setVisibility(View.VISIBLE);
            Animation slideIn = AnimationUtils.loadAnimation(activity, R.anim.dialog_enter);
            bottomLayout.startAnimation(slideIn);
        }
    }

    /**
     * Builds the labels for the per-file menu. The first label is always present and cancel is
     * always last, with delete and move in between only for managers or the file's owner. A
     * non-manager opening someone else's file therefore sees two entries.
     */
    private void buildFileMenu(int position) {
        final KdFileInfo selectedFile = fileSourceHolder.getFileInfo(position);
        List<String> labels = new ArrayList<String>();
        labels.add(AndroidUtils.getStringRes(R.string.ext_498));
        boolean isMine = selectedFile.getOwnerId().equals(Me.get().getUserId());
        if (canManage || isMine) {
            labels.add(AndroidUtils.getStringRes(R.string.delete));
            labels.add(AndroidUtils.getStringRes(R.string.move));
        }
        labels.add(AndroidUtils.getStringRes(R.string.cancel));
        final String[] items = labels.toArray(new String[labels.size()]);

        ChatFileMenuDialog.showFileMenu(activity, items, selectedFile, groupId,
                selectedFile.getFolderId(), new ChatFileMenuDialog.CallBack() {
                    @Override
                    public void onRename(String name) {

                    }

                    @Override
                    public void onDelete(KdFileInfo fileInfo) {
                        deleteSingleFile(fileInfo);
                    }
                });
    }

    /**
     * In bulk mode, leaves that mode: it restores the back icon, the right button and the folder
     * title, and drops select mode. Otherwise it closes the screen, reporting RESULT_OK if a move
     * changed anything.
     */
    private void handleBack() {
        if (batchMode) {
            batchMode = false;
            activity.getTitleBar().setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
            activity.getTitleBar().setRightBtnStatus(View.VISIBLE);
            activity.getTitleBar().setTopTitle(directoryName);
            setSelectMode(false);
        } else {
            if (resultChanged) {
                activity.setResult(Activity.RESULT_OK);
            }
            activity.finish();
        }
    }

    /**
     * Every bulk-action control, including the bar itself, is enabled exactly when at least one
     * file is selected.
     */
    private void updateButtonsEnabled() {
        bottomLayout.setEnabled(selectedFiles.size() > 0);
        deleteImageView.setEnabled(selectedFiles.size() > 0);
        sendMsgView.setEnabled(selectedFiles.size() > 0);
        forwardImageView.setEnabled(selectedFiles.size() > 0);

        forwardButton.setEnabled(selectedFiles.size() > 0);
        moveButton.setEnabled(selectedFiles.size() > 0);
        deleteButton.setEnabled(selectedFiles.size() > 0);
    }

    /**
     * True as soon as any selected file's owner id equals the current user's id. It decides
     * whether a non-manager gets a partial-action dialog or a refusal.
     */
    private boolean hasOwnFiles() {
        for (KdFileInfo fileInfo : selectedFiles) {
            String ownerId = fileInfo.getOwnerId();
            if (ownerId.equals(Me.get().getUserId())) {
                return true;
            }
        }
        return false;
    }

    private void deleteSingleFile(KdFileInfo fileInfo) {
        List<KdFileInfo> list = new ArrayList<KdFileInfo>();
        list.add(fileInfo);
        presenter.deleteFiles(groupId, list);
    }

    /**
     * Asks for confirmation and deletes the selection. Managers delete every selected file, and
     * non-managers delete only their own files. Every button in every dialog ends by calling
     * handleBack, so bulk mode is left whichever choice is made.
     */
    private void confirmDelete() {
        if (canManage) {
            DialogFactory.createNormalDialogWithTitle(activity, null,
                    AndroidUtils.getStringRes(R.string.tips_group_file_sure_delete),
                    AndroidUtils.getStringRes(R.string.cancel), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            handleBack();
                        }
                    }, AndroidUtils.getStringRes(R.string.confirm), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            List<KdFileInfo> ownerFiles = new ArrayList<KdFileInfo>();
                            for (KdFileInfo fileInfo : selectedFiles) {
                                String ownerId = fileInfo.getOwnerId();
                                if (ownerId.equals(Me.get().getUserId())) {
                                    ownerFiles.add(fileInfo);
                                }
                            }
                            // The request is handed to the presenter, and handleBack runs right
                            // after without waiting for the reply. The list refresh comes later,
                            // through the tips callback.
                            presenter.deleteFiles(groupId, selectedFiles);
                            handleBack();
                        }
                    }
            );
        } else {
            // A non-manager who owns some selected files is warned that only part may be deleted.
            // Confirming sends only the files they own.
            if (hasOwnFiles()) {

                DialogFactory.createNormalDialogWithTitle(activity, null,
                        AndroidUtils.getStringRes(R.string.tips_group_file_delete_maybe_without_permission),
                        AndroidUtils.getStringRes(R.string.cancel), new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                handleBack();
                            }
                        }, AndroidUtils.getStringRes(R.string.confirm), new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                List<KdFileInfo> ownerFiles = new ArrayList<KdFileInfo>();
                                for (KdFileInfo fileInfo : selectedFiles) {
                                    String ownerId = fileInfo.getOwnerId();
                                    if (ownerId.equals(Me.get().getUserId())) {
                                        ownerFiles.add(fileInfo);
                                    }
                                }
                                presenter.deleteFiles(groupId, ownerFiles);
                                handleBack();
                            }
                        }
                );

            } else {
                // A non-manager who owns none of the selected files gets a single-button notice,
                // and nothing is deleted.
                DialogFactory.createSimpleDialog(activity, null,
                        AndroidUtils.getStringRes(R.string.tips_group_file_delete_without_own_files),
                        AndroidUtils.getStringRes(R.string.confirm), new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                handleBack();
                            }
                        });
            }
        }
    }

    private void openFile(KdFileInfo file) {
        if (file == null) {
            return;
        }
        previewFile(file, false);
    }

    private KdFileInfo setGroupIdOnFile(KdFileInfo fileInfo) {
        fileInfo.setGroupId(groupId);
        return fileInfo;
    }

    /**
     * Images that are not opened through the open-with path go to the in-app gallery after a
     * permission check. Everything else goes to the generic previewer. A file counts as an image
     * when its extension maps to the generic image icon.
     */
    private void previewFile(KdFileInfo file, boolean fromOpenWay) {
        if (file == null) {
            return;
        }
        int imageResId = ImageUitls.getFileIcon(file.getFileExt(), false);
        if (!fromOpenWay && imageResId == R.drawable.v10_file_icon_image) {
            checkPermissionAndPreview(file);
        } else {
            openFilePreview(file, fromOpenWay);
        }
    }

    /**
     * Stamps the group id on the file before handing it to FilePreviewDelegate. The request code
     * 99 makes onActivityResult refresh the list when the preview returns.
     */
    private void openFilePreview(KdFileInfo file, boolean fromOpenWay) {
        file = setGroupIdOnFile(file);
        FilePreviewDelegate.presentFile(activity, null, file, "fromwheremsgvalue", null, false, fromOpenWay, 99);
    }

    /**
     * Without picture permission, a guide dialog with a localized message is shown and the gallery
     * is not opened.
     */
    private void checkPermissionAndPreview(KdFileInfo file) {
        boolean open = UPMPermUtil.hasPicture();
        if (!open) {
            ChatDialogUtils.showNoPermissionGuide(activity, FlutterMultiLangModel.getText("image_no_permission", null));
            return;
        }
        showImageGallery(file);
    }

    /**
     * 查看某个owner的所有文件
     */
    private void startOwnerFilesActivity(KdFileInfo selectedFile) {
        // Opens the list of all files that the chosen file's owner shared in this group, passing
        // the group id, owner name and owner id as extras.
        Intent intent = new Intent(activity, MyAllFilesActivity.class);
        intent.putExtra("extra_groupid", groupId);
        intent.putExtra("extra_user_name", selectedFile.getOwnerName());
        intent.putExtra("extra_user_id", selectedFile.getOwnerId());
        activity.startActivity(intent);
    }

    private void onFileOwnerSelected(KdFileInfo selectedFile) {

    }

    /**
     * Requests the page numbered by the pageIndex field, which onFileListLoaded has already moved
     * past the last page received.
     */
    private void reloadPage(int index) {
        loadPage(pageIndex);
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Cancels any folder request still running, so no reply arrives after the screen is gone.
        presenter.cancelLoad();
    }

    /**
     * Positions are positions in the header-and-footer adapter, where position 0 is the header.
     * Callers therefore pass the source index plus one.
     */
    public void notifyItemsInserted(int position, int itemCount) {
        adapter.notifyItemRangeInserted(position, itemCount);
    }

    public void setDirectoryId(String directoryId) {
        this.directoryId = directoryId;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    public void showToast(String msg) {
        ToastUtils.showShortToastText(activity, msg);
    }

    /**
     * Marks the list as fully loaded and shows the end footer. The empty view is shown only when
     * refreshView is true and no page has been counted yet. An empty reply to page 0 shows it; an
     * empty reply to page 3 only shows the end footer.
     */
    private void setLoadEnd(boolean refreshView) {

        updateFooter(LoadingFooter.State.TheEnd);
        if (pageIndex == 0 && refreshView) {
            showEmptyView();
        }
        loadEnd = true;
    }


    /**
     * Collects each file's id and message id into parallel arrays, so index i in both refers to
     * the same file. It then opens the folder chooser under request 101, whose result
     * onActivityResult handles. An empty list opens nothing.
     */
    private void startMoveActivity(List<KdFileInfo> selectedFiles) {
        int length = selectedFiles.size();
        if (length == 0) {
            return;
        }
        String[] moveIds = new String[length];
        String[] discussIds = new String[selectedFiles.size()];
        for (int i = 0; i < selectedFiles.size(); i++) {
            moveIds[i] = selectedFiles.get(i).getFileId();
            discussIds[i] = selectedFiles.get(i).getMsgId();
        }

        TrackUtil.reportSimpleEvent("groupfile_batch_move");
        ChooseDirectoryActivity.start(activity, moveIds, groupId, discussIds, false, 101);
    }


    /**
     * Managers go straight to the folder chooser with the whole selection. Non-managers with their
     * own files are asked to confirm and move only those files, and those without own files get a
     * notice. Each path leaves bulk mode through handleBack.
     */
    private void confirmMove() {
        if (canManage) {
            startMoveActivity(selectedFiles);
            handleBack();
        } else {
            if (hasOwnFiles()) {

                DialogFactory.createNormalDialogWithTitle(activity, null,
                        AndroidUtils.getStringRes(R.string.tips_group_file_move_maybe_without_permission),
                        AndroidUtils.getStringRes(R.string.cancel), new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                handleBack();
                            }
                        }, AndroidUtils.getStringRes(R.string.confirm), new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                List<KdFileInfo> ownerFiles = new ArrayList<KdFileInfo>();
                                for (KdFileInfo fileInfo : selectedFiles) {
                                    String ownerId = fileInfo.getOwnerId();
                                    if (ownerId.equals(Me.get().getUserId())) {
                                        ownerFiles.add(fileInfo);
                                    }
                                }
                                startMoveActivity(ownerFiles);
                                handleBack();
                            }
                        }
                );

            } else {
                DialogFactory.createSimpleDialog(activity, null,
                        AndroidUtils.getStringRes(R.string.tips_group_file_move_without_own_files),
                        AndroidUtils.getStringRes(R.string.confirm), new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                handleBack();
                            }
                        });
            }
        }
    }

    private LoadingFooter.State getFooterState() {
        return loadingFooter.getState();
    }

    /**
     * Drives paging. onScrolled records the last visible adapter position, and
     * onScrollStateChanged requests the next page when scrolling stops with the last entry, the
     * footer, in view.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // No request is made while one is in flight or after the last page, so a scroll stop
            // cannot start duplicate or pointless loads.
            if (getFooterState() == LoadingFooter.State.Loading
                    || getFooterState() == LoadingFooter.State.TheEnd) {
                return;
            }
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

            int visibleItemCount = manager.getChildCount();
            int totalItemCount = manager.getItemCount();

            // The last adapter position belongs to the loading footer, so it being visible means
            // the user has scrolled to the very bottom.
            int lastItemPosition = totalItemCount - 1;

            // 滚动停止且最后一项可见时加载下一页
            if (visibleItemCount > 0
                    && newState == RecyclerView.SCROLL_STATE_IDLE
                    && (lastVisiblePosition == lastItemPosition)) {
                reloadPage(pageIndex);
            }

        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            // While offline the recorded position is not updated, so a scroll stop cannot match
            // the bottom and no page is requested.
            if (!RuntimeConfig.isConnected()) {
                return;
            }

            RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
            // GridLayoutManager is a subclass of LinearLayoutManager, so the first branch also
            // covers the grid manager used in this screen.
            if (layoutManager instanceof LinearLayoutManager) {
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
        }
    };


    /**
     * Last visible adapter position, including the header and footer. It is written by onScrolled
     * and read when scrolling stops.
     */
    private int lastVisiblePosition;
    /**
     * Set by setLoadEnd once a short or empty page arrives. showFileList reads it when rebuilding
     * from fileList, to choose between the end and idle footers.
     */
    private boolean loadEnd;

    /**
     * Opens the gallery on the tapped image among all image files loaded so far. For example, with
     * the loaded entries [doc, image A, doc, image B] and B tapped, the gallery list is [A, B] and
     * clickIndex is 1.
     */
    private void showImageGallery(final KdFileInfo selectedFile) {
        if (fileSourceHolder.isEmpty()) {
            return;
        }
        ArrayList<ImageInfo> imageInfoList = new ArrayList<>();

        // Stays -1 when the tapped file is not found among the loaded images. In that case no
        // gallery is opened.
        int clickIndex = -1;
        for (BaseRecyclerSource source : fileSourceHolder.getSources()) {
            ChatFileItemSource fileSource = (ChatFileItemSource) source;
            KdFileInfo fileInfo = fileSource.getFile();
            int imageResId = ImageUitls.getFileIcon(fileInfo.getFileExt(), false);

            if (imageResId == R.drawable.v10_file_icon_image) {

                // Every image takes its encryption flag from its own entry.
                ImageInfo imageInfo = KdFileInfoUtil.toImageInfo(fileInfo, fileInfo.isEncrypted());
                imageInfoList.add(imageInfo);

                if (selectedFile.getFileId().equals(fileInfo.getFileId())) {
                    clickIndex = imageInfoList.size() - 1;
                }
            }
        }

        // PagingUtil.getNearbyImages receives the tapped index and the full image list. The tapped
        // file is then looked up again in the returned list, so the starting position matches that
        // list and not the full one.
        if (clickIndex >= 0) {
            ArrayList<ImageInfo> imageInfos = PagingUtil.getNearbyImages(clickIndex, imageInfoList);
            int imagePosition = PagingUtil.indexOfFile(imageInfos, selectedFile);
            // The last argument is false for groups that GroupUtils reports as special.
            MultiImagesFrameActivity.actionShowImageGallery(activity, "", imageInfos, imagePosition, !GroupUtils.isSpecialGroup(groupId));
        }
    }


    /**
     * Holds the list entries that RecyclerViewAdapter shows. It is created in initViews, so any
     * method that uses it needs initViews to have run.
     */
    private ChatFileSourceHolder fileSourceHolder;

    /*
     * 初始化界面
     * */
    public void initViews() {
        // Binds every view, builds the adapter chain with its header and footer, starts the first
        // load and sets up the title bar. This must be called once before any other method that
        // touches views.
        contentLayout = (LinearLayout) activity.findViewById(R.id.content_layout);// 内容区域
        noFileView = (LinearLayout) activity.findViewById(R.id.fag_nofile_view);
        bottomLayout = (LinearLayout) activity.findViewById(R.id.bottom_ll);
        fileSpacer = activity.findViewById(R.id.fileSpacer);
        moveButton = (LinearLayout) activity.findViewById(R.id.move_btn);
        deleteButton = (LinearLayout) activity.findViewById(R.id.delete_btn);
        forwardButton = (LinearLayout) activity.findViewById(R.id.forward_btn);
        dividerLine = activity.findViewById(R.id.divider_line);
        deleteImageView = activity.findViewById(R.id.img_delete);
        sendMsgView = activity.findViewById(R.id.im_sendmsg);
        forwardImageView = activity.findViewById(R.id.iv_forward);

        fileListView = (RecyclerView) activity.findViewById(R.id.fileListRv);
        fileListView.setOnScrollListener(scrollListener);
        fileListView.addItemDecoration(itemDecoration);

        // A new manager replaces the constructor's one here. With one span, every entry takes a
        // full row, so the files show as a single column.
        gridLayoutManager = new GridLayoutManager(activity, 3);
        gridLayoutManager.setSpanCount(1);
        fileListView.setLayoutManager(gridLayoutManager);
        this.fileSourceHolder = new ChatFileSourceHolder();
        fileSourceHolder.setSelectedFiles(selectedFiles);
        // RecyclerViewAdapter is given the holder's source list, and the header-and-footer adapter
        // wraps it. That wrapper is why adapter positions sit one above source indices.
        RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(activity, itemHolderCallback);
        recyclerViewAdapter.setItems(fileSourceHolder.getSources());
        adapter = new HeaderAndFooterRecyclerViewAdapter(recyclerViewAdapter);

        loadingFooter = new LoadingFooter(activity);
        loadingFooter.setTextColor(activity.getResources().getColor(R.color.fc2));

        View headerView = LayoutInflater.from(activity).inflate(R.layout.act_chatfile_listview_head, null);
        headerContentView = headerView.findViewById(R.id.header_content);
        addDirectoryView = headerView.findViewById(R.id.item_add_directory);

        fileListView.setAdapter(adapter);
        RecyclerViewUtils.addHeaderView(fileListView, headerView);
        RecyclerViewUtils.addFooterView(fileListView, loadingFooter.getView());
        // With item animations off, the frequent notifyDataSetChanged calls redraw the list
        // without running change animations.
        fileListView.setItemAnimator(null);

        uploadFileView = (TextView) activity.findViewById(R.id.tv_uploadfile);// 上传文件
        uploadFileView.setOnClickListener(this);
        addDirectoryView.setOnClickListener(this);
        moveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        gridLayoutManager.setSpanCount(1);
        // The load is started before the title bar is set up. setupTitleBar then installs the
        // upload-only popup.
        showFileList();
        setupTitleBar();
    }

    /**
     * Restarts paging from page 0 by way of showFileList.
     */
    public void reloadFirstPage() {
        pageIndex = 0;
        showFileList();
    }

    /**
     * Emptying fileList makes showFileList request page 0 of the current directoryId. This is how
     * the screen switches to a folder chosen after a move.
     */
    public void resetAndReload() {
        activity.getTitleBar().setTopTitle(directoryName);
        fileList.clear();
        reloadFirstPage();
    }

    /**
     * The footer enters the loading state before the request, which makes the scroll listener
     * ignore further scroll stops until the reply. Page 0 or below also clears the loaded entries.
     * The reply comes back through onFileListLoaded or onLoadEmpty.
     */
    public void loadPage(int page) {
        updateFooter(LoadingFooter.State.Loading);
        if (page <= 0) {
            fileSourceHolder.clear();
            refreshList();
        }
        DirectoryDetailRequest request = new DirectoryDetailRequest();
        request.folderId = directoryId;
        request.groupId = groupId;
        // Offset and count follow pageSize: page 1 asks for 21 files starting at index 21.
        request.offset = page * pageSize;
        request.count = pageSize;
        presenter.loadFolder(request, 101);
    }

    /**
     * Entering select mode starts from an empty selection with all check marks cleared. Leaving it
     * keeps the selection list as it is. In both cases the holder's mode, the list and the bottom
     * bar follow the flag.
     */
    public void setSelectMode(boolean toggle) {
        selectMode = toggle ? 1 : 0;
        if (toggle) {
            selectedFiles.clear();
            updateButtonsEnabled();
            fileSourceHolder.clearChecked();
        }
        fileSourceHolder.setSelectMode(toggle);
        adapter.notifyDataSetChanged();
        setBottomBarVisible(toggle);
    }

    /**
     * Presenter callback for an empty folder. It shows the end footer and the empty view whatever
     * the page index is.
     */
    @Override
    public void onLoadEmpty() {
        updateFooter(LoadingFooter.State.TheEnd);
        showEmptyView();
    }

    /**
     * Opens the upload screen for this folder under request 100. When it returns OK with data,
     * onActivityResult finishes this screen with that data.
     */
    public void openUpload() {
        TrackUtil.reportSimpleEvent("msg_myfile");
        KdFileMainActivity.startForResult(activity, groupId, directoryId, directoryName, true, 100);
    }

    @Override
    public void onClick(View v) {
        // Bulk delete and move go through permission-aware confirmations. Forward shares the
        // current selection directly, without an ownership check.
        switch (v.getId()) {
            case R.id.tv_uploadfile://上传文件
                openUpload();
                break;
            case R.id.delete_btn: //批量删除
                TrackUtil.reportSimpleEvent("groupfile_batch_delete");
                confirmDelete();
                break;
            case R.id.forward_btn: //文件转发
                ActivityIntentTools.shareFileList(activity, selectedFiles, false, true);
                break;
            case R.id.move_btn: //文件移动
                confirmMove();
                break;
        }
    }

    /**
     * Installs the full popup, with upload and bulk operation. onFileListLoaded calls it once, on
     * the first reply that contains files.
     */
    public void showMoreMenu() {
        LinkedHashMap<Integer, Integer> labels = new LinkedHashMap<Integer, Integer>();
        labels.put(R.string.ext_181, null);
        labels.put(R.string.bulk_operation, null);
        showPopupMenu(labels);
    }

    /**
     * Installs the popup with only the upload entry, for a folder whose files have not yet been
     * seen.
     */
    public void showMoreMenuSingle() {
        LinkedHashMap<Integer, Integer> labels = new LinkedHashMap<Integer, Integer>();
        labels.put(R.string.ext_181, null);
        showPopupMenu(labels);
    }

    private void showPopupMenu(LinkedHashMap<Integer, Integer> labels) {
        popUpWindow.setItems(activity, labels,
                new GroupFilePopUpWindow.StatusPopUpWindowItemClickListener() {

                    @Override
                    public void onItemClick2(StatusPopWindowItem item, int position) {

                        // The popup is dismissed before acting. Bulk operation sets batchMode and
                        // select mode together, hides the right button and turns the left button
                        // into cancel, and handleBack later undoes all of this.
                        ChatDirectoryDetailViewHolder.this.popUpWindow.dismiss();
                        switch (item.titleResId) {
                            case R.string.ext_181:
                                TrackUtil.reportSimpleEvent("groupfile_folder_more_upload");
                                openUpload();
                                break;
                            case R.string.bulk_operation:
                                TrackUtil.reportSimpleEvent("groupfile_folder_more_batch");
                                batchMode = true;
                                setSelectMode(true);
                                activity.getTitleBar().setRightBtnStatus(View.GONE);
                                activity.getTitleBar().setLeftBtnText(AndroidUtils.getStringRes(R.string.cancel));
                                break;
                        }
                    }
                });
    }

    /**
     * 修改点击时：TitleBar右侧区域按钮
     */
    protected void setupTitleBar() {

        // Sets the folder title, installs the upload-only popup, and wires the right button to
        // show that popup below it. The left button runs handleBack, which leaves bulk mode or
        // closes the screen.
        activity.getTitleBar().setTopTextColor(R.color.fc1);
        activity.getTitleBar().setTopTitle(directoryName);
        this.showMoreMenuSingle();
        activity.getTitleBar().setRightBtnText(AndroidUtils.getStringRes(R.string.more));
        activity.getTitleBar().setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popUpWindow.showBelow(activity.getTitleBar().getTopRightBtn());
                TrackUtil.reportSimpleEvent("groupfile_folder_more");
            }
        });
        activity.getTitleBar().setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    @Override
    public void onFileListLoaded(List<KdFileInfo> files, String folderName, String folderId) {
        // On the first reply only, a non-empty folder id or name from the server replaces the
        // values the screen was opened with, and the title shows the returned name.
        if (firstLoad) {
            if (!TextUtils.isEmpty(folderId)) {
                directoryId = folderId;
            }
            if (!TextUtils.isEmpty(folderName)) {
                directoryName = folderName;
                activity.getTitleBar().setTopTitle(directoryName);
            }
            firstLoad = false;
        }
        // Each file is stamped with this group's id before it reaches the holder, so later
        // previews and shares carry it.
        if (!AndroidUtils.isCollectionEmpty(files)) {
            for (KdFileInfo f : files) {
                f.setGroupId(groupId);
            }
        }

        if (!AndroidUtils.isCollectionEmpty(files)) {
            int prevCount = fileSourceHolder.getCount();
            if (!moreMenuShown) {
                moreMenuShown = true;
                showMoreMenu();
            }
            fileSourceHolder.addFiles(files, false, canManage);
            // A page shorter than pageSize is treated as the last one. For example, 21 files leave
            // the footer idle so scrolling can load more, while 15 files end paging.
            if (files.size() < pageSize) {
                setLoadEnd(false);
                updateFooter(LoadingFooter.State.TheEnd);
            } else {
                updateFooter(LoadingFooter.State.Idle);
            }

            // Once at least a full page is already shown, only the new rows are announced, offset
            // by one for the header. With 21 loaded and 21 more arriving, the insert starts at
            // adapter position 22. Smaller lists are redrawn whole.
            if (prevCount >= pageSize) {
                notifyItemsInserted(prevCount + 1, files.size());
            } else {
                refreshList();
            }
        } else {
            // An empty page ends paging. When this is the reply to page 0, setLoadEnd also shows
            // the empty view.
            setLoadEnd(true);
        }
        // Incremented after every reply, including an empty one, so the next scroll-triggered load
        // asks for the following page.
        pageIndex++;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 99 comes back from a file preview, and the list is redrawn so changes to entries show.
        // 100 comes back from upload, and an OK result with data is passed to this activity's
        // caller before it finishes.
        if (requestCode == 99) {
            refreshList();
            return;
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                activity.setResult(resultCode, data);
                activity.finish();
                return;
            }
            return;

        } else if (requestCode == 99) {
            refreshList();
            return;
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                activity.setResult(resultCode, data);
                activity.finish();
            }
            return;
        } else if (requestCode == 101
                && resultCode == Activity.RESULT_OK) {
            // Request 101 comes back from the folder chooser after a move, and it counts only when
            // it is OK and carries data. resultChanged then makes the screen report RESULT_OK when
            // it closes.
            if (data == null)
                return;
            resultChanged = true;
            String directoryId = data.getStringExtra("direct_directory_id");
            String directoryName = data.getStringExtra("direct_directory_name");
            // When the returned folder id equals "0", a toast text is added to the returned data
            // and the activity finishes with it. The caller can then show the tip.
            if (directoryId.equals("0")) {
                data.putExtra("toast_tip", AndroidUtils.getStringRes(R.string.toast_14));
                activity.setResult(resultCode, data);
                activity.finish();
            } else {
                ToastUtils.showShortToastText(activity,
                        AndroidUtils.getStringRes(R.string.move2dir) + " " + directoryName);// 移动文件到目录
                // Any other folder becomes the current one: the id and name are replaced, bulk
                // mode is left, and resetAndReload shows the new folder from page 0.
                setDirectoryId(directoryId);
                setDirectoryName(directoryName);
                if (batchMode) {
                    handleBack();
                }
                activity.setResult(Activity.RESULT_OK);
                resetAndReload();
            }
        }
    }
}
