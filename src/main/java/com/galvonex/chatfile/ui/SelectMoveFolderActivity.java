/*
 * Shows a group's folder tree so the user can pick a destination for selected items, starting at
 * the group root, and returns the chosen folder to the calling activity. A caller opens it through
 * start with the selected items and the ids of their current folder and its parent. onCreate reads
 * these extras, registers LiveData observers on a FolderSelectViewModel, builds the list, crumb
 * trail and refresh helpers, then requests the root. Tapping a row, tapping a crumb, going back
 * and pulling to refresh all call requestFolders, and the folder observer then updates currentNav,
 * the adapter, the crumb trail and the bottom bar. When a move result arrives, the activity posts
 * GFEvent(100), returns RESULT_OK with the target folder and closes.
 */
package com.galvonex.chatfile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DensityUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.ocrm.im.R;
import com.galvonex.chatfile.business.IFileLoadMoreAndPullRefreshAssist;
import com.galvonex.chatfile.business.IFilePageCallBack;
import com.galvonex.chatfile.config.GFConfigModel;
import com.galvonex.chatfile.data.FolderNav;
import com.galvonex.chatfile.data.GFilePage;
import com.galvonex.chatfile.data.event.GFEvent;
import com.galvonex.chatfile.data.response.CreateDirResult;
import com.galvonex.chatfile.data.response.FolderResult;
import com.galvonex.chatfile.data.response.ListFileResult;
import com.galvonex.chatfile.model.FolderSelectViewModel;
import com.galvonex.chatfile.ui.adapter.CommonTabAdapter;
import com.galvonex.chatfile.ui.adapter.GFEmptyPullRefresh;
import com.galvonex.chatfile.ui.adapter.GFFolderMovePullRefreshLoadMore;
import com.galvonex.ui.crumb.NavCrumbAdapter;
import com.galvonex.ui.crumb.NavCrumbView;
import com.galvonex.ui.titlebar.TitleBarTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Acts as its own list callback, pull-refresh and load-more listener, and click handler, so all
 * user input is routed through the methods below into the shared view model.
 */
public class SelectMoveFolderActivity extends SwipeBackActivity implements IFilePageCallBack<KdFileInfo, GFilePage>, IFileLoadMoreAndPullRefreshAssist.OnLoadMoreAndPullRefreshListener, View.OnClickListener {

    private static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    private static final String EXTRA_IS_ADMIN = "EXTRA_IS_ADMIN";
    private static final String EXTRA_FOLDER_ID = "EXTRA_FOLDER_ID";
    private static final String EXTRA_FATHER_ID = "EXTRA_FATHER_ID";
    private static final String EXTRA_FILE_LIST = "EXTRA_FILE_LIST";
    /**
     * Result keys read by the caller from the RESULT_OK intent. EXTRA_MOVE_TYPE holds
     * MOVE_FILE_TYPE or MOVE_FOLDER_TYPE, depending on which move observer fired.
     */
    public static final String EXTRA_MOVE_TO_FOLDER_ID = "EXTRA_MOVE_TO_FOLDER_ID";
    public static final String EXTRA_MOVE_TO_FOLDER_NAME = "EXTRA_MOVE_TO_FOLDER_NAME";
    public static final String EXTRA_MOVE_TYPE = "EXTRA_MOVE_TYPE";
    public static final String MOVE_FILE_TYPE = "move_file";
    public static final String MOVE_FOLDER_TYPE = "move_folder";

    private GFFolderMovePullRefreshLoadMore pullRefreshLoadMore;
    private RecyclerView fileListRecyclerView;
    private CommonTabAdapter adapter;
    protected View contentLayout;
    private FolderSelectViewModel viewModel;
    /**
     * The folderId and fatherId values come from the launch extras, not from navigation.
     * canMoveHere compares the shown folder against them, and the load-more helper is built with
     * them.
     */
    private String folderId;
    private String fatherId;
    private String groupId;
    private NavCrumbView<FolderNav> folderNavCrumb;
    /**
     * Folder currently on screen. It stays null until the first folder result arrives, so readers
     * fall back to the config model's peekFolder or bail out.
     */
    private FolderNav currentNav;
    private View emptyLayout;
    private View folderTitleLayout;
    private View selectFolderView;
    private boolean isAdmin;

    private View bottomLayout;
    private View bottomSpacer;
    private View divider;
    private TextView createDirText;
    private TextView moveHereText;
    private TextView emptyMsgText;
    private View emptyCreateButton;
    private TextView closeText;
    private List<KdFileInfo> fileList;

