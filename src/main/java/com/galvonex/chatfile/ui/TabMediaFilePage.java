/*
 * Shows a group's photos and videos in a four-column grid, fed by GroupFileViewModel's media
 * LiveData when the user has picture permission. initContent builds the grid, adapter and
 * pull-refresh/load-more helper. onViewCreated then either shows an empty page or registers the
 * observers. Pull-down refresh and event 101 reload 32 items from the group root, auto load-more
 * fetches further pages, and each result goes through applyFileResult. A removal reloads the grid
 * and posts event 100 so the common file tab reloads too, while event 102, posted after each media
 * result, refreshes the host toolbar.
 */
package com.galvonex.chatfile.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.IKdFileInfo;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.ocrm.im.R;
import com.galvonex.chatfile.business.IFileLoadMoreAndPullRefreshAssist;
import com.galvonex.chatfile.business.IFilePageCallBack;
import com.galvonex.chatfile.config.GFConfigModel;
import com.galvonex.chatfile.data.FolderNav;
import com.galvonex.chatfile.data.GFilePage;
import com.galvonex.chatfile.data.GroupTransfer;
import com.galvonex.chatfile.data.event.GFEvent;
import com.galvonex.chatfile.data.response.ListFileResult;
import com.galvonex.chatfile.model.GroupFileViewModel;
import com.galvonex.chatfile.ui.adapter.GFCommPullRefreshLoadMore;
import com.galvonex.chatfile.ui.adapter.GFGridDecoration;
import com.galvonex.chatfile.ui.adapter.MediaTabAdapter;
import com.galvonex.chatfile.ui.base.BaseGroupFileFragment;
import com.galvonex.upm.UPMPermUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 照片视频页签
 */
