/*
 * Shows a paged list of a group's folders so the user can pick where to move files, either one
 * folder or the group file root in the header, and can also create a new folder. onCreateView
 * reads the arguments and builds a single-column list with a header and a loading footer. onStart
 * then loads a page, first asking the server for the files' current folder id when the caller
 * requests that. getData asks the presenter for one page; the presenter answers through
 * showDirectories, which appends rows and advances pageIndex. The scroll listener asks for the
 * next page once the footer is reached. moveToDirectory hands the chosen target to the presenter,
 * and onMoveFinished returns it to the calling activity.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewUtils;
import com.melvenix.android.ui.itemSource.ChatDirectriesSourceHolder;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.message.FileInFolderRequest;
import com.dornemex.eas.eclite.message.ListMessageFileNewRequest;
import com.ocrm.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;
import com.galvonex.ui.presenter.ChooseDirectory;
import com.galvonex.ui.presenter.ChooseDirectoryPresenter;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 类描述：选择目录页面
 **/
public class ChooseDirectoryFragment extends KDBaseFragment implements ChooseDirectory.View, View.OnClickListener {
    //分页加载
    private final int pageSize = 21;
    private final int emptyLimit = 8;
    /**
     * Index of the next page to request. Only showDirectories advances it, and only when a
     * non-empty page arrives; refresh sets it back to 0. onStart reuses whatever value it holds.
     */
    private int pageIndex = 0;
    private boolean isFirstLoad = true;  //判断是否第一次加载

    private View bottomLayout;
    private View createDirView;
    private TextView moveTextView;
    private View addDirectoryView;
    /**
     * Header row that stands for the group file root; its check icon follows the selected flag.
     */
    private CommonListItem chooseItem;  //移动到群文件的选项
    private View tipsView;  //显示tips的布局

    /**
     * Passed whole to moveFiles, but getFolderId sends only the first entry, as it does with
     * messageIds.
     */
    private String[] fileIds;
    private String groupId;
    private String[] messageIds;
    /**
     * Compared with the target id in moveToDirectory to block a move into the same folder;
     * replaced by the server's answer when isRefreshFolderId is set.
     */
    private String fromFileId; //文件当前的目录id
    private boolean isFileIdEmpty; //文件当前的目录id是否为空
    private boolean isRefreshFolderId;//是否需要更新文件夹的id,如果不需要那么 fromFileId为文件夹之前的id,如果需要，那么fromFileID为文件的id

    private ChatDirectriesSourceHolder sourceHolder;  //目录数据源管理
    private KdFileInfo targetDirectory;

    /**
     * True while the root header is chosen. Both click paths call clearSelection first, so this
     * flag and a folder chosen in sourceHolder are never set together.
     */
    private boolean selected;

    private RecyclerView recyclerView;
    private RecyclerView.ItemDecoration itemDecoration;
    private GridLayoutManager gridLayoutManager;
    private LoadingFooter loadingFooter;  //footer加载状态
    private HeaderAndFooterRecyclerViewAdapter footerAdapter;  //适配器
    /**
     * Adapter position of the last visible row, counting the header and the footer; onScrolled
     * records it.
     */
    private int lastVisiblePosition;

