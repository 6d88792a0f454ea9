/*
 * Shows a group's file list as one scrollable page fed by GroupFileViewModel. initContent builds
 * the list, adapter and pull-refresh/load-more helper, and onViewCreated then observes the view
 * model's LiveData. Pull-down refresh, folder creation, modify and remove results all reload the
 * group root through loadRootFolder. Auto load-more asks the view model for the next page, and
 * every list result is applied through applyFileResult. EventBus links this page with the media
 * tab: a removal here posts event 101, an incoming event 100 reloads this list, and event 102,
 * posted after every list result, lets the host activity refresh its bottom toolbar.
 */
package com.galvonex.chatfile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.toast.OppoToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.ocrm.im.R;
import com.oppo.im.autosize.AutoApplication;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.chatfile.business.IFileLoadMoreAndPullRefreshAssist;
import com.galvonex.chatfile.business.IFilePageCallBack;
import com.galvonex.chatfile.config.GFConfigModel;
import com.galvonex.chatfile.data.FolderNav;
import com.galvonex.chatfile.data.GFilePage;
import com.galvonex.chatfile.data.event.GFEvent;
import com.galvonex.chatfile.data.response.CreateDirResult;
import com.galvonex.chatfile.data.response.ListFileResult;
import com.galvonex.chatfile.model.GroupFileViewModel;
import com.galvonex.chatfile.ui.action.GFArgs;
import com.galvonex.chatfile.ui.action.GroupFileTipDialogFragment;
import com.galvonex.chatfile.ui.action.GroupFileTipDialogPadFragment;
import com.galvonex.chatfile.ui.adapter.CommonTabAdapter;
import com.galvonex.chatfile.ui.adapter.GFCommPullRefreshLoadMore;
import com.galvonex.chatfile.ui.base.BaseGroupFileFragment;
import com.galvonex.common.util.KeyboardUtil;
import com.galvonex.ui.action.CommActionModel;
import com.galvonex.ui.action.OnSelectCommActionModelListener;
import com.galvonex.utils.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 群文件列表页签
 */