public class TabMediaFilePage extends BaseGroupFileFragment
        implements IFileLoadMoreAndPullRefreshAssist.OnLoadMoreAndPullRefreshListener
        , IFilePageCallBack<IKdFileInfo, GFilePage> {

    /**
     * Connects the refresh layout to the adapter and calls back this page for pull-down and auto
     * load-more.
     */
    private GFCommPullRefreshLoadMore<IKdFileInfo> loadMoreHelper;
    private MediaTabAdapter adapter;
    private RecyclerView recyclerView;
    private View searchProgress;
    protected TextView emptyMsgView;

    /**
     * Typed for IKdFileInfo and obtained from the hosting activity in initContent.
     */
    private GroupFileViewModel<IKdFileInfo> viewModel;

    /**
     * Same root request as the file tab, but made through loadImagesAndVideos with 32, the count
     * applyFileResult passes to the helper.
     */
    private void loadRootFolder() {
        viewModel.loadImagesAndVideos(
                getGroupId(),
                "0",
                FolderNav.FOLDER_GROUP_ROOT_NAME,
                0,
                0,
                32, null, true);
    }

    private void scrollToTopIfResetAll(ListFileResult page) {
        if (page.isNeedResetAll()) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Called from onViewCreated only when picture permission exists; without it, no media, upload
     * or remove results are observed. These observers use the fragment itself as lifecycle owner.
     */
    private void initViewModel() {
        viewModel.getLiveDataModel().getMediaListResult().observe(this, new Observer<ListFileResult>() {
            @Override
            public void onChanged(@Nullable ListFileResult page) {
                if (page != null) {
                    applyFileResult(page);
                } else {
                    // A null page hides the spinner and recomputes the empty state from the rows
                    // already shown.
                    searchProgress.setVisibility(View.GONE);
                    showEmptyState(AndroidUtils.isCollectionEmpty(adapter.getDatas()));
                }

                EventBus.getDefault().post(new GFEvent(102));
            }
        });
        // Null flags are ignored; otherwise the config is updated and re-applied to the adapter.
        viewModel.getLiveDataModel().getUploadPermission().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean canUpload) {
                if (canUpload != null) {
                    GFConfigModel config = viewModel.getConfigModel();
                    config.setCanUpload(canUpload);
                    adapter.setConfig(config);
                }
            }
        });
        viewModel.getLiveDataModel().getRemoveResult().observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(@Nullable JSONObject result) {
                // Reloads this grid and posts 100, which the common file tab handles by reloading
                // its own list.
                loadRootFolder();
                EventBus.getDefault().post(new GFEvent(100));
            }
        });
    }


    /**
     * Same as newInstanceWithType with an empty group type.
     */
    public static BaseGroupFileFragment newInstance(GroupTransfer groupTransfer) {
        return newInstanceWithType(groupTransfer, "");
    }

    /**
     * Puts the group transfer and group type into the arguments bundle under BUNDLE_GROUP_INFO and
     * GROUP_TYPE_VALUE, so they are kept if the fragment is recreated.
     */
    public static BaseGroupFileFragment newInstanceWithType(GroupTransfer groupTransfer, String groupType) {
        TabMediaFilePage gfFileController = new TabMediaFilePage();
        Bundle args = new Bundle();
        args.putParcelable("BUNDLE_GROUP_INFO", groupTransfer);
        args.putString("GROUP_TYPE_VALUE", groupType);
        gfFileController.setArguments(args);
        return gfFileController;
    }

    /**
     * Only KdFileInfo entries open, and other IKdFileInfo types are ignored. The viewer receives
     * every file from getFileInfos, request code 101, the group type and the chatHistorySearch
     * tag.
     */
    @Override
    public void onListItemClick(String tag, boolean isVipUser, int position, IKdFileInfo entity) {
        if (entity instanceof KdFileInfo) {
            List<KdFileInfo> list = adapter.getFileInfos();
            viewModel.getSceneUnity().openVideoFile(getActivity(), getGroupId(), (KdFileInfo) entity,
                    list,
                    101, groupType, "chatHistorySearch");
        }
    }

    @Override
    public void onManualLoadNextPage(GFilePage surentPage) {

    }

    @Override
    protected void initContent(View contentView) {
        viewModel = GroupFileViewModel.obtain(getActivity());
        emptyMsgView = (TextView) contentView.findViewById(R.id.tvEmptyMsg);
        // The text depends on UPMPermUtil.hasPicture(), the same check onViewCreated uses to decide whether
        // anything loads at all.
        emptyMsgView.setText(FlutterMultiLangModel.getFormattedText(
                UPMPermUtil.hasPicture() ? "gf_tip_no_media" : "fm_no_perm_read_files", null));
        recyclerView = contentView.findViewById(R.id.fileListRv);
        searchProgress = contentView.findViewById(R.id.gf_search_progress);
        searchProgress.setVisibility(View.VISIBLE);

        // Four columns; GFGridDecoration below takes the same count, so the two must change
        // together.
        GridLayoutManager manager = new GridLayoutManager(mActivity, 4);
        recyclerView.setLayoutManager(manager);
        // Starts empty; pages arrive through the load-more helper.
        List<IKdFileInfo> list = new ArrayList<>();
        GFConfigModel<IKdFileInfo> configModel = viewModel.getConfigModel();
        configModel.setGroupId(getGroupId());
        adapter = new MediaTabAdapter(getActivity(), list,
                configModel);
        adapter.setCallBack(this);
        recyclerView.setAdapter(adapter);
        GFGridDecoration gridDecoration = new GFGridDecoration(4);
        recyclerView.addItemDecoration(gridDecoration);
        TwinklingRefreshLayout tw = contentView.findViewById(R.id.rl_twink);
        loadMoreHelper = new GFCommPullRefreshLoadMore<>(tw, adapter);
        loadMoreHelper.setListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tab_media_file;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The check prevents a second registration if onActivityCreated runs again; unregistration
        // happens in onDetach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onAutoLoadMore(String tag, String folderId, String folderName, GFilePage surentPage) {
        // Fetches the page after surentPage through loadImagesPage, passing false where root
        // reloads pass true.
        viewModel.loadImagesPage(tag, folderId, folderName, surentPage, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(GFEvent event) {
        // Event 101 comes from the common file tab after a removal there. Event 102 refreshes the
        // host toolbar only when the activity is not finishing, is a GroupFileMainActivity, and
        // the config allows toolbar refresh.
        if (event.notifyType == 101) {
            loadRootFolder();
        } else if (event.notifyType == 102) {
            if (!ActivityUtils.isActivityFinishing(mActivity)) {
                if (mActivity instanceof GroupFileMainActivity) {
                    if (viewModel.getConfigModel().isToolBarRefreshEnabled()) {
                        ((GroupFileMainActivity) mActivity).onBottomToolBarRefreshStated();
                    }
                }
            }
        }
    }

    @Override
    public void onPullDownRefresh(String tag, String folderId, String folderName) {
        // Pull-down always restarts from the group root.
        loadRootFolder();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 无读取文件权限时只显示空页面
        if (!UPMPermUtil.hasPicture()) {
            searchProgress.setVisibility(View.GONE);
            // With no observers registered, the page stays on the empty view whose text
            // initContent chose for the no-permission case.
            showEmptyState(true);
        } else {
            initViewModel();
        }
    }

    @Override
    public boolean isListEmpty() {
        // Empty before initContent creates the adapter, and also while the adapter holds no items.
        return adapter == null || AndroidUtils.isCollectionEmpty(adapter.getDatas());
    }

    /**
     * Owner taps and menu taps have no action in the media grid.
     */
    @Override
    public void onFileOwnerClick(IKdFileInfo entity, int pos) {

    }

    @Override
    public void onItemMenuClick(String type, int position, IKdFileInfo entity) {

    }

    /**
     * Same order as the common tab: apply the page (the helper reads its reset flag), finish
     * loading, update the empty state, then scroll.
     */
    protected void applyFileResult(ListFileResult<IKdFileInfo> page) {
        searchProgress.setVisibility(View.GONE);
        // 32 matches the count loadRootFolder requests.
        loadMoreHelper.onFileListLoaded(32, page);
        loadMoreHelper.finishLoadMore();
        showEmptyState(AndroidUtils.isCollectionEmpty(adapter.getDatas()));
        scrollToTopIfResetAll(page);
    }
}