    /**
     * Created in initData; setPresenter can replace it.
     */
    private ChooseDirectory.Presenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fag_choose_directory, container, false);
        // initData must run before initView, because initView hands sourceHolder's list to the
        // adapter and needs the arguments and the presenter to be ready.
        initData();
        initView(root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the folder id has to be refreshed, getFolderId loads the page only after the server
        // answers. onStart runs each time the fragment starts, so the list request is sent again
        // each time.
        if (isRefreshFolderId && fromFileId != null) {
            getFolderId();
        } else {
            getData(pageIndex);
        }
    }

    private void initData() {
        sourceHolder = new ChatDirectriesSourceHolder();
        sourceHolder.setSelectable(true);
        Bundle bundle = getArguments();
        // getArguments is dereferenced without a check, so the fragment needs an arguments bundle.
        fileIds = bundle.getStringArray("key_fileid");
        groupId = bundle.getString("key_groupid");
        fromFileId = bundle.getString("key_fromFileId");
        messageIds = bundle.getStringArray("key_message_id");
        isRefreshFolderId = bundle.getBoolean("key_is_refresh_folderid", false);
        presenter = new ChooseDirectoryPresenter(this);
        // True when the source folder argument is missing or blank.
        isFileIdEmpty = StringUtils.isBlank(fromFileId) || fromFileId == null;
    }

    //初始化
    private void initView(View root) {
        bottomLayout = root.findViewById(R.id.bottom_ll);
        createDirView = root.findViewById(R.id.tv_create_dir);
        moveTextView = (TextView) root.findViewById(R.id.tv_move);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        itemDecoration = new DividerGridItemDecoration(mActivity, R.drawable.bg_listview_diver_v10);
        //列数
        int spanCount = 3;
        // Built with three columns but set straight back to one, so the grid lays out as a plain
        // list.
        gridLayoutManager = new GridLayoutManager(mActivity, spanCount);
        gridLayoutManager.setSpanCount(1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setOnScrollListener(scrollListener);
        recyclerView.addItemDecoration(itemDecoration);
        // The adapter shows sourceHolder's own list, so addData and clearData change what is
        // displayed, and only a notify call is needed afterwards.
        RecyclerViewAdapter mRecycleAdapter = new RecyclerViewAdapter(getActivity(), itemClickListener);
        mRecycleAdapter.setItems(sourceHolder.getDataList());
        // The wrapper adds a header at position 0 and a footer at the last position. Positions
        // reported by the wrapper are therefore shifted by one, which showDirectories allows for.
        footerAdapter = new HeaderAndFooterRecyclerViewAdapter(mRecycleAdapter);
        recyclerView.setAdapter(footerAdapter);
        loadingFooter = new LoadingFooter(mActivity);
        loadingFooter.setTextColor(mActivity.getResources().getColor(R.color.fc2));
        //添加headerview
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.act_chat_choose_directory_listview_head, null);
        chooseItem = (CommonListItem) headView.findViewById(R.id.item_add_directory_choose);
        chooseItem.setVisibility(View.VISIBLE);
        chooseItem.getContactInfoHolder().setLeftCheckIconResource(R.drawable.common_select_uncheck);
        chooseItem.getContactInfoHolder().setLeftCheckIconVisibility(View.VISIBLE);
        ContactInfoHolder contactInfoHolder = chooseItem.getContactInfoHolder();
        contactInfoHolder.setAvatarImageResource(R.drawable.folder_icon_share_file);
        contactInfoHolder.setFirstLineText(AndroidUtils.getStringRes(R.string.group_file));
        contactInfoHolder.setSecondLineVisibility(View.GONE);
        addDirectoryView = headView.findViewById(R.id.item_add_directory);
        tipsView = headView.findViewById(R.id.tv_show_tips);
        tipsView.setVisibility(View.GONE);
        // addDirectoryView already carries this id, and View.findViewById returns the view itself
        // when its own id matches, so the listener goes on addDirectoryView.
        addDirectoryView.findViewById(R.id.item_add_directory).setOnClickListener(this);

        // The header and the footer end up at the first and last adapter positions, which
        // DividerGridItemDecoration leaves without a divider.
        RecyclerViewUtils.addHeaderView(recyclerView, headView);
        RecyclerViewUtils.addFooterView(recyclerView, loadingFooter.getView());
        chooseItem.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        createDirView.setOnClickListener(this);
        moveTextView.setOnClickListener(this);
    }

    private void getFolderId() {
        // The loading dialog is dismissed on every listener path: when handling stops early, on
        // failure and on success.
        LoadingDialog.getInstance().showLoading(mActivity, R.string.ext_256);
        FileInFolderRequest request = new FileInFolderRequest(new Response.Listener<JSONObject>() {
            @Override
            protected boolean handledBefore() {
                // Returning true stops further handling once the host activity is finishing, so
                // nothing touches a closing screen.
                if (ChooseDirectoryFragment.this != null && !ActivityUtils.isActivityFinishing(mActivity)) {
                    return super.handledBefore();
                } else {
                    LoadingDialog.getInstance().dismissLoading();
                    return true;
                }
            }

            @Override
            protected void onFail(NetworkException networkException) {
                // The source folder cannot be known without this answer, so a failure shows the
                // message and closes the host activity.
                LoadingDialog.getInstance().dismissLoading();
                ToastUtils.showShortToastText(mActivity, networkException.getErrorMessage());
                mActivity.finish();
            }

            @Override
            protected void onSuccess(JSONObject jsonObject) {
                LoadingDialog.getInstance().dismissLoading();
                // optString gives an empty string rather than null when the key is absent, so the
                // later comparison still runs against that value.
                fromFileId = jsonObject.optString("fileId");
                getData(pageIndex);
            }
        });
        if (fromFileId != null) {
            // Only the first file and message ids are sent, so both arrays must hold at least one
            // entry.
            request.setParams(groupId, fileIds[0], messageIds[0]);
            NetManager.getInstance().enqueue(request);
        }
    }

    //校验目录名称
    private boolean checkDirectoryName(String str) {
        // Checks run in order: blank, then illegal characters, then length. For example, a valid
        // 16-character name passes the first two checks and fails the third. Each failure shows
        // its own alert and returns false.
        if (Utils.isBlank(str)) {
            showAlert(AndroidUtils.getStringRes(R.string.directory_can_not_empty));
            return false;
        } else if (!Utils.isValidName(str)) {
            showAlert(AndroidUtils.getStringRes(R.string.dir_can_not_contain_illegal_string));
            return false;
        } else if (str.length() > 15) {
            showAlert(AndroidUtils.getStringRes(R.string.dir_can_not_more_than_15));
            return false;
        }
        return true;
    }

    //清除选择目录
    private void clearSelection() {
        // Resets both kinds of choice, the folder in sourceHolder and the root header, then
        // redraws the list.
        sourceHolder.clearSelection();
        chooseItem.getContactInfoHolder().setLeftCheckIconResource(R.drawable.common_select_uncheck);
        selected = false;
        notifyDataSetChanged();
    }

    @Override
    public void showError(String errMsg) {
        ToastUtils.showShortToastText(mActivity, errMsg);
    }

    //获取当前loadingFoot状态
    private LoadingFooter.State getFooterState() {
        return loadingFooter.getState();
    }

    /**
     * 更新loadingFoot状态
     */
    private void updateFooterState(LoadingFooter.State state) {
        loadingFooter.setState(state);
        // The end state blanks the footer text, so nothing appears below the last folder.
        if (LoadingFooter.State.TheEnd == state) {
            //显示没有更多了
            loadingFooter.setText("");
        }
    }

    //显示tips
    private void showTips() {
        tipsView.setVisibility(View.VISIBLE);
    }

    //分页效果，获取列表信息
    private void getData(int pageIndex) {
        updateFooterState(LoadingFooter.State.Loading);

        // Page 0 or below clears the old rows first, so a reload does not add duplicates to what
        // is shown.
        if (pageIndex <= 0) {
            sourceHolder.clearData();
            notifyDataSetChanged();
        }
        // The presenter answers through showDirectories, which advances pageIndex.
        ListMessageFileNewRequest request = new ListMessageFileNewRequest(5);
        request.groupId = groupId;
        // For example, pageIndex 2 gives offset 42 with page size 21.
        request.offset = pageIndex * pageSize;
        // The server pages by offset, so pageSize here must match the size that showDirectories
        // uses to detect the last page.
        request.pageSize = pageSize;
        presenter.loadFolders(request);
    }

    /**
     * 更新适配器的变化
     */
    public void notifyDataSetChanged() {
        footerAdapter.notifyDataSetChanged();
    }

    /**
     * 插入指定数据范围
     *
     * @param count  插入的起始位置
     * @param length 插入的数量
     */
    public void notifyItemRangeInserted(int count, int length) {
        footerAdapter.notifyItemRangeInserted(count, length);
    }

    //文件夹移动处理
    public void moveToDirectory() {
        TrackUtil.reportKeyValue(null, "groupfile_file_move_botton");
        // A move needs either a selected folder or the root header.
        if (sourceHolder.getSelectedItem() == null && !selected) {
            showAlert(AndroidUtils.getStringRes(R.string.choose_dir));
            return;
        }
        // The default target is the root, with id "0" and an empty name; it is used when only the
        // header is chosen.
        targetDirectory = new KdFileInfo();
        targetDirectory.setFileId("0");
        targetDirectory.setFileName("");

        if (sourceHolder.getSelectedItem() != null) {
            targetDirectory = sourceHolder.getSelectedItem();
        }
        // A move into the folder the files already sit in is refused. For example, with fromFileId
        // "0", choosing the root gives target id "0", so a toast is shown and nothing is sent.
        if (fromFileId != null && targetDirectory.getFileId().equals(fromFileId)) {
            ToastUtils.showShortToastText(this.getContext(), AndroidUtils.getStringRes(R.string.this_file_in_destination_dir));
            return;
        }
        // targetDirectory stays in a field so the retry button in onMoveFinished can resend the
        // same move.
        presenter.moveFiles(groupId, fileIds, targetDirectory, messageIds);
    }

    //监听滑动状态
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // No new request is made while one is loading or after the last page, which keeps the
            // same page from being fetched twice.
            if (getFooterState() != LoadingFooter.State.Loading && getFooterState() != LoadingFooter.State.TheEnd) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // The next page loads when scrolling stops with the footer visible. For example,
                // with 21 folders plus header and footer there are 23 items, so this needs
                // lastVisiblePosition 22.
                if (visibleItemCount > 0
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisiblePosition == (totalItemCount - 1)) {
                    getData(pageIndex);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // While offline the last position is not updated, so it keeps its earlier value.
            if (!RuntimeConfig.isConnected()) {
                return;
            }
            //记录最后一个可见item的位置
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so this first branch handles the grid
            // too.
            if (layoutManager instanceof LinearLayoutManager) {
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
        }
    };

    //监听列表点击
    private BaseRecyclerItemHolder.ItemHolderInterface itemClickListener = new BaseRecyclerItemHolder.ItemHolderInterface() {
        @Override
        public void onItemClick(View view, int position) {
            // Clearing first keeps the choice single: the header check and any earlier folder are
            // reset before the new one is set.
            clearSelection();
            KdFileInfo data = sourceHolder.getItem(position);
            selectDirectory(data);
            notifyDataSetChanged();
        }
    };

    /**
     * 选中状态
     *
     * @param kdFileInfo 选中的目录
     */
    private void selectDirectory(KdFileInfo kdFileInfo) {
        List<KdFileInfo> list = new ArrayList<KdFileInfo>();
        list.add(kdFileInfo);
        // The choice lives in sourceHolder, where moveToDirectory reads it through
        // getSelectedItem.
        sourceHolder.setSelectedItem(kdFileInfo);
    }

    /**
     * 选择
     */
    private void selectGroupFile() {
        chooseItem.getContactInfoHolder().setLeftCheckIconResource(R.drawable.common_single_select);
        selected = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_add_directory_choose://移动到群文件
                // The flag is saved before clearSelection resets it, so tapping a header that is
                // already chosen turns it off instead of on.
                boolean isSelected = selected;
                clearSelection();
                if (!isSelected) {
                    selectGroupFile();
                }
                break;
            case R.id.item_add_directory://新建文件夹
                TrackUtil.reportKeyValue(null, "groupfile_file_move_newfolder_mini");
                showCreateDirDialog();
                break;
            case R.id.tv_create_dir://底部新建文件夹;
                TrackUtil.reportKeyValue(null, "groupfile_file_move_newfolder_max");
                showCreateDirDialog();
                break;
            case R.id.tv_move://底部移动
                moveToDirectory();
                break;
            default:
                break;
        }
    }

    private void showAlert(String msg) {
        DialogFactory.createSimpleDialog(mActivity, null,
                msg, AndroidUtils.getStringRes(R.string.btn_dialog_ok), null);
    }

    /**
     * 移动文件
     *
     * @param result         是否移动成功
     * @param parentId       目标目录id
     * @param parentPathName 目标目录名称
     */
    @Override
    public void onMoveFinished(boolean result, String parentId, String parentPathName) {
        if (result) {
            // The list is reloaded before the result is set and the activity closes.
            refresh();
            Intent data = new Intent();
            data.putExtra(
                    "direct_directory_id",
                    parentId);
            data.putExtra(
                    "direct_directory_name",
                    parentPathName
            );
            // The caller receives the target folder's id and name in the result extras.
            mActivity.setResult(Activity.RESULT_OK, data);
            mActivity.finish();
        } else {
            DialogFactory.createNormalDialogWithTitle(mActivity, "",
                    AndroidUtils.getStringRes(R.string.move_file_fail),
                    AndroidUtils.getStringRes(R.string.mydialog_btn_vociemeeting_mydialog_btn_left_text),
                    null,
                    AndroidUtils.getStringRes(R.string.retry),
                    new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            // Retry resends the same ids and targetDirectory as the failed
                            // attempt.
                            presenter.moveFiles(groupId, fileIds, targetDirectory, messageIds);
                        }
                    });
        }
    }

    /**
     * 创建文件夹
     */
    private void showCreateDirDialog() {
        DialogFactory.createEditDialogWithCancel(mActivity,
                mActivity.getResources().getString(R.string.input_dir_name), "",
                "",
                mActivity.getResources().getString(R.string.cancel),
                null,
                mActivity.getResources().getString(R.string.confirm),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        // The dialog passes the typed name through the clicked view's tag.
                        String resultValue = (String) v.getTag();
                        ActivityUtils.hideSoftInput(mActivity);
                        // An invalid name stops here after its alert, so no create request is
                        // sent.
                        if (!checkDirectoryName(resultValue)) return;
                        presenter.createDirectory(resultValue
                                , groupId);
                    }
                }, false);
    }

    /**
     * 从第一页重新加载列表
     */
    public void refresh() {
        // Resetting to 0 makes getData clear the shown rows; the first page that arrives then
        // moves the index to 1.
        pageIndex = 0;
        sourceHolder.clearData();
        getData(pageIndex);
    }

    @Override
    public void onDirectoryCreated() {
        // Reloading from the first page makes the new folder show up in the list.
        refresh();
    }

    @Override
    public void setPresenter(ChooseDirectory.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showDirectories(List<KdFileInfo> list) {
        tipsView.setVisibility(View.GONE);
        if (isFirstLoad) {
            isFirstLoad = false;
        }
        if (list != null && !list.isEmpty()) {
            // The row count before appending decides below whether a range insert or a full redraw
            // is used.
            int startCount = sourceHolder.getCount();
            sourceHolder.addData(list, false, 6);
            // A short page means there is no more data. For example, 21 rows set the footer to
            // idle and the next offset becomes 21, while 5 rows end the list.
            if (list.size() < pageSize) {   //后面没数据了
                // Passing false keeps the empty tips hidden, because this page did bring rows.
                onLoadEnd(false);
                updateFooterState(LoadingFooter.State.TheEnd);
            } else {
                updateFooterState(LoadingFooter.State.Idle);
            }
            // Once a full page is already shown, only the new range is announced, moved one place
            // for the header. For example, with startCount 21 and 21 new rows, the insert starts
            // at 22 with count 21. Smaller lists are redrawn in full.
            if (startCount >= pageSize) {
                notifyItemRangeInserted(startCount + 1, list.size());
            } else {
                notifyDataSetChanged();
            }
            // Advanced only after a non-empty page, so an empty answer leaves the next request at
            // the same offset.
            pageIndex++;
        } else {
            // An empty answer ends paging; the tips appear only when it is the first page.
            onLoadEnd(true);
        }
    }

    private void onLoadEnd(boolean clearItem) {
        updateFooterState(LoadingFooter.State.TheEnd);
        // The tips show only when the very first page came back empty and clearing was asked for.
        if (pageIndex == 0 && clearItem) {
            showTips();
        }
    }

    /**
     * Draws a divider under each list row except the header and the footer, and reserves matching
     * space below each row.
     */
    public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable divider;
        private int dividerSize;

        public DividerGridItemDecoration(Context context, int resId) {
            divider = context.getResources().getDrawable(resId);
            dividerSize = DensityUtil.dip2px(context, 4.0F);
        }

        public void drawHorizontal(Canvas c, RecyclerView parent) {
            final int childCount = parent.getChildCount();
            //去除headview和footview
            final int itemCount = parent.getAdapter().getItemCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final int position = parent.getChildAdapterPosition(child);
                // A position of 0 or below skips the header, and also any child with no position
                // (-1). Position itemCount - 1 is the footer.
                if (position <= 0 || position + 1 == itemCount) {
                    continue;
                }
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getLeft() - params.leftMargin;
                // The divider extends past the right margin by its own width.
                final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
                // The divider starts just under the child's bottom margin and is as tall as the
                // drawable.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }


        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            int itemCount = parent.getAdapter().getItemCount();
            //去除headview和footview的ItemDecoration
            if (itemPosition == 0 || itemPosition + 1 == itemCount) {
                return;
            }
            // Each row gets space below it equal to the divider's height, which is where
            // drawHorizontal paints it.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // onDraw runs before the children are drawn, so the dividers sit beneath the rows.
            drawHorizontal(c, parent);
        }

    }
}