public class TabCommonFilePage extends BaseGroupFileFragment implements IFilePageCallBack<KdFileInfo, GFilePage>, View.OnClickListener
        , IFileLoadMoreAndPullRefreshAssist.OnLoadMoreAndPullRefreshListener {

    /**
     * List view for the files; it is null until initContent runs, which is why
     * scrollToTopIfResetAll checks it.
     */
    protected RecyclerView recyclerView;
    /**
     * Holds the rows shown. Its data list drives both the empty state and isListEmpty, and it is
     * handed to the load-more helper so that loaded pages land in it.
     */
    protected CommonTabAdapter adapter;
    protected View searchLayout;
    protected View topBarLayout;
    /**
     * Wraps the refresh layout and the adapter. It reports pull-down and auto load-more back
     * through this page as listener, and merges each loaded page into the adapter.
     */
    private GFCommPullRefreshLoadMore<KdFileInfo> loadMoreHelper;
    protected View searchProgress;

    private ImageView newDirIcon;
    /**
     * Obtained from the hosting activity in initContent; the same instance is also handed to the
     * action dialogs and to the create-folder dialog.
     */
    private GroupFileViewModel<KdFileInfo> viewModel;

    /**
     * Requests the group root with folder id "0" and the root folder name, the same id
     * onActivityResult treats as the group folder. It passes 20, the same count applyFileResult
     * hands to the helper, and its results come back through getFileListResult.
     */
    private void loadRootFolder() {
        viewModel.loadDocs(
                getGroupId(),
                "0",
                FolderNav.FOLDER_GROUP_ROOT_NAME,
                0,
                0,
                20, null, true);
    }

    /**
     * Only a result flagged to reset the whole list jumps back to the first row; appended pages
     * keep the current scroll position.
     */
    private void scrollToTopIfResetAll(ListFileResult page) {
        if (page.isNeedResetAll()) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Observers are bound to getViewLifecycleOwner(), so this must run after the view exists.
     * onViewCreated calls it, which drops the observers with each destroyed view and adds them
     * again for the new one.
     */
    private void initViewModel() {
        viewModel.getLiveDataModel().getFileListResult().observe(getViewLifecycleOwner(), new Observer<ListFileResult>() {
            @Override
            public void onChanged(@Nullable ListFileResult listFileResult) {
                if (listFileResult != null) {
                    applyFileResult(listFileResult);
                } else {
                    // A null result still hides the spinner and ends any pending load-more, so the
                    // UI does not stay in a loading state; the empty view reflects whatever rows
                    // are already present.
                    searchProgress.setVisibility(View.GONE);
                    loadMoreHelper.finishLoadMore();
                    showEmptyState(AndroidUtils.isCollectionEmpty(adapter.getDatas()));
                }
                // Posted for null and non-null results alike; both tabs handle 102 by asking
                // GroupFileMainActivity to refresh its bottom toolbar.
                EventBus.getDefault().post(new GFEvent(102));
            }
        });
        // Null flags are ignored; otherwise the upload flag is stored on the config and the config
        // is pushed back into the adapter.
        viewModel.getLiveDataModel().getUploadPermission().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean canUpload) {
                if (canUpload != null) {
                    GFConfigModel config = viewModel.getConfigModel();
                    config.setCanUpload(canUpload);
                    adapter.setConfig(config);
                }
            }
        });

        viewModel.getLiveDataModel().getCreateDirResult().observe(getViewLifecycleOwner(), new Observer<CreateDirResult>() {
            @Override
            public void onChanged(@Nullable CreateDirResult result) {
                if (result != null) {
                    // The keyboard is closed only when no dialog is showing, so input that an open
                    // dialog still uses is left alone.
                    hideKeyboardIfNoDialog();
                    // The new folder appears only once the root list has been reloaded.
                    loadRootFolder();
                }
            }
        });

        // Unlike the create result, a null modify result still hides the keyboard and reloads.
        viewModel.getLiveDataModel().getModifyResult().observe(getViewLifecycleOwner(), new Observer<JSONObject>() {
            @Override
            public void onChanged(@Nullable JSONObject result) {
                hideKeyboardIfNoDialog();
                loadRootFolder();
            }
        });

        viewModel.getLiveDataModel().getRemoveResult().observe(getViewLifecycleOwner(), new Observer<JSONObject>() {
            @Override
            public void onChanged(@Nullable JSONObject result) {
                loadRootFolder();
                // The media tab reloads its own grid on 101; this page in turn reloads on 100,
                // which the media tab posts after its removals.
                EventBus.getDefault().post(new GFEvent(101));
            }
        });
    }

    /**
     * Records the action only when the page was opened with the chatHistorySearch event type;
     * otherwise nothing is tracked.
     */
    private void trackChatHistoryAction(String eName) {
        if ("chatHistorySearch".equals(sensorsTrackEventType)) {
            SensorsManager.ChatHistorySearch.trackChatHistorySearch(groupType, "文件", eName);
        }
    }

    /**
     * Handles the action picked in the item dialog. Types 3 and 1 only record a tracking event
     * with their labels, type 5 returns to the chat, and any other type does nothing here.
     */
    private void handleActionModel(CommActionModel model) {
        if (model == null) {
            return;
        }
        int type = model.getActionType();
        switch (type) {
            case 3:
                trackChatHistoryAction("转发");
                break;
            case 1:
                trackChatHistoryAction("删除");
                break;
            case 5:
                // Expects the type 5 source to be the GFArgs built in onItemMenuClick.
                GFArgs gfArgs = (GFArgs) model.getSource();
                // The host activity gets RESULT_OK with the file's message id under
                // go_back_to_msg_id and then finishes, handing that id back to whoever started it.
                getActivity().setResult(Activity.RESULT_OK,
                        new Intent().putExtra("go_back_to_msg_id", gfArgs.getFileInfo().getMsgId()));

                getActivity().finish();
                break;
        }
    }

    private void hideKeyboardIfNoDialog() {
        boolean hasDialog = DialogFactory.isDialogShowing(mActivity);
        if (!hasDialog) {
            KeyboardUtil.hideKeyboard(mActivity);
        }
    }

    /**
     * Builds GFArgs from the admin status, the file and the group id, then shows the pad or phone
     * variant of the action dialog under the same TAG. If getFragmentManager() returns null,
     * nothing opens.
     */
    @Override
    public void onItemMenuClick(String type, int position, KdFileInfo entity) {
        GFArgs args = new GFArgs(isAdmin(), entity, getGroupId());
        // Marks the args as allowed to jump to chat; a type 5 selection is then handled in
        // handleActionModel by returning the file's message id.
        args.setCanJumpToChat(true);
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            if (AutoApplication.isPad(getActivity())) {
                GroupFileTipDialogPadFragment gfDialogPadFragment =
                        GroupFileTipDialogPadFragment.newInstance(getActivity());
                gfDialogPadFragment.setViewModel(viewModel)
                        .setTitle(args.getTitle())
                        .withData(args);
                gfDialogPadFragment.setSelectListener(new OnSelectCommActionModelListener() {
                    @Override
                    public void onSelect(CommActionModel model) {
                        handleActionModel(model);
                    }
                });
                gfDialogPadFragment.show(manager, GroupFileTipDialogFragment.TAG);
            } else {
                GroupFileTipDialogFragment gfDialogFragment = GroupFileTipDialogFragment.newInstance();
                gfDialogFragment.setViewModel(viewModel)
                        .setTitle(args.getTitle())
                        .withData(args);
                gfDialogFragment.setSelectListener(new OnSelectCommActionModelListener() {
                    @Override
                    public void onSelect(CommActionModel model) {
                        handleActionModel(model);
                    }
                });
                gfDialogFragment.show(manager, GroupFileTipDialogFragment.TAG);
            }
        }
    }

    /**
     * Folders open in FolderDetailActivity with request code 103. Files open through the view
     * model's scene helper, which also receives all currently loaded rows and request code 101.
     */
    @Override
    public void onListItemClick(String tag, boolean isVipUser, int position, KdFileInfo entity) {
        if (entity.isFolder()) {
            FolderDetailActivity.startWithNoTips(getActivity(), entity.getFileId(),
                    isAdmin(),
                    entity.getFileName(), getGroupId(), 103);
        } else {
            viewModel.getSceneUnity().openFile(getActivity(), getGroupId(), entity,
                    adapter.getDatas(),
                    101);
        }
    }

    /**
     * Left empty because this page pages only through onAutoLoadMore and pull-down refresh.
     */
    @Override
    public void onManualLoadNextPage(GFilePage surentPage) {

    }

    /**
     * Wires the views and helpers. The progress indicator starts visible and stays up until the
     * first list result, or a null one, arrives.
     */
    @Override
    protected void initContent(View contentView) {
        viewModel = GroupFileViewModel.obtain(getActivity());
        recyclerView = contentView.findViewById(R.id.fileListRv);
        newDirIcon = contentView.findViewById(R.id.ivNewDir);
        searchLayout = contentView.findViewById(R.id.ll_search);
        topBarLayout = contentView.findViewById(R.id.rl_top_bar);
        searchProgress = contentView.findViewById(R.id.gf_search_progress);
        searchProgress.setVisibility(View.VISIBLE);
        EditText editText = searchLayout.findViewById(R.id.search_in_group_et);
        editText.setHint(FlutterMultiLangModel.getFormattedText("gf_search_hint", null));
        // The field is not focusable, so text is entered in GFSearchActivity, which the click
        // listener on searchLayout opens.
        editText.setFocusable(false);

        // 隐藏搜索取消按钮和新建文件夹按钮
        searchLayout.findViewById(R.id.search_in_group_cancel).setVisibility(View.GONE);
        newDirIcon.setVisibility(View.GONE);

        // 初始化文件列表
        LinearLayoutManager fileLayoutManager = new LinearLayoutManager(getActivity());
        fileLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(fileLayoutManager);

        // The adapter starts empty and bound to root folder id "0"; rows arrive later through the
        // load-more helper.
        List<KdFileInfo> list = new ArrayList<>();
        GFConfigModel<KdFileInfo> configModel = viewModel.getConfigModel();
        // The group id goes onto the view model's config before the adapter receives that config.
        configModel.setGroupId(getGroupId());
        adapter = new CommonTabAdapter(getActivity(), list,
                configModel,
                "0", FolderNav.FOLDER_GROUP_ROOT_NAME);
        adapter.setCallBack(this);
        recyclerView.setAdapter(adapter);
        TwinklingRefreshLayout tw = contentView.findViewById(R.id.rl_twink);
        loadMoreHelper = new GFCommPullRefreshLoadMore<>(tw, adapter);
        loadMoreHelper.setListener(this);

        newDirIcon.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tab_common_file;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The check prevents a second registration if onActivityCreated runs again for this
        // instance, because EventBus throws on duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * Acts only on request 104 with RESULT_OK and non-null data, and shows a toast saying where an
     * item was moved. The destination folder name is used unless its id is empty or "0", in which
     * case the localized group-folder name is used. For example, type "move_folder" with id "7"
     * and name "Docs" shows the gf_move_folder_to text followed by "Docs"; any other type uses
     * gf_move_file_to.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 104) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String type = data.getStringExtra("EXTRA_MOVE_TYPE");
                    String desFolderName = data.getStringExtra("EXTRA_MOVE_TO_FOLDER_NAME");
                    String desFolderId = data.getStringExtra("EXTRA_MOVE_TO_FOLDER_ID");
                    String move_desc = FlutterMultiLangModel.getFormattedText(
                            TextUtils.equals(type, "move_folder") ? "gf_move_folder_to" : "gf_move_file_to",
                            null);

                    String move_desc_with_des_folder_name = "";
                    if (!TextUtils.isEmpty(desFolderId) && !TextUtils.equals(desFolderId, "0")) {
                        move_desc_with_des_folder_name = move_desc + desFolderName;
                    } else {
                        String group_folder_name =
                                FlutterMultiLangModel.getFormattedText("gf_group_folder", null);
                        move_desc_with_des_folder_name = move_desc + group_folder_name;
                    }

                    OppoToastUtils.INSTANCE.showTextWithStyle(move_desc_with_des_folder_name, mActivity, true);
                }
            }
        }
    }

    /**
     * Fetches the page after surentPage for the folder the helper reports, passing false where
     * loadRootFolder passes true.
     */
    @Override
    public void onAutoLoadMore(String tag, String folderId, String folderName, GFilePage surentPage) {
        viewModel.loadDocsPage(tag, folderId, folderName, surentPage, false);
    }

    /**
     * The new-folder tap opens the scene helper's create dialog with this view model, and a
     * non-null create result then reloads the root. The search tap records tracking and opens
     * GFSearchActivity with a fade transition, but only while an activity is attached.
     */
    @Override
    public void onClick(View v) {
        if (v == newDirIcon) {
            viewModel.getSceneUnity().showCreateDirDialog(getActivity(), getGroupId(),
                    viewModel);
        } else if (v == searchLayout) {
            trackChatHistoryAction("搜索框搜索");
            Activity activity = getActivity();
            if (activity != null) {
                GFSearchActivity.start(activity, getGroupId(), isAdmin());
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }

    /**
     * Pairs with the registration in onActivityCreated.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the list and the host activity can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(GFEvent event) {
        if (event.notifyType == 100) {
            loadRootFolder();
        } else if (event.notifyType == 102) {
            // The toolbar refresh runs only when the activity is not finishing, is a
            // GroupFileMainActivity, and its config enables toolbar refresh.
            if (!ActivityUtils.isActivityFinishing(mActivity)) {
                if (mActivity instanceof GroupFileMainActivity) {
                    if (viewModel.getConfigModel().isToolBarRefreshEnabled()) {
                        ((GroupFileMainActivity) mActivity).onBottomToolBarRefreshStated();
                    }
                }
            }
        }
    }

    /**
     * Pull-down always restarts from the group root, whatever folder the helper reports.
     */
    @Override
    public void onPullDownRefresh(String tag, String folderId, String folderName) {
        loadRootFolder();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViewModel();
    }

    /**
     * Counts as empty both before initContent creates the adapter and when the adapter holds no
     * rows.
     */
    @Override
    public boolean isListEmpty() {
        return adapter == null || AndroidUtils.isCollectionEmpty(adapter.getDatas());
    }

    /**
     * Owner taps have no action on this page.
     */
    @Override
    public void onFileOwnerClick(KdFileInfo entity, int pos) {

    }

    /**
     * The helper reads the result's reset flag to replace or append. The empty state is computed
     * after the data changes, and the scroll comes last.
     */
    protected void applyFileResult(ListFileResult page) {
        searchProgress.setVisibility(View.GONE);
        // Uses 20, the same count loadRootFolder requests.
        loadMoreHelper.onFileListLoaded(20, page);
        loadMoreHelper.finishLoadMore();
        showEmptyState(AndroidUtils.isCollectionEmpty(adapter.getDatas()));
        scrollToTopIfResetAll(page);
    }
}
