/*
 * Shows one group's folder as a paged, pull-to-refresh file list in which the user can open files,
 * drill into subfolders, climb back up, upload, and run batch delete, forward or move on selected
 * items. onCreate reads the launch extras, builds the views, registers click and EventBus
 * listeners, attaches LiveData observers and then requests the first page from
 * FolderDetailViewModel. Each listing arrives through the file-list LiveData, whose observer
 * records the folder in the config model's navigation, rewrites fileId and title, and feeds the
 * list helper. The config model is the shared state: its show-hidden flag marks batch mode, its
 * cache holds the selection, and its navigation stack drives back handling.
 */
package com.galvonex.chatfile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.toast.OppoToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.ocrm.im.R;
import com.oppo.im.autosize.AutoApplication;
import com.galvonex.chatfile.business.IFileLoadMoreAndPullRefreshAssist;
import com.galvonex.chatfile.business.IFilePageCallBack;
import com.galvonex.chatfile.business.IPopWindowMore;
import com.galvonex.chatfile.config.GFConfigModel;
import com.galvonex.chatfile.data.FolderNav;
import com.galvonex.chatfile.data.GFilePage;
import com.galvonex.chatfile.data.event.GFEvent;
import com.galvonex.chatfile.data.response.ListFileResult;
import com.galvonex.chatfile.helper.GFPopWindowHelper;
import com.galvonex.chatfile.model.FolderDetailViewModel;
import com.galvonex.chatfile.ui.action.GFArgs;
import com.galvonex.chatfile.ui.action.GroupFileTipDialogFragment;
import com.galvonex.chatfile.ui.action.GroupFileTipDialogPadFragment;
import com.galvonex.chatfile.ui.adapter.CommonTabAdapter;
import com.galvonex.chatfile.ui.adapter.GFCommPullRefreshLoadMore;
import com.galvonex.ui.activity.KdFileMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群组文件夹详情
 */