    /**
     * The list is cast to Serializable for the bundle, so a list implementation that is not
     * Serializable fails here with a ClassCastException. reqCode is the request code the caller
     * later sees in onActivityResult.
     */
    public static void start(Activity activity, List<KdFileInfo> selectedFileList, String groupId,
                             boolean isAdmin, String folderId, String fatherId, int reqCode) {
        final Bundle bundle = new Bundle();

        bundle.putSerializable(EXTRA_FILE_LIST, (Serializable) selectedFileList);
        bundle.putString(EXTRA_GROUP_ID, groupId);
        bundle.putBoolean(EXTRA_IS_ADMIN, isAdmin);
        bundle.putString(EXTRA_FOLDER_ID, folderId);
        bundle.putString(EXTRA_FATHER_ID, fatherId);
        ActivityIntentTools.startActivityForResultWithBundle(activity, SelectMoveFolderActivity.class, bundle, reqCode);
        // This opening animation pairs with the closing transition in finish.
        activity.overridePendingTransition(R.anim.anim_bottom_top_in, R.anim.hold);
    }

    @Override
    public void onItemMenuClick(String viewType, int dataPos, KdFileInfo data) {
        // A row tap opens that folder as a fresh request. The 20 matches the count handed to
        // handleResult in assistLoadMore.
        viewModel.requestFolders(groupId, data.getFileId(), data.getFileName(), 0, 0, 20, null, true);
    }

    @Override
    public void onListItemClick(String viewType, boolean isSelect, int dataPos, KdFileInfo data) {
        viewModel.requestFolders(groupId, data.getFileId(), data.getFileName(), 0, 0, 20, null, true);
    }

    @Override
    public void onFileOwnerClick(KdFileInfo data, int dataPos) {

    }

    @Override
    public void onAutoLoadMore(String groupId, String folderId, String fatherId, @Nullable GFilePage pageData) {
        // Passes the helper's current page data so the view model can fetch the next page of the
        // same folder, unlike requestFolders, which starts over.
        viewModel.loadFoldersPage(groupId, folderId, fatherId, pageData, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_folder);
        fullMyStatusBar(R.color.fc6);
        // The order matters. parseIntent fills groupId, isAdmin, folderId and fatherId, which
        // initView uses. initVM must create viewModel before initView reads its config model.
        // initData fires the first request only after the adapter and helpers exist.
        parseIntent();
        // The observers registered here touch adapter and folderNavCrumb before initView assigns
        // them. This works because LiveData delivers values only once the activity is started,
        // after onCreate returns.
        initVM();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onManualLoadNextPage(@Nullable GFilePage pageData) {

    }

    @Override
    public void onPullDownRefresh(String groupId, String folderId, String fatherId) {
        // Both refresh helpers report pull-down here, so pulling the empty view or the list
        // reloads the same folder.
        reloadList();
    }

    private void initEvent() {
        emptyCreateButton.setOnClickListener(this);
        moveHereText.setOnClickListener(this);
        createDirText.setOnClickListener(this);
        closeText.setOnClickListener(this);
    }

    private boolean canCreateFolder() {
        // canCreateFolder gates the create-folder text, the divider and the empty-state create
        // button. Returning false keeps all three hidden and shows selectFolderView instead.
        return false;
    }

    private void adjustEmptyLayoutMargins() {

        // Margins are only adjusted while the empty view is shown. The top margin clears the title
        // bar, plus 56dp more when the folder title row is visible; the bottom margin is 48dp. For
        // a title bar of height T, the top margin is T + 56dp with the title row and T without it.
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            final View mLayout = emptyLayout.findViewById(R.id.rl_empty_twink);
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayout.getLayoutParams();
            final int marginBottom = DensityUtil.dip2px(this, 56.0F);
            layoutParams.bottomMargin = DensityUtil.dip2px(this, 48.0F);
            int top = TitleBarTools.getTitleBarHeight(this);
            layoutParams.topMargin = folderTitleLayout.getVisibility() == View.VISIBLE ? top + marginBottom : top;
            mLayout.setLayoutParams(layoutParams);
        }
    }