public class FolderDetailActivity extends SwipeBackActivity
        implements View.OnClickListener,
        IPopWindowMore, IFilePageCallBack<KdFileInfo, GFilePage>,
        IFileLoadMoreAndPullRefreshAssist.OnLoadMoreAndPullRefreshListener {

    /**
     * Request code for the upload screen; onActivityResult passes an OK result on to this
     * activity's caller and finishes.
     */
    private static final int REQUEST_DRAFT = 100;
    /**
     * Matched in onActivityResult to leave batch mode, reload the list and toast the move
     * destination.
     */
    private static final int REQUEST_MOVE = 104;
    private static final String EXTRA_FILE_ID = "EXTRA_FILE_ID";
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    private static final String EXTRA_IS_ADMIN = "EXTRA_IS_ADMIN";
    /**
     * On the way in this key carries the moveType argument of start, shown as a toast when
     * non-empty; in a REQUEST_MOVE result it carries the destination folder's name.
     */
    private static final String EXTRA_MOVE_TO_FOLDER_NAME = "EXTRA_MOVE_TO_FOLDER_NAME";
    private static final String EXTRA_MOVE_TO_FOLDER_ID = "EXTRA_MOVE_TO_FOLDER_ID";
    private static final String EXTRA_MOVE_TYPE = "EXTRA_MOVE_TYPE";//移动文件类型
    /**
     * Used both as the requested page size and in onFileListLoaded, so paging is judged against
     * the same count that was asked for.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * title, like fileId, is overwritten with each arriving listing, so reloads target the folder
     * currently shown rather than the one the activity was launched with.
     */
    private String groupId, moveToFolderName, title;
    private boolean isAdmin;
    private String fileId;
    private CommonTabAdapter tabAdapter;
    private GFCommPullRefreshLoadMore<KdFileInfo> pullRefreshLoadMore;
    private RecyclerView fileListView;
    protected View progressView, contentView;
    private View emptyView;
    private View backView, moreView, cancelView,
            deleteButton,
            forwardButton,
            moveButton;
    private View bottomLayout, bottomSpacer;
    private TextView titleView;
    private ImageView deleteImage, forwardImage, moveImage;

    private GFPopWindowHelper popWindowHelper;
    private FolderDetailViewModel viewModel;

    @Override
    public void onListItemClick(String tag, boolean isChecked, int position, KdFileInfo item) {
        // A folder opens inside this same screen by loading its first page; the result observer
        // then pushes it onto the config model's navigation.
        if (item.isFolder()) {
            viewModel.loadDocs(groupId, item.getFileId(), item.getFileName(), 0, 0, PAGE_SIZE, null, true);
        } else {
            // Passes the adapter's whole current list along with the tapped item, so the file
            // opener receives the folder's other loaded entries too.
            viewModel.getSceneUnity().openFile(this, groupId, item, tabAdapter.getDatas(), 101);
        }
    }

    @Override
    public void onItemMenuClick(String tag, int position, KdFileInfo item) {
        GFArgs arg = new GFArgs(isAdmin, item, groupId);
        // Returns before the dialog is built when no fragment manager is available.
        if (getSupportFragmentManager() == null) {
            return;
        }
        // Tablets get the pad variant of the item dialog; both variants are shown under the same
        // tag and receive the same view model and arguments.
        if (AutoApplication.isPad(this)) {
            GroupFileTipDialogPadFragment.newInstance(this).setViewModel(viewModel).setTitle(arg.getTitle()).withData(arg)
                    .show(getSupportFragmentManager(), GroupFileTipDialogFragment.TAG);
        } else {
            GroupFileTipDialogFragment.newInstance().setViewModel(viewModel).setTitle(arg.getTitle()).withData(arg)
                    .show(getSupportFragmentManager(), GroupFileTipDialogFragment.TAG);
        }
    }

    @Override
    public void onMenuClickUpload() {
        TrackUtil.reportSimpleEvent("msg_myfile");
        // Opens the file picker targeting the current folder; an OK result makes this activity
        // finish with that result.
        KdFileMainActivity.startForResult(this, groupId, fileId, title, true, REQUEST_DRAFT);
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            exitOnBack();
        } else if (v == moreView) {
            showMoreMenu(v);
        } else if (v == cancelView) {
            navigateUp();
        } else if (v == deleteButton) {
            deleteSelected();
        } else if (v == forwardButton) {
            forwardSelected();
        } else if (v == moveButton) {
            moveSelected();
        }
    }

    @Override
    public void onPullDownRefresh(String tag, String fileId, String currentFolderName) {
        // Pull-down always reloads the current folder from its first page, using the fileId and
        // title last set by the result observer.
        reloadFileList();
    }

    @Override
    public void onAutoLoadMore(String tag, String fileId, String currentFolderName, GFilePage gnFilePage) {
        // Forwards the page cursor held by the refresh helper so the view model fetches the page
        // after it.
        viewModel.loadDocsPage(tag, fileId, currentFolderName, gnFilePage, false);
    }

    @Override
    public void onManualLoadNextPage(GFilePage gnFilePage) {

    }

    @Override
    public void onFileOwnerClick(KdFileInfo item, int position) {

    }

    @Override
    public void onBackPressed() {
        // Back first leaves batch mode, then climbs one folder level, and falls through to the
        // default behaviour only when already at the top folder.
        if (!navigateUp()) {
            super.onBackPressed();
        }
    }

    /**
     * The moveType argument is stored under the folder-name extra and ends up as a toast in
     * setupObservers; the caller receives this activity's result under fileQuest.
     */
    public static void start(Activity context, String moveType, String fileId, boolean isAdmin, String title, String groupId, int fileQuest) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_MOVE_TO_FOLDER_NAME, moveType);
        bundle.putString(EXTRA_FILE_ID, fileId);
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_GROUP_ID, groupId);
        bundle.putBoolean(EXTRA_IS_ADMIN, isAdmin);
        Intent intent = new Intent(context, FolderDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, fileQuest);
    }

    /**
     * Same launch with a null moveType, so no toast is shown on arrival.
     */
    public static void startWithNoTips(Activity context, String fileId, boolean isAdmin, String title, String groupId, int fileQuest) {
        start(context, null, fileId, isAdmin, title, groupId, fileQuest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below depend on one another: initData fills the ids that initView gives the
        // config model, initView obtains the view model that the listeners and observers use, and
        // setupObservers issues the first load only after the observers exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_folder_detail);
        fullMyStatusBar(R.color.fc6);
        initData();
        initView();
        initListeners();
        setupObservers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initListeners so events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(GFEvent event) {
        // Only events with notify type 102 are handled; they re-check the selection and enable or
        // disable the bottom toolbar.
        if (event.notifyType == 102) {
            onBottomToolBarRefreshStated();
        }
    }

    /**
     * Enters batch mode: the more button hides without freeing its space, cancel replaces back,
     * and the bottom toolbar slides in.
     */
    @Override
    public void onMenuClickBatchOperation() {
        moreView.setVisibility(View.INVISIBLE);
        backView.setVisibility(View.GONE);
        cancelView.setVisibility(View.VISIBLE);
        // The flag is set directly here and again by the batch-mode LiveData observer, which also
        // pushes the updated config into the adapter so rows show selection controls.
        viewModel.getConfigModel().setShowHidden(true);
        viewModel.getLiveDataModel().getBatchModeData().setValue(true);
        setBatchMode(true);
        TrackUtil.reportSimpleEvent("groupfile_more_batch");
    }

    /**
     * Applies a received listing: hides the spinner, ends any refresh (resetting all rows when the
     * result asks), appends or replaces the page, ends load-more, then toggles the empty view and
     * scrolls to top on a reset.
     */
    protected void assistLoadMore(ListFileResult result) {
        progressView.setVisibility(View.GONE);
        pullRefreshLoadMore.finishRefresh(result.isNeedResetAll());
        pullRefreshLoadMore.onFileListLoaded(PAGE_SIZE, result);
        pullRefreshLoadMore.finishLoadMore();
        // Emptiness is checked on the adapter's data after the page is applied, not on the result
        // itself.
        showContentOrEmpty(AndroidUtils.isCollectionEmpty(tabAdapter.getDatas()));
        scrollToTopIfReset(result);
    }

    public void showContentOrEmpty(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    private void initData() {
        // With no intent every id stays null and isAdmin stays false.
        Intent intent = getIntent();
        if (intent != null) {
            groupId = intent.getStringExtra(EXTRA_GROUP_ID);
            isAdmin = intent.getBooleanExtra(EXTRA_IS_ADMIN, false);
            fileId = intent.getStringExtra(EXTRA_FILE_ID);
            title = intent.getStringExtra(EXTRA_TITLE);
            moveToFolderName = intent.getStringExtra(EXTRA_MOVE_TO_FOLDER_NAME);
        }
    }

    private void initView() {
        backView = findViewById(R.id.fd_nav_head_iv_back);
        cancelView = findViewById(R.id.fd_nav_head_iv_cancel);
        moreView = findViewById(R.id.fd_nav_more);
        titleView = findViewById(R.id.fd_tv_title);
        bottomLayout = findViewById(R.id.ll_bottom);
        bottomSpacer = findViewById(R.id.bottomSpacer);

        deleteButton = findViewById(R.id.delete_btn);
        forwardButton = findViewById(R.id.forward_btn);
        moveButton = findViewById(R.id.move_btn);

        deleteImage = findViewById(R.id.img_delete);
        moveImage = findViewById(R.id.img_move);
        forwardImage = findViewById(R.id.img_forward);

        contentView = findViewById(R.id.ll_content);
        emptyView = findViewById(R.id.ll_empty);
        progressView = findViewById(R.id.gf_search_progress);
        // The view model is first assigned here, so nothing that touches viewModel may run before
        // initView.
        viewModel = FolderDetailViewModel.obtainDetailModel(this);
        fileListView = findViewById(R.id.fileListRv);
        progressView.setVisibility(View.VISIBLE);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        fileListView.setLayoutManager(manager);
        ArrayList<KdFileInfo> files = new ArrayList<>();
        // The group id must reach the config model before the adapter is built with that config.
        viewModel.getConfigModel().setGroupId(groupId);
        // The adapter starts with an empty list at the root folder id "0"; the first listing moves
        // it to the real folder.
        tabAdapter = new CommonTabAdapter(this, files, viewModel.getConfigModel(), "0", FolderNav.FOLDER_GROUP_ROOT_NAME);
        tabAdapter.setCallBack(this);
        fileListView.setAdapter(tabAdapter);
        // Run once at startup so the bottom buttons reflect the selection cache before any item is
        // checked.
        onBottomToolBarRefreshStated();
        TwinklingRefreshLayout refreshLayout = findViewById(R.id.rl_twink);
        // The helper drives the refresh layout and adapter paging and reports back through
        // onPullDownRefresh and onAutoLoadMore.
        pullRefreshLoadMore = new GFCommPullRefreshLoadMore<>(refreshLayout, tabAdapter);
        pullRefreshLoadMore.setListener(this);
        titleView.setText(title);
    }

    private void initListeners() {
        popWindowHelper = new GFPopWindowHelper(this, this);
        backView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        moveButton.setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    private void setupObservers() {
        viewModel.getConfigModel().setReadOnly(isAdmin);
        viewModel.getConfigModel().setHasMore(false);
        viewModel.getLiveDataModel().getFolderNavData().observe(this, this::updateTitle);
        // Every listing, first page or later, passes through here; a null value only clears the
        // spinner and updates the empty view.
        viewModel.getLiveDataModel().getFileListResult().observe(this, result -> {
            if (result != null) {
                FolderNav nav = FolderNav.get(result.getFolderId(), result.getFolderName());
                tabAdapter.updateFolder(nav);
                // Pushes the folder onto the config model's navigation stack, which navigateUp
                // later pops.
                viewModel.getConfigModel().navigateTo(nav);
                fileId = nav.folderId;
                title = nav.folderName;
                // Publishing the folder triggers updateTitle through the observer registered just
                // above.
                viewModel.getLiveDataModel().getFolderNavData().setValue(nav);
                assistLoadMore(result);
                refreshMoreVisibility();
            } else {
                progressView.setVisibility(View.GONE);
                showContentOrEmpty(AndroidUtils.isCollectionEmpty(tabAdapter.getDatas()));
            }
            // Runs for both branches so the toolbar tracks the selection after each load.
            onBottomToolBarRefreshStated();
        });

        viewModel.getLiveDataModel().getBatchModeData().observe(this, value -> {
            if (value != null) {
                GFConfigModel config = viewModel.getConfigModel();
                config.setShowHidden(value);
                tabAdapter.setConfig(config);
            }
        });
        // External refresh and reload signals both restart the current folder from page one.
        viewModel.getLiveDataModel().getRefreshData().observe(this, data -> reloadFileList());
        viewModel.getLiveDataModel().getReloadData().observe(this, data -> reloadFileList());
        // The first load, issued only now that every observer is attached so its result is not
        // missed.
        viewModel.loadDocs(groupId, fileId, title, 0, 0, PAGE_SIZE, null, true);
        if (!TextUtils.isEmpty(moveToFolderName)) {
            ToastUtils.showShortToastText(this, moveToFolderName);
        }
    }

    /**
     * The more menu is hidden (space kept) whenever the current folder has no items.
     */
    private void refreshMoreVisibility() {
        boolean empty = AndroidUtils.isCollectionEmpty(tabAdapter.getDatas());
        moreView.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
    }

    private void updateTitle(FolderNav folderNav) {
        // A null folder or blank name leaves the existing title in place.
        if (folderNav != null && !TextUtils.isEmpty(folderNav.folderName)) {
            titleView.setText(folderNav.folderName);
        }
    }

    /**
     * Buttons and their icons are enabled only when the selection cache holds at least one entry;
     * with 0 entries all six are disabled.
     */
    public void onBottomToolBarRefreshStated() {
        boolean hasSelected = false;
        if (viewModel.getConfigModel().getCache().size() > 0) {
            hasSelected = true;
        }

        forwardImage.setEnabled(hasSelected);
        deleteImage.setEnabled(hasSelected);
        moveImage.setEnabled(hasSelected);
        moveButton.setEnabled(hasSelected);
        forwardButton.setEnabled(hasSelected);
        deleteButton.setEnabled(hasSelected);
    }

    private void reloadFileList() {
        viewModel.loadDocs(groupId, fileId, title, 0, 0, PAGE_SIZE, null, true);
    }

    /**
     * The enter animation plays only when the toolbar appears; hiding is immediate.
     */
    private void setBatchMode(boolean batch) {
        bottomLayout.setVisibility(batch ? View.VISIBLE : View.GONE);
        bottomSpacer.setVisibility(batch ? View.VISIBLE : View.GONE);
        if (batch) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
            bottomLayout.startAnimation(anim);
        }
    }

    private void forwardSelected() {
        List<KdFileInfo> selected = getSelectedFiles();
        // A null list means nothing is selected and a toast has already been shown.
        if (selected == null) return;
        viewModel.getSceneUnity().forwardFilesAfterValidation(this, selected);
    }

    private void moveSelected() {
        List<KdFileInfo> selected = getSelectedFiles();
        // Hands the current selection, group and admin flag to the view model's move flow.
        viewModel.getSceneUnity().moveFiles(this, groupId, isAdmin, selected);
    }

    private void deleteSelected() {
        List<KdFileInfo> selected = getSelectedFiles();
        if (selected == null) return;
        // The view model is passed along with the selection.
        viewModel.getSceneUnity().deleteFiles(this, groupId, isAdmin, selected, viewModel);
    }

    private void exitOnBack() {
        if (!navigateUp()) {
            finish();
        }
    }

    /**
     * Returns true when it consumed the action: leaving batch mode, or loading the parent folder;
     * returns false at the top, letting callers finish or defer to the system.
     */
    private boolean navigateUp() {
        if (viewModel.getConfigModel().getShowHidden()) {
            exitBatchMode();
            return true;
        }
        FolderNav nav = viewModel.getConfigModel().navigateBack();
        // Folder id "0" is treated as the root, so popping to it ends navigation instead of
        // loading it here.
        if (nav == null || TextUtils.equals(nav.folderId, "0")) return false;
        // The title is published only in the callback after the parent's documents are refreshed.
        viewModel.refreshDocs(groupId, nav.folderId, nav.folderName, () -> viewModel.getLiveDataModel().getFolderNavData().setValue(nav));
        return true;
    }

    /**
     * Restores the normal header, drops the selection and hides the toolbar; the LiveData update
     * makes the adapter leave selection mode.
     */
    private void exitBatchMode() {
        refreshMoreVisibility();
        cancelView.setVisibility(View.GONE);
        backView.setVisibility(View.VISIBLE);
        viewModel.getConfigModel().setShowHidden(false);
        // Clearing the cache here means the next batch session starts with nothing selected.
        viewModel.getConfigModel().clearCache();
        viewModel.getLiveDataModel().getBatchModeData().setValue(false);
        setBatchMode(false);
    }

    /**
     * Copies the selection cache's values into a new list; with three cached entries the list
     * holds those three, in the map's iteration order.
     */
    @Nullable
    private List<KdFileInfo> getSelectedFiles() {
        HashMap<String, KdFileInfo> selected = viewModel.getConfigModel().getCache();
        // An empty selection shows the no-selection tip and returns null instead of an empty list.
        if (selected.size() <= 0) {
            ToastUtils.showShortToastText(this, FlutterMultiLangModel.getFormattedText("gf_tip_no_select", null));
            return null;
        }
        List<KdFileInfo> list = new ArrayList<>();
        if (selected.size() > 0) {
            for (Map.Entry<String, KdFileInfo> entry : selected.entrySet()) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    private void scrollToTopIfReset(ListFileResult result) {
        // Only a result that replaces all rows scrolls back up; appended pages keep the scroll
        // position.
        if (!result.isNeedResetAll()) return;
        if (fileListView != null) {
            fileListView.scrollToPosition(0);
        }
    }

    private void showMoreMenu(View v) {
        boolean empty = AndroidUtils.isCollectionEmpty(tabAdapter.getDatas());
        // Tells the popup whether the folder is empty so it can adapt its entries.
        popWindowHelper.show(v, empty, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_DRAFT:
                if (resultCode == Activity.RESULT_OK) {
                    // Passes the upload result straight back to whoever started this activity and
                    // closes it.
                    setResult(resultCode, data);
                    finish();
                }
                break;
            case REQUEST_MOVE:
                // Handles only an OK result that carries data, since the toast text is built from
                // its extras.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // In batch mode this only leaves batch mode and clears the selection.
                    // The screen stays in the current folder, and the reload then covers it.
                    if (viewModel.getConfigModel().getShowHidden()) {
                        exitBatchMode();
                    }
                    reloadFileList();
                    String name = data.getStringExtra(EXTRA_MOVE_TO_FOLDER_NAME);
                    String id = data.getStringExtra(EXTRA_MOVE_TO_FOLDER_ID);
                    String type = data.getStringExtra(EXTRA_MOVE_TYPE);
                    // Type "move_folder" picks the folder-moved wording; any other or missing type
                    // uses the file wording.
                    boolean isFolder = TextUtils.equals(type, "move_folder");
                    String tips = isFolder ? FlutterMultiLangModel.getFormattedText("gf_move_folder_to", null) : FlutterMultiLangModel.getFormattedText("gf_move_file_to", null);
                    // A missing id or id "0" names the group's top folder; any other id appends
                    // the returned name, so id "0" gives the move text plus the group-folder
                    // label.
                    if (TextUtils.isEmpty(id) || TextUtils.equals(id, "0")) {
                        tips += FlutterMultiLangModel.getFormattedText("gf_group_folder", null);
                    } else {
                        tips += name;
                    }
                    OppoToastUtils.INSTANCE.showTextWithStyle(tips, this, true);
                }
                break;
            default:
                break;
        }
    }
}