    private void initVM() {
        viewModel = FolderSelectViewModel.obtainSelectModel(this);
        // The shared config is made read-only and, in initView, put in move mode, so the adapter
        // lists folders as navigation targets rather than editable items.
        viewModel.getConfigModel().setReadOnly(true);
        viewModel.getLiveDataModel().getFolderResult().observe(this, new Observer<FolderResult>() {
            @Override
            public void onChanged(@Nullable FolderResult folderResult) {
                if (folderResult != null) {
                    // navigateTo is given the new folder and returns the crumb path the config
                    // model now holds. The crumb view is replaced with that list and scrolled so
                    // the deepest folder is visible.
                    currentNav = FolderNav.getFolderTitle(folderResult);
                    adapter.updateFolder(currentNav);
                    List crumbData = viewModel.getConfigModel().navigateTo
                            (currentNav);
                    assistLoadMore(folderResult);
                    folderNavCrumb.updateData(crumbData);
                    folderNavCrumb.scrollToEnd();
                }
            }
        });

        viewModel.getLiveDataModel().getMoveFileResult().observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(@Nullable JSONObject result) {
                // Posts GFEvent(100) before finishing. The target extras are added only when a
                // folder is on screen, so a move with no currentNav still returns RESULT_OK, just
                // without them.
                EventBus.getDefault().post(new GFEvent(100));
                Intent dataIntent = new Intent();
                if (currentNav != null) {
                    dataIntent.putExtra(EXTRA_MOVE_TYPE, MOVE_FILE_TYPE);
                    dataIntent.putExtra(EXTRA_MOVE_TO_FOLDER_ID, currentNav.folderId);
                    dataIntent.putExtra(EXTRA_MOVE_TO_FOLDER_NAME, currentNav.folderName);
                }
                setResult(RESULT_OK, dataIntent);
                finish();
            }
        });

        viewModel.getLiveDataModel().getMoveFolderResult().observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(@Nullable JSONObject result) {
                // Same flow as the file-move observer, but tagged MOVE_FOLDER_TYPE, so the caller
                // can tell which kind of move completed.
                EventBus.getDefault().post(new GFEvent(100));
                Intent dataIntent = new Intent();
                if (currentNav != null) {
                    dataIntent.putExtra(EXTRA_MOVE_TYPE, MOVE_FOLDER_TYPE);
                    dataIntent.putExtra(EXTRA_MOVE_TO_FOLDER_ID, currentNav.folderId);
                    dataIntent.putExtra(EXTRA_MOVE_TO_FOLDER_NAME, currentNav.folderName);
                }
                setResult(RESULT_OK, dataIntent);
                finish();
            }
        });

        viewModel.getLiveDataModel().getCreateDirResult().observe(this, new Observer<CreateDirResult>() {
            @Override
            public void onChanged(@Nullable CreateDirResult createDirResult) {
                // A null result is ignored. Otherwise the folder on screen is requested again so
                // the new directory appears in the list.
                if (createDirResult != null) {
                    //刷新移动界面
                    reloadList();
                }
            }
        });
    }

    private void initData() {
        // Launching always starts at the group root, id "0", whatever folderId was passed.
        viewModel.requestFolders(groupId, "0", FolderNav.FOLDER_GROUP_ROOT_NAME, 0, 0,
                20, null, true);
    }

    private void initView() {
        closeText = findViewById(R.id.fd_nav_close);
        bottomLayout = findViewById(R.id.llBottom);
        createDirText = findViewById(R.id.tvBottomCreateDir);
        bottomSpacer = findViewById(R.id.bottomSpacer);
        moveHereText = findViewById(R.id.tvBottomMoveHere);
        selectFolderView = findViewById(R.id.select_folder_view);
        emptyMsgText = findViewById(R.id.tvEmptyMsg);


        divider = findViewById(R.id.divider);
        emptyCreateButton = findViewById(R.id.btnEmptyCreate);
        contentLayout = findViewById(R.id.ll_content);
        emptyLayout = findViewById(R.id.rl_move_folder_empty);
        folderNavCrumb = findViewById(R.id.folderNavCrumb);
        folderTitleLayout = findViewById(R.id.ll_folder_title);

        fileListRecyclerView = findViewById(R.id.fileListRv);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        fileListRecyclerView.setLayoutManager(manager);
        List<KdFileInfo> list = new ArrayList<>();
        GFConfigModel model = viewModel.getConfigModel();
        // These settings go on the same config object that backs the adapter, the crumb path and
        // the parent lookup, so every component sees the same move-mode state.
        model.setMoveMode(true);
        model.setAdmin(isAdmin);
        model.setGroupId(groupId);
        adapter = new CommonTabAdapter(this, list, model, "0", FolderNav.FOLDER_GROUP_ROOT_NAME);
        adapter.setCallBack(this);
        fileListRecyclerView.setAdapter(adapter);

        List<FolderNav> firstnev = new ArrayList<>();
        // The crumb trail starts with a single default root entry. The first folder result
        // replaces it with the config model's path.
        firstnev.add(FolderNav.getFirstDefault());
        NavCrumbAdapter<FolderNav> crumbAdapter = new NavCrumbAdapter<>(this, firstnev);
        folderNavCrumb.setDataSource(crumbAdapter);
        folderNavCrumb.setOnCrumbItemClickListener(new NavCrumbView.OnItemClickListener<FolderNav>() {
            @Override
            public void onItemClick(FolderNav item, int position) {
                // Tapping the crumb for the folder already on screen does nothing. Any other
                // crumb, including root "0", is requested from page start.
                if (currentNav == null || !TextUtils.equals(item.folderId, currentNav.folderId)) {
                    if (TextUtils.equals(item.folderId, "0")) {
                        //点到根目录，我目录
                        viewModel.requestFolders(groupId, "0", "0", 0, 0, 20, null, true);
                    } else {
                        viewModel.requestFolders(groupId, item.folderId, item.folderName, 0, 0, 20, null, true);
                    }
                }
            }
        });

        TwinklingRefreshLayout mRefreshLayout = findViewById(R.id.rl_twink);
        // The list helper receives the launch folderId and fatherId. A second helper drives the
        // empty view's own refresh layout, so pull-down works whether or not the list has items.
        pullRefreshLoadMore = new GFFolderMovePullRefreshLoadMore(mRefreshLayout, adapter, folderId, fatherId);
        pullRefreshLoadMore.setListener(this);


        TwinklingRefreshLayout mEmptyRefresh = findViewById(R.id.rl_empty_twink);
        new GFEmptyPullRefresh(mEmptyRefresh, adapter).setListener(this);
    }

    /**
     * 传入的数据
     */
    private void parseIntent() {
        final Intent mIntent = getIntent();
        // With no intent, the method returns and every field keeps its default: groupId is null
        // and folderId is not set to "0".
        if (null == mIntent) {
            return;
        }

        groupId = mIntent.getStringExtra(EXTRA_GROUP_ID);
        isAdmin = mIntent.getBooleanExtra(EXTRA_IS_ADMIN, false);
        fileList = (List<KdFileInfo>) AndroidUtils.castTo(mIntent.getSerializableExtra
                (EXTRA_FILE_LIST));
        folderId = mIntent.getStringExtra(EXTRA_FOLDER_ID);
        fatherId = mIntent.getStringExtra(EXTRA_FATHER_ID);
        // An empty or missing folder id becomes "0". canMoveHere then treats the root as the
        // source folder and disables moving there.
        if (TextUtils.isEmpty(folderId)) {
            folderId = "0";
        }
    }


    /**
     * The order here matters. The helper gets the reset flag and the result first. updateBottomBar
     * then reads the adapter's list to choose between the empty and content states. A reset result
     * finally scrolls the list back to the top.
     */
    protected void assistLoadMore(FolderResult fileResult) {
        pullRefreshLoadMore.setResetAll(fileResult.isNeedResetAll());
        pullRefreshLoadMore.handleResult(20, fileResult);
        pullRefreshLoadMore.finishRefresh();
        updateBottomBar();
        scrollToTopIfReset(fileResult);
    }

    private boolean canMoveHere() {
        FolderNav currentNav = this.currentNav;
        if (currentNav == null) {
            currentNav = viewModel.getConfigModel().peekFolder();
        }

        // Moving is blocked when no folder is known, or when the shown folder's id equals either
        // the launch folderId or fatherId. For example, items opened from folder "A" whose parent
        // is "B" cannot be moved while viewing "A" or "B", but can in any other folder.
        return !(currentNav == null || TextUtils.equals(folderId, currentNav.folderId)
                || TextUtils.equals(fatherId, currentNav.folderId));
    }

    /**
     * 返回上一级目录，没有上一级时返回 false
     */
    private boolean backToParentFolder() {
        // getParentNav returns null at the top of the config model's path. In that case the caller
        // falls back to default back handling, which closes the screen.
        FolderNav nav = viewModel.getConfigModel().getParentNav();
        if (nav != null) {
            viewModel.requestFolders(groupId, nav.folderId, nav.folderName, 0, 0, 20, null, true);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!backToParentFolder()) {
            super.onBackPressed();
        }
    }

    private void updateBottomBar() {
        boolean isFileEmpty = AndroidUtils.isCollectionEmpty(adapter.getDataList());
        // The bottom bar is hidden only when the root is shown and it has no folders. Inside any
        // subfolder, or at a non-empty root, it stays visible with moveHereText enabled only when
        // canMoveHere passes.
        boolean isRootFolder = viewModel.getConfigModel().isAtRoot();

        updateEmptyState(isFileEmpty, isRootFolder);

        if (!isRootFolder || !isFileEmpty) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomSpacer.setVisibility(View.VISIBLE);
            divider.setVisibility(!isRootFolder || !canCreateFolder() ? View.GONE : View.VISIBLE);
            createDirText.setVisibility(!isRootFolder || !canCreateFolder() ? View.GONE : View.VISIBLE);
            selectFolderView.setVisibility(!isRootFolder || !canCreateFolder() ? View.VISIBLE : View.GONE);
            moveHereText.setVisibility(View.VISIBLE);

            final boolean enable = canMoveHere();
            moveHereText.setEnabled(enable);
            moveHereText.setTextColor(enable ?
                    ResourcesCompat.getColorStateList(getResources(), com.ocrm.im.R.color.white, null) :
                    ResourcesCompat.getColorStateList(getResources(), com.ocrm.im.R.color.white, null));

        } else {
            bottomLayout.setVisibility(View.GONE);
            bottomSpacer.setVisibility(View.GONE);
        }
    }

    private void reloadList() {
        // Falls back to the config model's peeked folder before the first result sets currentNav.
        // If both are null, no request is made, but GFEvent(100) is still posted.
        FolderNav nav = currentNav;
        if (nav == null) {
            nav = viewModel.getConfigModel().peekFolder();
        }
        if (nav != null) {
            viewModel.requestFolders(groupId, nav.folderId, nav.folderName, 0, 0, 20, null, true);
        }
        EventBus.getDefault().post(new GFEvent(100));
    }

    private void scrollToTopIfReset(FolderResult fileResult) {
        if (fileResult.isNeedResetAll()) {
            // The null check covers a result that arrives before initView assigns the list view.
            if (null != fileListRecyclerView) {
                fileListRecyclerView.scrollToPosition(0);
            }
        }
    }

    private void updateEmptyState(boolean isFileEmpty, boolean isRootFolder) {
        emptyLayout.setVisibility(isFileEmpty ? View.VISIBLE : View.GONE);
        contentLayout.setVisibility(isFileEmpty ? View.GONE : View.VISIBLE);

        // The empty message key depends on whether the root is shown: an empty root uses
        // "gf_no_folder_all", and an empty subfolder uses "gf_no_folder". The folder title row is
        // hidden only for an empty root, so the margin adjustment must run after that visibility
        // is set.
        emptyCreateButton.setVisibility(isFileEmpty && isRootFolder && canCreateFolder() ? View.VISIBLE : View
                .GONE);
        emptyMsgText.setText(FlutterMultiLangModel.getFormattedText(isFileEmpty && isRootFolder ? "gf_no_folder_all" : "gf_no_folder", null));
        folderTitleLayout.setVisibility(isRootFolder && isFileEmpty ? View.GONE : View.VISIBLE);
        adjustEmptyLayoutMargins();
    }


    @Override
    public void onClick(View v) {
        if (v == closeText) {
            //关闭
            finish();
        } else if (v == createDirText) {
            // The create-directory dialog is given the view model, and its CreateDirResult
            // observer then reloads the current folder.
            viewModel.getSceneUnity().showCreateDirDialog(this, groupId, viewModel);
        } else if (v == moveHereText) {
            moveFilesHere();
        } else if (v == emptyCreateButton) {
            viewModel.getSceneUnity().showCreateDirDialog(this, groupId, viewModel);
        }
    }

    private void moveFilesHere() {
        // Each guard fails silently: no selected items, no group, no folder on screen, or a folder
        // with an empty id returns without a request. Success arrives only through the move
        // observers.
        if (AndroidUtils.isCollectionEmpty(fileList) || TextUtils.isEmpty(groupId) || currentNav == null || TextUtils.isEmpty(currentNav.folderId)) {
            return;
        }
        viewModel.moveSelected(groupId, fileList, this.currentNav.folderId);
    }

    @Override
    public void finish() {
        super.finish();
        // The closing transition reverses the animation used in start.
        overridePendingTransition(R.anim.hold, R.anim.anim_top_to_bottom_out);
    }

    @Override
    protected void onDestroy() {
        // The shared config is released before the superclass teardown.
        viewModel.getConfigModel().release();
        // The shared config is released before the superclass teardown.
        super.onDestroy();
    }
}
