/*
 * Runs the file list of a chat group in four tabs: recent, documents, images and other. The list
 * is one RecyclerView with a header row (holding "add folder") and a loading footer, and each tab
 * keeps its own cache of pages. initViews must run first, because it builds the views, the source
 * holder and the adapter, and then opens the first tab. Loading flows from switchTab or the scroll
 * listener into loadFiles, then to FileLoadPresenter, which calls back onFileListLoaded,
 * onFolderListLoaded or onRequestFail. Those callbacks append to the tab caches and the shown
 * list. A batch mode, entered from the title-bar popup, allows up to ten picks for move, delete or
 * forward.
 */
package com.melvenix.android.ui.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dailog.GroupFilePopUpWindow;
import com.melvenix.android.data.prefs.AppPrefs;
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
import com.melvenix.android.ui.viewmodel.FileLoadPresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.KdFileInfoUtil;
import com.melvenix.android.util.PagingUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.message.AllFilesListRequest;
import com.dornemex.eas.eclite.message.ListMessageFileNewRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.ChatFilesActivity;
import com.dornemex.eas.eclite.ui.ChooseDirectoryActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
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

@Deprecated
public class ChatFileViewHolder
        extends ITopView implements
        FileLoadPresenter.IRequestFileListCallback<List<KdFileInfo>>,
        View.OnClickListener{

    /**
     * Host screen. It supplies every view looked up in initViews, the title bar and the context
     * for dialogs, and it receives results forwarded from onActivityResult.
     */
    private ChatFilesActivity activity;
    /**
     * Starts at -1, which is no tab, so the first switchTab(initialTab) never hits its "same tab"
     * early return and always loads or shows a tab.
     */
    private int currentTab = -1;
    private int initialTab = -1;
    private String groupId;
    /**
     * Passed to addFiles and to the folder screens. In this mode every file's item menu offers
     * delete and move, and batch delete and move act on the whole selection.
     */
    private boolean isGroupMode;
    /**
     * A colour resource id, not a colour value; each use resolves it through
     * getResources().getColor.
     */
    private int themeColor;
    /**
     * Dropdown shown under the title bar's right button. Its items are replaced by showPopupMenu
     * whenever refreshMenu or a first non-empty load runs.
     */
    private GroupFilePopUpWindow popupWindow;
    /**
     * Becomes true after the first response that leaves the list non-empty. From then on the popup
     * offers batch operation as well as upload, while before that it offers upload only.
     */
    private boolean popupInitialized;
    private FileLoadPresenter presenter;

    private View recentIndicator;
    private View docIndicator;
    private View imageIndicator;
    private View otherIndicator;
    private TextView recentTab;
    private TextView docTab;
    private TextView imageTab;
    private TextView otherTab;

    /**
     * Set by finishLoading once a tab has reached its last page. switchTab reads it when showing a
     * cached tab, to put the footer in TheEnd instead of Idle.
     */
    private boolean recentLoaded;
    private boolean docLoaded;
    private boolean imageLoaded;
    private boolean otherLoaded;

    /**
     * Tab indexes. Documents, images and other double as request types, because getRequestType
     * maps 1, 2 and 3 to themselves, while recent maps to 101.
     */
    private final int TAB_RECENT = 0;
    private final int TAB_DOC = 1;
    private final int TAB_IMAGE = 2;
    private final int TAB_OTHER = 3;

    /**
     * Page length for every request. A response shorter than this ends paging for the tab. For the
     * image and other tabs, the request offset is the page index times this value.
     */
    private final int PAGE_SIZE = 21;
    private final int FOOTER_LIMIT = 8;

    /**
     * Last visible adapter position, including the header row. onScrolled refreshes it, and
     * onScrollStateChanged compares it with the final position.
     */
    private int lastVisiblePosition;
    private int allOffset = 0;
    /**
     * Pages received so far for the documents, images and other tabs, counted only for non-empty
     * pages. Zero means nothing loaded yet, which decides whether a failure or empty page shows
     * the no-file view.
     */
    private int docOffset = 0;
    private int imageOffset = 0;
    private int otherOffset = 0;
    /**
     * Paging cursors of the tab on screen. Recent and document requests send them. Both being zero
     * means the next request is a first page, so loadFiles clears the list first.
     */
    private int lastFolderOffset = 0;
    private int folderOffset = 0;
    /**
     * The last cursors received for the recent and document tabs, restored when a cached tab is
     * shown again.
     */
    private int recentLastFolderOffset = 0;
    private int recentFolderOffset = 0;
    /**
     * Document-tab cursors, stored on every document response even when another tab is showing, so
     * switchTab can resume document paging where it stopped.
     */
    private int docLastFolderOffset = 0;
    private int docFolderOffset = 0;

    /**
     * 1 while batch selection is on and 0 otherwise; only setSelectionMode writes it. The item
     * listener reads it to decide whether a tap selects or opens, and the divider decoration reads
     * it to pick the divider drawable.
     */
    private int selectionState = 0;
    /**
     * Routes row taps. In selection mode outside the image tab, a tap anywhere on a row toggles
     * it, and folders are ignored. In the image tab only the check view toggles, while tapping the
     * picture still opens it.
     */
    private BaseRecyclerItemHolder.ItemHolderInterface itemHolderListener = new BaseRecyclerItemHolder.ItemHolderInterface() {
        @Override
        public void onItemClick(View view, int position) {
            // Folders cannot join a batch, so tapping one in selection mode does nothing, not even
            // open it.
            if (selectionState == 1 && currentTab != TAB_IMAGE) {
                if (sourceHolder.getFile(position).isFolder()) {
                    return;
                }
                toggleSelection(position);
            } else {
                switch (view.getId()) {
                    case com.ocrm.im.R.id.common_list_item:
                    case com.ocrm.im.R.id.item_image:
                        openFile(sourceHolder.getFile(position));
                        break;
                    case com.ocrm.im.R.id.item_check:
                        // Outside selection mode a tap on the check view falls through with no
                        // effect.
                        if (selectionState == 1 && currentTab == TAB_IMAGE) {
                            toggleSelection(position);
                        }
                        break;
                    case com.ocrm.im.R.id.tv_fileowner:
                        TrackUtil.reportSimpleEvent("groupfile_file_who");
                        openMyAllFiles(sourceHolder.getFile(position));
                        break;
                    case coil.base.R.id.right_icon:
                        showItemMenu(position);
                        break;
                }
            }
        }
    };

    /**
     * Per-tab caches that outlive tab switches: documents, images, other, and allFiles for the
     * recent tab. reloadAll is the only place that empties them.
     */
    private List<KdFileInfo> docFiles;
    private List<KdFileInfo> imageFiles;
    private List<KdFileInfo> otherFiles;
    private List<KdFileInfo> allFiles;
    /**
     * Current batch selection, limited to ten by toggleSelection. The same list object is handed
     * to the source holder, which is how rows know they are checked, and it is sent as-is to
     * forward.
     */
    private List<KdFileInfo> selectedFiles;

    /**
     * Wraps the plain adapter with one header and one footer, so list positions are shifted by the
     * header row. Every refresh and insert notification goes through this wrapper.
     */
    private HeaderAndFooterRecyclerViewAdapter headerAdapter;
    /**
     * A single manager for all tabs: updateTabs sets three columns for images and one for the
     * others.
     */
    private GridLayoutManager gridLayoutManager;
    private RecyclerView.ItemDecoration itemDecoration;

    private LoadingFooter loadingFooter;
    private ChatFileSourceHolder sourceHolder;
    private View headerContent;
    private View addDirectoryView;
    private RecyclerView recyclerView;
    private LinearLayout contentLayout;
    private LinearLayout noFileView;
    /**
     * True between choosing batch operation in the popup and leaving it. It decides whether back
     * and the left title button exit selection or close the screen. selectionState tracks the same
     * mode for drawing and tap routing.
     */
    private boolean inSelectionMode = false;

    private ImageView fileCountIcon;
    private TextView uploadFileText;

    private LinearLayout bottomLayout;
    private View fileSpacer;
    private LinearLayout moveButton;
    private LinearLayout deleteButton;
    private LinearLayout forwardButton;
    private View deleteIcon;
    private View sendMsgView;
    private View forwardIcon;

    private View dividerLine;

    /**
     * Scroll-driven paging. A new page is requested only when the list comes to rest with the
     * final adapter position visible and the footer is neither loading nor finished.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loading blocks a second request while one is in flight. TheEnd stops requests once a
            // short or empty page or a failure has been seen.
            if (readFooterState() == LoadingFooter.State.Loading || readFooterState() == LoadingFooter.State.TheEnd) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            // The count includes the header and footer. With one header, 21 files and the footer
            // the count is 23, so the pre-decrement gives 22 and paging starts only when position
            // 22, the footer, is the last visible one.
            if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition == --totalItemCount) {
                loadPage(currentTab);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Offline the stored position is not updated, so it keeps whatever it was when the
            // network was last available.
            if (!RuntimeConfig.isConnected())
                return;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
        }
    };

    public ChatFileViewHolder(ChatFilesActivity activity, String groupId, int initialTab, boolean isGroupMode) {
        this.activity = activity;
        this.groupId = groupId;
        this.isGroupMode = isGroupMode;
        this.initialTab = initialTab;

        // Colour used for the selected tab's text and for all four indicator bars.
        this.themeColor = com.ocrm.im.R.color.theme_fc18;

        // Created before initViews, since setupTitleBar and the first refreshMenu fill it.
        this.popupWindow = GroupFilePopUpWindow.create(activity);

        this.presenter = new FileLoadPresenter();
        this.presenter.setRequestCallback(this);
        // Results of create, rename, delete and similar presenter actions arrive here. A result
        // with a tip shows the tip and rebuilds every tab from scratch through reloadAll.
        this.presenter.setTipsCallback(new FileLoadPresenter.IRequestTips() {
            @Override
            public void onTipResult(int tag, String tip, KdFileInfo kdFileInfo) {
                ToastUtils.showShortToastText(activity, tip);
                reloadAll();
            }

            @Override
            public void showToast(String tip) {
                ToastUtils.showShortToastText(activity, tip);
            }
        });
        this.docFiles = new ArrayList<>();
        this.imageFiles = new ArrayList<>();
        this.otherFiles = new ArrayList<>();
        this.allFiles = new ArrayList<>();
        this.selectedFiles = new ArrayList<>();

        this.gridLayoutManager = new GridLayoutManager(activity, 3);
        // Header and footer take the full row width, so in the three-column image grid they are
        // not squeezed into one cell. This reads headerAdapter, which exists only after initViews,
        // so no layout may happen before that.
        this.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (headerAdapter.isHeader(position) || headerAdapter.isFooter(position)) ? gridLayoutManager.getSpanCount() : 1;
            }
        });

        // Inner decoration that reads this holder's selectionState, currentTab and grid manager
        // while it measures and draws.
        this.itemDecoration = new DividerGridItemDecoration(activity);
    }

    /**
     * Builds the list and tab UI and wires every click to this object. The source holder shares
     * the selectedFiles list, the header and footer are added after the adapter is attached, and
     * switchTab(initialTab) comes last because it needs every view set here.
     */
    public void initViews() {
        this.contentLayout = (LinearLayout) activity.findViewById(com.ocrm.im.R.id.content_layout);
        this.noFileView = (LinearLayout) activity.findViewById(com.ocrm.im.R.id.fag_nofile_view);

        this.bottomLayout = (LinearLayout) activity.findViewById(com.ocrm.im.R.id.bottom_ll);
        this.fileSpacer = activity.findViewById(com.ocrm.im.R.id.fileSpacer);
        this.moveButton = (LinearLayout) activity.findViewById(com.ocrm.im.R.id.move_btn);
        this.deleteButton = (LinearLayout) activity.findViewById(com.ocrm.im.R.id.delete_btn);
        this.forwardButton = (LinearLayout) activity.findViewById(com.ocrm.im.R.id.forward_btn);

        this.deleteIcon = activity.findViewById(com.ocrm.im.R.id.img_delete);
        this.sendMsgView = activity.findViewById(com.ocrm.im.R.id.im_sendmsg);
        this.forwardIcon = activity.findViewById(com.ocrm.im.R.id.iv_forward);
        this.dividerLine = activity.findViewById(com.ocrm.im.R.id.divider_line);

        this.recyclerView = activity.findViewById(com.ocrm.im.R.id.fileListRv);
        recyclerView.setOnScrollListener(scrollListener);
        recyclerView.addItemDecoration(this.itemDecoration);

        sourceHolder = new ChatFileSourceHolder();
        sourceHolder.setSelectedFiles(selectedFiles);

        RecyclerViewAdapter adapter = new RecyclerViewAdapter(activity, itemHolderListener);
        adapter.setItems(sourceHolder.getSources());
        headerAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);

        loadingFooter = new LoadingFooter((Activity) activity);
        loadingFooter.setTextColor(activity.getResources().getColor(com.ocrm.im.R.color.fc2));
        View headerView = LayoutInflater.from(activity).inflate(com.ocrm.im.R.layout.act_chatfile_listview_head, null);
        this.headerContent = headerView.findViewById(com.ocrm.im.R.id.header_content);
        this.addDirectoryView = headerView.findViewById(com.ocrm.im.R.id.item_add_directory);

        recyclerView.setAdapter(headerAdapter);
        RecyclerViewUtils.addHeaderView(recyclerView, headerView);
        RecyclerViewUtils.addFooterView(recyclerView, loadingFooter.getView());
        // Item animations are turned off, so full refreshes and range inserts redraw with no
        // animation.
        recyclerView.setItemAnimator(null);

        this.recentTab = (TextView) activity.findViewById(com.ocrm.im.R.id.search_recent);
        this.docTab = (TextView) activity.findViewById(com.ocrm.im.R.id.search_doc);
        this.imageTab = (TextView) activity.findViewById(com.ocrm.im.R.id.search_img);
        this.otherTab = (TextView) activity.findViewById(com.ocrm.im.R.id.search_other);

        this.uploadFileText = (TextView) activity.findViewById(com.ocrm.im.R.id.tv_uploadfile);

        this.fileCountIcon = (ImageView) activity.findViewById(com.ocrm.im.R.id.im_chatfile_count);

        this.recentTab.setOnClickListener(this);
        this.docTab.setOnClickListener(this);
        this.imageTab.setOnClickListener(this);
        this.otherTab.setOnClickListener(this);
        this.uploadFileText.setOnClickListener(this);
        this.moveButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.forwardButton.setOnClickListener(this);

        this.recentIndicator = activity.findViewById(com.ocrm.im.R.id.choose_recent);
        this.docIndicator = activity.findViewById(com.ocrm.im.R.id.choose_doc);
        this.imageIndicator = activity.findViewById(com.ocrm.im.R.id.choose_img);
        this.otherIndicator = activity.findViewById(com.ocrm.im.R.id.choose_other);

        // All four indicators get the theme colour up front; updateTabs then only toggles which
        // one is visible.
        recentIndicator.setBackgroundColor(activity.getResources().getColor(themeColor));
        docIndicator.setBackgroundColor(activity.getResources().getColor(themeColor));
        imageIndicator.setBackgroundColor(activity.getResources().getColor(themeColor));
        otherIndicator.setBackgroundColor(activity.getResources().getColor(themeColor));

        this.addDirectoryView.setOnClickListener(this);
        setupTitleBar();
        switchTab(initialTab);
    }

    @Override
    public void onFileListLoaded(int requestType, List<KdFileInfo> files, int lastFolderOffset, int folderOffset) {
        // loadFiles hides the add-folder row while a document page loads; any response restores it
        // for the document tab.
        if (currentTab == TAB_DOC) {
            addDirectoryView.setVisibility(View.VISIBLE);
        } else {
            addDirectoryView.setVisibility(View.GONE);
        }

        // A response always hides the no-file view. If the page turns out empty, handleLoadedFiles
        // and finishLoading may show it again.
        noFileView.setVisibility(View.GONE);
        if (!AndroidUtils.isCollectionEmpty(files)) {
            for (KdFileInfo file : files) {
                file.setGroupId(groupId);
            }
        }

        if (!AndroidUtils.isCollectionEmpty(files)) {
            switch (requestType) {
                case TAB_DOC:
                    docFiles.addAll(files);
                    // The counter advances only for non-empty pages. For the image and other tabs
                    // this is the next page index, so after two pages the next image request uses
                    // offset 2 × 21 = 42.
                    docOffset++;
                    break;
                case TAB_IMAGE:
                    imageFiles.addAll(files);
                    imageOffset++;
                    break;
                case TAB_OTHER:
                    otherFiles.addAll(files);
                    otherOffset++;
                    break;
            }
        }

        if (requestType == TAB_DOC) {
            docFolderOffset = folderOffset;
            docLastFolderOffset = lastFolderOffset;
        }
        if (requestType == getRequestType(currentTab)) {
            // The list is filled before the live cursors change. For the recent tab, finishLoading
            // therefore still sees the cursors that were sent with this request when it decides
            // whether to show the empty view.
            handleLoadedFiles(requestType, files);
            this.folderOffset = folderOffset;
            this.lastFolderOffset = lastFolderOffset;
        }

        // The first time the list holds anything, the popup gets its full menu, so batch operation
        // is never offered on an empty list.
        if (!popupInitialized && sourceHolder.getSources().size() > 0) {
            showFullPopupMenu();
            popupInitialized = true;
        }

    }

    @Override
    public void onFolderListLoaded(int requestType, List<KdFileInfo> files, int lastFolderOffset, int folderOffset) {
        if (!AndroidUtils.isCollectionEmpty(files)) {
            for (KdFileInfo file : files) {
                file.setGroupId(groupId);
            }

            allFiles.addAll(files);
        }
        // Stored even for an empty page, so the saved cursors always match the last answer for
        // this tab.
        recentFolderOffset = folderOffset;
        recentLastFolderOffset = lastFolderOffset;

        if (requestType == getRequestType(currentTab)) {
            handleLoadedFiles(requestType, files);
            this.folderOffset = folderOffset;
            this.lastFolderOffset = lastFolderOffset;
        }

        if (!popupInitialized && sourceHolder.getSources().size() > 0) {
            showFullPopupMenu();
            popupInitialized = true;
        }

    }

    /**
     * Drops every cached page, counter and loaded flag, empties the list, and reloads the current
     * tab from its first page. The saved recent and document cursors are left as they are, but the
     * next response of their tab overwrites them.
     */
    public void reloadAll() {
        imageOffset = 0;
        imageFiles.clear();
        otherOffset = 0;
        otherFiles.clear();
        docOffset = 0;
        docFiles.clear();
        folderOffset = 0;
        lastFolderOffset = 0;
        allFiles.clear();
        // With all flags false, switching to any tab later is treated as unfinished until its data
        // is fetched again.
        recentLoaded = docLoaded = imageLoaded = otherLoaded = false;

        sourceHolder.clear();
        refreshList();

        loadPage(currentTab);
    }

    /**
     * Requests one page of a tab. The footer goes to Loading first, which also blocks scroll
     * paging until the answer. The list is cleared only for a first page: zero cursors for recent
     * and documents, or a zero page index for images and other. Results come back through the
     * presenter callbacks tagged with getRequestType(category).
     */
    public void loadFiles(int category, int offset) {
        setFooterState(category, LoadingFooter.State.Loading);
        if (category == TAB_RECENT || category == TAB_DOC) {
            // Recent and document paging is driven only by the two cursors; the offset argument
            // plays no part for them.
            if (folderOffset == 0 && lastFolderOffset == 0) {
                sourceHolder.clear();
                refreshList();
            }
        } else {
            if (offset == 0) {
                sourceHolder.clear();
                refreshList();
            }
        }

        if (category == TAB_DOC) {
            addDirectoryView.setVisibility(View.GONE);
        }

        if (category == TAB_RECENT) {
            // The recent tab uses its own request, which carries the folder cursor and a file
            // cursor taken from lastFolderOffset, both as given by the previous response.
            AllFilesListRequest request = new AllFilesListRequest();
            request.groupId = groupId;
            request.folderOffset = folderOffset;
            request.fileOffset = lastFolderOffset;
            request.limit = PAGE_SIZE;
            presenter.requestFiles(request, getRequestType(category));
        } else {
            // List type from getListType: 0 for documents, 1 for images and 4 for other. Documents
            // page by the folder cursor, the others by page index times 21. For example, page 1 of
            // the other tab asks from offset 21.
            ListMessageFileNewRequest request = new ListMessageFileNewRequest(getListType(category));
            request.groupId = groupId;
            request.offset = category == TAB_DOC ? folderOffset : offset * PAGE_SIZE;
            request.lastFolderOffset = lastFolderOffset;
            request.pageSize = PAGE_SIZE;
            presenter.requestFiles(request, getRequestType(category));
        }

    }

    /**
     * Back and the left title button both land here. In batch mode it restores the normal title,
     * back icon and right button and leaves selection; otherwise it closes the screen. Batch
     * actions call it to leave selection after they start.
     */
    public void exitSelectionOrFinish() {
        if (inSelectionMode) {
            activity.getTitleBar().setTopTitle(AndroidUtils.getStringRes(com.ocrm.im.R.string.group_file));
            inSelectionMode = false;
            activity.getTitleBar().setLeftBtnIconAndText(com.ocrm.im.R.drawable.selector_nav_btn_back_dark, "");
            activity.getTitleBar().setRightBtnStatus(View.VISIBLE);
            setSelectionMode(false);
        } else {
            activity.finish();
        }
    }

    /**
     * Turns row checkboxes and the bottom action bar on or off. Entering clears the previous
     * selection and all check marks. Leaving keeps selectedFiles as it is until the next entry.
     * The full refresh is also what makes the decoration switch divider drawables.
     */
    public void setSelectionMode(boolean enable) {
        selectionState = enable ? 1 : 0;
        if (enable) {
            selectedFiles.clear();
            updateBottomButtons();
            sourceHolder.clearChecked();
        }
        sourceHolder.setSelectMode(enable);
        headerAdapter.notifyDataSetChanged();
        // The add-folder row belongs to the document tab and never shows while selecting.
        if (!enable && currentTab == TAB_DOC) {
            addDirectoryView.setVisibility(View.VISIBLE);
        } else {
            addDirectoryView.setVisibility(View.GONE);
        }
        setBottomBarVisible(enable);
    }

    /**
     * Next page of a tab, based on how many pages it already holds. The recent tab gets 1 from
     * getPageOffset, which its request ignores.
     */
    private void loadPage(int category) {
        int offset = getPageOffset(category);
        loadFiles(category, offset);
    }

    @Override
    public void onRequestFail(int requestType) {
        if (requestType != getRequestType(currentTab)) {
            return;
        }
        // TheEnd keeps scrolling from retrying the failed tab until a reload or tab switch.
        setFooterState(currentTab, LoadingFooter.State.TheEnd);
        if (currentTab == TAB_DOC) {
            addDirectoryView.setVisibility(View.VISIBLE);
        } else {
            addDirectoryView.setVisibility(View.GONE);
        }

        switch (requestType) {
            case TAB_DOC:
                // A failed first document page shows the no-file view without the upload prompt; a
                // failed first page on the other tabs shows the prompt too.
                if (docOffset == 0) {
                    showEmptyView(false);
                }
                break;
            case TAB_IMAGE:
                if (imageOffset == 0) {
                    showEmptyState();
                }
                break;
            case TAB_OTHER:
                if (otherOffset == 0) {
                    showEmptyState();
                }
                break;
            // 101 is the recent tab's request type from getRequestType; zero cursors mean its
            // first page failed.
            case 101:
                if (lastFolderOffset == 0 && folderOffset == 0) {
                    showEmptyState();
                }
                break;
        }
    }

    @Override
    public void onFileListUpdated(int category, List<KdFileInfo> files) {

    }

    @Override
    public void onFileListAppended(int category, List<KdFileInfo> newFiles, List<KdFileInfo> fullList) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.ocrm.im.R.id.item_add_directory:
                TrackUtil.reportSimpleEvent("groupfile_newfolder");
                showCreateDirDialog();
                break;
            case com.ocrm.im.R.id.tv_uploadfile:
                TrackUtil.reportSimpleEvent("groupfile_upload_max");
                openFileUpload();
                break;
            case com.ocrm.im.R.id.search_recent:
                TrackUtil.reportSimpleEvent("groupfile_tab_all");
                switchTab(TAB_RECENT);
                break;
            case com.ocrm.im.R.id.search_doc:
                switchTab(TAB_DOC);
                break;
            case com.ocrm.im.R.id.search_img:
                TrackUtil.reportSimpleEvent("groupfile_tab_pic");
                switchTab(TAB_IMAGE);
                break;
            case com.ocrm.im.R.id.search_other:
                TrackUtil.reportSimpleEvent("groupfile_tab_other");
                switchTab(TAB_OTHER);
                break;
            case com.ocrm.im.R.id.move_btn:
                showMoveDialog();
                break;
            case com.ocrm.im.R.id.delete_btn:
                TrackUtil.reportSimpleEvent("groupfile_batch_delete");
                showDeleteDialog();
                break;
            case com.ocrm.im.R.id.forward_btn:
                TrackUtil.reportSimpleEvent("groupfile_batch_forwarding");
                ActivityIntentTools.shareFileList(activity, selectedFiles, false, true);
                break;
        }
    }

    public void openFileUpload() {
        // Opens the file picker with request code 100. onActivityResult hands a successful pick
        // back to whoever opened this screen and closes it.
        TrackUtil.reportSimpleEvent("msg_myfile");
        KdFileMainActivity.startForResult(activity, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 99 returns from a file preview, 100 from the upload picker, 101 and 103
        // from a directory chooser, and 102 from a folder detail screen.
        if (requestCode == 99) {
            refreshList();
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                activity.setResult(resultCode, data);
                activity.finish();
            }
        } else if (requestCode == 101 || requestCode == 103) {
            // After a move, selection mode ends and, for any target id other than "0", the target
            // folder is opened with a tip naming it. That folder screen returns with code 102,
            // which reloads all tabs.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String targetFolderId = data.getStringExtra("direct_directory_id");
                String targetFolderPath = data.getStringExtra("direct_directory_name");
                if (inSelectionMode) {
                    exitSelectionOrFinish();
                }
                if (!targetFolderId.equals("0")) {
                    String folderName = AndroidUtils.getStringRes(com.ocrm.im.R.string.move2dir) + " " + targetFolderPath;
                    openDirectoryWithRefresh(targetFolderId, targetFolderPath, folderName);
                }
            }
        } else if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String toastTip = data.getStringExtra("toast_tip");
                    ToastUtils.showShortToastText(activity, toastTip);
                }
                // A folder screen that reports success may have changed files, so every tab is
                // rebuilt, not only the one on screen.
                reloadAll();
            }
        }
    }

    /**
     * Sets the title, wires the "more" popup to the right button and the exit logic to the left
     * button, and fills the popup with the menu that fits popupInitialized.
     */
    protected void setupTitleBar() {
        activity.getTitleBar().setTopTextColor(com.ocrm.im.R.color.fc1);
        activity.getTitleBar().setTopTitle(AndroidUtils.getStringRes(com.ocrm.im.R.string.group_file));

        activity.getTitleBar().setRightBtnText(AndroidUtils.getStringRes(com.ocrm.im.R.string.more));
        refreshMenu();

        activity.getTitleBar().setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.showBelow(activity.getTitleBar().getTopRightBtn());
                // Opening the popup once clears the first-use flag. That removes the red-dot badge
                // through updateRightButton and stops later popups from being widened in
                // showPopupMenu.
                AppPrefs.setFirstUseGroupFileMultiSelect(false);
                activity.setResult(Activity.RESULT_OK);
                updateRightButton();
                TrackUtil.reportSimpleEvent("groupfile_more");
            }
        });

        activity.getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSelectionOrFinish();
            }
        });
    }

    /**
     * Positions are in the wrapped adapter's terms, so they include the header row.
     */
    public void notifyItemsInserted(int offset, int size) {
        headerAdapter.notifyItemRangeInserted(offset, size);
    }

    public void refreshList() {
        headerAdapter.notifyDataSetChanged();
    }

    private void showEmptyState() {
        showEmptyView(true);
    }

    private void showTipDialog(String tip) {
        DialogFactory.createSimpleDialog(activity, null, tip, AndroidUtils.getStringRes(com.ocrm.im.R.string.btn_dialog_ok), null);
    }

    /**
     * Builds file ids and message ids as parallel arrays, index for index, and opens the directory
     * chooser with request code 101. An empty list returns before anything is tracked or opened.
     */
    private void moveFiles(final List<KdFileInfo> files) {
        if (files.size() == 0) {
            return;
        }
        String[] fileIds = new String[files.size()];
        String[] msgIds = new String[files.size()];
        for (int i = 0; i < files.size(); i++) {
            fileIds[i] = files.get(i).getFileId();
            msgIds[i] = files.get(i).getMsgId();
        }
        TrackUtil.reportSimpleEvent("groupfile_batch_move");
        ChooseDirectoryActivity.start(activity, fileIds, groupId, msgIds, false, 101);
    }

    /**
     * Stamps the group id on the given object itself and returns that same object.
     */
    private KdFileInfo bindGroupId(KdFileInfo info) {
        info.setGroupId(groupId);
        return info;
    }

    private LoadingFooter.State readFooterState() {
        return loadingFooter.getState();
    }

    /**
     * Page index to request next. For example, after two image pages imageOffset is 2. Recent and
     * any unknown category give 1.
     */
    private int getPageOffset(int category) {
        switch(category) {
            case 1:
                return docOffset;
            case 2:
                return imageOffset;
            case 3:
                return otherOffset;
            default:
                return 1;
        }
    }

    /**
     * Folders open the folder screen with request code 102, which triggers a full reload on a
     * successful return; every other file goes to preview.
     */
    private void openFile(KdFileInfo file) {
        if (file == null) {
            return;
        }
        if (file.isFolder()) {
            openDirectoryDetail(file.getFileId(), file.getFileName());
            return;
        }
        previewFile(file, false);
    }

    /**
     * Builds the gallery from the images currently in the list. Each file whose icon is the image
     * icon becomes an entry, and the target's place is taken among images only. If the target is
     * not there, nothing opens. The set is then narrowed to the target's neighbours, and the index
     * is found again within that smaller set.
     */
    private void showImagePreview(KdFileInfo targetFile) {
        if (sourceHolder.isEmpty()) {
            return;
        }
        int index = -1;
        ArrayList<ImageInfo> urls = new ArrayList<>();
        List<BaseRecyclerSource> sources = sourceHolder.getSources();
        for (BaseRecyclerSource source: sources) {
            // The cast assumes every source in the holder is a file row.
            ChatFileItemSource fileSource = (ChatFileItemSource) source;
            KdFileInfo file = fileSource.getFile();
            if (ImageUitls.getFileIcon(file.getFileExt(), false) == com.ocrm.im.R.drawable.v10_file_icon_image) {
                // Every image keeps its own encrypted flag.
                urls.add(KdFileInfoUtil.toImageInfo(file, file.isEncrypted()));
                if (targetFile.getFileId().equals(file.getFileId())) {
                    index = urls.size() - 1;
                }
            }
        }

        if (index < 0) {
            return;
        }

        ArrayList<ImageInfo> lessUrls = PagingUtil.getNearbyImages(index, urls);
        index = PagingUtil.indexOfFile(lessUrls, targetFile);
        MultiImagesFrameActivity.actionShowImageGallery(activity, "", lessUrls, index, !GroupUtils.isSpecialGroup(groupId), true);
    }

    /**
     * Appends one page to the visible list. A page shorter than 21 ends paging, and an empty page
     * goes to finishLoading as completely empty.
     */
    private void handleLoadedFiles(int requestType, List<KdFileInfo> files) {
        if (!AndroidUtils.isCollectionEmpty(files)) {
            int count = sourceHolder.getCount();
            if (currentTab == TAB_IMAGE) {
                sourceHolder.addImageFiles(files, false, 1);
            } else {
                sourceHolder.addFiles(files, false, isGroupMode);
            }
            if (files.size() < PAGE_SIZE) {
                finishLoading(requestType, false);
                setFooterState(currentTab, LoadingFooter.State.TheEnd);
            } else {
                setFooterState(currentTab, LoadingFooter.State.Idle);
            }
            // Inserts are announced only when at least one full page was already shown. For
            // example, with 21 rows shown and a second page of 21, the call covers positions 22 to
            // 42, with the +1 for the header. Smaller lists get a full refresh.
            if (count >= PAGE_SIZE) {
                notifyItemsInserted(count+1, files.size());
            } else {
                refreshList();
            }
        } else {
            finishLoading(requestType, true);
        }
    }

    /**
     * Marks a tab as fully loaded and puts the footer in TheEnd. It shows the no-file view only
     * when nothing has ever been loaded for that tab. Cached tabs restored by switchTab pass
     * false, so they never show the empty view from here.
     */
    private void finishLoading(int requestType, boolean isColmpletelyEmpty) {
        setFooterState(currentTab, LoadingFooter.State.TheEnd);
        switch (requestType) {
            case 101:
                if (folderOffset == 0 && lastFolderOffset == 0 && isColmpletelyEmpty) {
                    showEmptyState();
                 }
                recentLoaded = true;
                break;
            case TAB_DOC:
                // Documents judge emptiness by their cache instead of the flag. With a first page
                // of five files, docOffset is already 1 here, so the view stays hidden.
                if (docOffset == 0 && docFiles.size() == 0) {
                    showEmptyView(false);
                 }
                docLoaded = true;
                break;
            case TAB_IMAGE:
                if (imageOffset == 0 && isColmpletelyEmpty) {
                    showEmptyState();
                 }
                imageLoaded = true;
                break;
            case TAB_OTHER:
                if (otherOffset == 0 && isColmpletelyEmpty) {
                    showEmptyState();
                 }
                otherLoaded = true;
                break;
        }
    }

    /**
     * Redraws the tab strip for the chosen tab, shows the header, and sets the grid to three
     * columns for images or one otherwise. currentTab changes only at the end, and from then on
     * callbacks for the previous tab are ignored.
     */
    private void updateTabs(int category) {
        recentIndicator.setVisibility(category == TAB_RECENT ? View.VISIBLE : View.INVISIBLE);
        docIndicator.setVisibility(category == TAB_DOC ? View.VISIBLE : View.INVISIBLE);
        imageIndicator.setVisibility(category == TAB_IMAGE ? View.VISIBLE : View.INVISIBLE);
        otherIndicator.setVisibility(category == TAB_OTHER ? View.VISIBLE : View.INVISIBLE);

        recentTab.setTextColor(activity.getResources().getColor(category == TAB_RECENT ? themeColor : com.ocrm.im.R.color.fc2));
        docTab.setTextColor(activity.getResources().getColor(category == TAB_DOC ? themeColor : com.ocrm.im.R.color.fc2));
        imageTab.setTextColor(activity.getResources().getColor(category == TAB_IMAGE ? themeColor : com.ocrm.im.R.color.fc2));
        otherTab.setTextColor(activity.getResources().getColor(category == TAB_OTHER ? themeColor : com.ocrm.im.R.color.fc2));

        headerContent.setVisibility(View.VISIBLE);

        if (!inSelectionMode && category == TAB_DOC) {
            addDirectoryView.setVisibility(View.VISIBLE);
        } else {
            addDirectoryView.setVisibility(View.GONE);
        }

        if (2 == category) {
            gridLayoutManager.setSpanCount(3);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            gridLayoutManager.setSpanCount(1);
            recyclerView.setLayoutManager(gridLayoutManager);
        }

        currentTab = category;
    }

    /**
     * Shows a tab. A tab with cached files is rebuilt from its cache, with its saved cursors
     * restored for recent and documents, and the footer is set to TheEnd or Idle according to its
     * loaded flag. A tab with no cache resets its counters and requests its first page. Choosing
     * the tab already shown does nothing.
     */
    private void switchTab(int category) {
        if (currentTab == category) {
            return;
        }
        updateTabs(category);
        contentLayout.setVisibility(View.VISIBLE);
        noFileView.setVisibility(View.GONE);
        switch (category) {
            case TAB_RECENT:
                if (allFiles != null && !allFiles.isEmpty()) {
                    folderOffset = recentFolderOffset;
                    lastFolderOffset = recentLastFolderOffset;
                    sourceHolder.clear();
                    sourceHolder.addFiles(allFiles, false, isGroupMode);
                    refreshList();
                    if (recentLoaded) {
                        finishLoading(getRequestType(TAB_RECENT), false);
                    } else {
                        // Idle keeps scroll paging on for a tab whose last page has not been
                        // reached.
                        setFooterState(category, LoadingFooter.State.Idle);
                    }
                } else {
                    // Zero cursors make loadFiles clear the list and request the recent tab's
                    // first page.
                    folderOffset = lastFolderOffset = 0;
                    loadFiles(TAB_RECENT, allOffset);
                }
                break;
            case TAB_DOC:
                if (docFiles != null && !docFiles.isEmpty()) {
                    folderOffset = docFolderOffset;
                    lastFolderOffset = docLastFolderOffset;
                    sourceHolder.clear();
                    sourceHolder.addFiles(docFiles, false, isGroupMode);
                    refreshList();
                    if (docLoaded) {
                        finishLoading(getRequestType(TAB_DOC), false);
                    } else {
                        setFooterState(category, LoadingFooter.State.Idle);
                    }
                } else {
                    docOffset = folderOffset = lastFolderOffset = 0;
                    loadFiles(TAB_DOC, docOffset);
                }
                break;
            case TAB_IMAGE:
                if (imageFiles != null && !imageFiles.isEmpty()) {
                    // Image and other requests do not send the shared cursors, so they are left as
                    // the previous tab set them.
                    sourceHolder.clear();
                    sourceHolder.addImageFiles(imageFiles, false, 1);
                    refreshList();
                    if (imageLoaded) {
                        finishLoading(getRequestType(TAB_IMAGE), false);
                    } else {
                        setFooterState(category, LoadingFooter.State.Idle);
                    }
                } else {
                    imageOffset = 0;
                    loadFiles(TAB_IMAGE, imageOffset);
                }
                break;
            case TAB_OTHER:
                if (otherFiles != null && !otherFiles.isEmpty()) {
                    sourceHolder.clear();
                    sourceHolder.addFiles(otherFiles, false, isGroupMode);
                    refreshList();
                    if (otherLoaded) {
                        finishLoading(getRequestType(TAB_OTHER), false);
                    } else {
                        setFooterState(category, LoadingFooter.State.Idle);
                    }
                } else {
                    otherOffset = 0;
                    loadFiles(TAB_OTHER, otherOffset);
                }
                break;
        }
    }

    private void setFooterState(int category, LoadingFooter.State state) {
        loadingFooter.setState(state);
        // 加载完全
        if (LoadingFooter.State.TheEnd == state) {
            // With no text the finished footer stays blank.
            loadingFooter.setText("");
        }
    }

    /**
     * Shows the no-file view over the content area. True also shows the upload prompt, as used for
     * the recent, image and other tabs; documents pass false, since their header already offers a
     * new folder.
     */
    private void showEmptyView(boolean isColmpletelyEmpty) {
        contentLayout.setVisibility(View.VISIBLE);
        noFileView.setVisibility(View.VISIBLE);
        if (isColmpletelyEmpty) {
            uploadFileText.setVisibility(View.VISIBLE);
            return;
        }
        uploadFileText.setVisibility(View.GONE);
    }

    /**
     * Replaces the popup's items; both maps are keyed by string resource id. Picking upload opens
     * the picker. Picking batch operation rebuilds the menu, turns on selection, hides the right
     * button and relabels the left one as cancel, which leads back to exitSelectionOrFinish.
     */
    private void showPopupMenu(LinkedHashMap<Integer, Integer> items, LinkedHashMap<Integer, Boolean> checkedState) {
        // Only while the first-use flag is still set is the width recomputed from the labels.
        if (AppPrefs.isFirstUseGroupFileMultiSelect()) {
            adjustPopupWidth(items);
        }
        popupWindow.updateItems(activity, items, checkedState, new GroupFilePopUpWindow.StatusPopUpWindowItemClickListener() {
            @Override
            public void onItemClick2(StatusPopWindowItem item, int position) {
                popupWindow.dismiss();
                int textRes = item.titleResId;
                if (textRes == com.ocrm.im.R.string.ext_181) {
                    // 文件上传
                    openFileUpload();
                    TrackUtil.reportSimpleEvent("groupfile_folder_upload");
                } else if (textRes == com.ocrm.im.R.string.bulk_operation) {
                    // 批量操作
                    refreshMenu();
                    inSelectionMode = true;
                    setSelectionMode(true);
                    activity.getTitleBar().setRightBtnStatus(View.GONE);
                    activity.getTitleBar().setLeftBtnText(AndroidUtils.getStringRes(com.ocrm.im.R.string.cancel));
                    TrackUtil.reportSimpleEvent("groupfile_more_batch");
                }
            }
        });
    }

    /**
     * Hiding is immediate. Showing refreshes which buttons are enabled, with none enabled right
     * after entry, and plays the dialog enter animation.
     */
    private void setBottomBarVisible(boolean isVisible) {
        if (!isVisible) {
            bottomLayout.setVisibility(View.GONE);
            fileSpacer.setVisibility(View.GONE);
            return;
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            fileSpacer.setVisibility(View.VISIBLE);
        }
        updateBottomButtons();
        Animation eventTip = AnimationUtils.loadAnimation(activity, com.ocrm.im.R.anim.dialog_enter);
        bottomLayout.startAnimation(eventTip);
    }

    private void showCreateDirDialog() {
        // Without a group id, a notice is shown instead of the name dialog and no folder is
        // created.
        if(StringUtils.isBlank(groupId)) {
            DialogFactory.createSimpleDialog(activity, "", activity.getString(com.ocrm.im.R.string.say_hello), activity.getString(com.ocrm.im.R.string.confirm), null);
            return;
        }
        DialogFactory.createEditDialogWithCancel(activity, activity.getResources().getString(
                com.ocrm.im.R.string.input_dir_name), "", "", activity.getResources().getString(
                com.ocrm.im.R.string.cancel), null, activity
                .getResources().getString(com.ocrm.im.R.string.confirm),
                new MyDialogBase.onBtnClickListener() {

                    @Override
                    public void onBtnClick(View v) {
                        // The dialog passes the typed name in the button's tag. After validation,
                        // the presenter's result arrives through the tips callback, which shows a
                        // tip and reloads every tab.
                        String dirName = (String) v.getTag();
                        ActivityUtils.hideSoftInput(activity);
                        if(!checkDirName(dirName)) {
                            return;
                        }
                        presenter.createDirectory(dirName, groupId);
                    }
                }, false);
    }

    /**
     * Builds the per-row menu. Folders offer rename. Files offer the ext_498 action, plus delete
     * and move when in group mode or when the current user owns the file. Cancel is always last.
     */
    private void showItemMenu(int position) {
        KdFileInfo file = sourceHolder.getFile(position);
        List<String> operateList = new ArrayList<String>();
        if (file.isFolder()) {
            operateList.add(AndroidUtils.getStringRes(com.ocrm.im.R.string.rename));
        } else {
            operateList.add(AndroidUtils.getStringRes(com.ocrm.im.R.string.ext_498));
            boolean isOwner = file.getOwnerId().equals(Me.get().getUserId());
            if (isGroupMode || isOwner) {
                operateList.add(AndroidUtils.getStringRes(com.ocrm.im.R.string.delete));
                operateList.add(AndroidUtils.getStringRes(com.ocrm.im.R.string.move));
            }
        }
        operateList.add(AndroidUtils.getStringRes(com.ocrm.im.R.string.cancel));
        String[] items = operateList.toArray(new String[operateList.size()]);

        ChatFileMenuDialog.showFileMenu(activity, items, file, groupId, file.getFolderId(), new ChatFileMenuDialog.CallBack() {
            @Override
            public void onDelete(KdFileInfo file) {
                // A single file is wrapped as a one-item list, so the same presenter delete path
                // serves both the row menu and batch delete.
                presenter.deleteFiles(groupId, java.util.Collections.singletonList(file));
            }

            @Override
            public void onRename(String dirName) {
                showRenameDialog(dirName);
            }
        });
    }

    /**
     * Same input dialog and checks as folder creation. The new name goes to the presenter together
     * with the old one, and the result arrives through the tips callback.
     */
    private void showRenameDialog(final String srcDirName) {
        DialogFactory.createEditDialogWithCancel(activity, activity.getResources().getString(
                com.ocrm.im.R.string.input_dir_name), "", "", activity.getResources().getString(
                com.ocrm.im.R.string.cancel), null, activity
                .getResources().getString(com.ocrm.im.R.string.confirm),
                new MyDialogBase.onBtnClickListener() {

                    @Override
                    public void onBtnClick(View v) {
                        String dirName = (String) v.getTag();
                        ActivityUtils.hideSoftInput(activity);
                        if(!checkDirName(dirName)) {
                            return;
                        }
                        presenter.renameDirectory(dirName, srcDirName, groupId);

                    }
                }, false);
    }

    /**
     * Widens the popup to fit its longest label, counted in characters. The cast applies to the
     * 15dp value alone before multiplying. For example, at density 2.75, 15dp becomes 41 px, and a
     * 4-character label gives 41 × 4 × 2 + 150 = 478 px.
     */
    private void adjustPopupWidth(LinkedHashMap<Integer , Integer> items) {
        String longestItem = null;
        for (Integer key : items.keySet()) {
            String item = AndroidUtils.getStringRes(key);
            if (longestItem == null || item.length() > longestItem.length()) {
                longestItem = item;
            }
        }
        if (longestItem != null) {
            int textSize = 15;
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, activity.getResources().getDisplayMetrics()) * longestItem.length() * 2 + 150;
            popupWindow.setWidth(width);
        }
    }

    /**
     * Upload first, then batch operation. LinkedHashMap keeps that insertion order in the popup.
     */
    private void showFullPopupMenu() {
        LinkedHashMap<Integer , Integer> items = new LinkedHashMap<Integer , Integer>();
        items.put(com.ocrm.im.R.string.ext_181, null);
        items.put(com.ocrm.im.R.string.bulk_operation, null);
        LinkedHashMap<Integer , Boolean> statusItems = new LinkedHashMap<>();
        statusItems.put(com.ocrm.im.R.string.ext_181, false);
        statusItems.put(com.ocrm.im.R.string.bulk_operation, false);
        showPopupMenu(items, statusItems);
    }

    /**
     * Menu used before anything has loaded, so batch operation cannot be chosen on an empty list.
     */
    private void showSimplePopupMenu() {
        LinkedHashMap<Integer , Integer> items = new LinkedHashMap<Integer , Integer>();
        items.put(com.ocrm.im.R.string.ext_181, null);
        LinkedHashMap<Integer , Boolean> statusItems = new LinkedHashMap<Integer , Boolean>();
        statusItems.put(com.ocrm.im.R.string.ext_181, false);
        showPopupMenu(items, statusItems);
    }

    /**
     * Called at setup and again when batch mode starts. It reapplies the badge state and picks the
     * menu that matches popupInitialized.
     */
    private void refreshMenu() {
        updateRightButton();
        if (popupInitialized) {
            showFullPopupMenu();
        } else {
            showSimplePopupMenu();
        }
    }

    private void openFilePreview(KdFileInfo file, boolean isFlutter) {
        KdFileInfo extraFile = bindGroupId(file);
        // Request code 99, so returning from the preview only redraws the list.
        FilePreviewDelegate.presentFile(activity, null, extraFile, "fromwheremsgvalue", null, false, isFlutter, 99);
    }

    /**
     * Both folder entry points use request code 102. This one passes no tip, while
     * openDirectoryWithRefresh carries a tip text that the folder screen receives.
     */
    private void openDirectoryDetail(String dirId, String dirName) {
        int requestCode = 102;
        FolderDetailActivity.startWithNoTips(activity, dirId, isGroupMode, dirName, groupId, requestCode);
    }

    public void openDirectoryWithRefresh(String dirId, String dirName, String toastTip) {
        int requestCode = 102;
        FolderDetailActivity.start(activity, toastTip, dirId, isGroupMode, dirName, groupId, requestCode);
    }

    /**
     * Opens the list of files shared by the row's owner in this group, passing the group id and
     * the owner's name and id as extras.
     */
    private void openMyAllFiles(KdFileInfo file) {
        Intent intent = new Intent(activity, MyAllFilesActivity.class);
        intent.putExtra("extra_groupid", groupId);
        intent.putExtra("extra_user_name", file.getOwnerName());
        intent.putExtra("extra_user_id", file.getOwnerId());
        activity.startActivity(intent);
    }

    private void updateRightButton() {
        // The red-circle icon marks the "more" button until the user first opens its popup.
        if (AppPrefs.isFirstUseGroupFileMultiSelect()) {
            activity.getTitleBar().setRightBtnIconAndText(com.ocrm.im.R.drawable.red_circle_btn_small, AndroidUtils.getStringRes(com.ocrm.im.R.string.more));
        } else {
            activity.getTitleBar().setRightBtnText(AndroidUtils.getStringRes(com.ocrm.im.R.string.more));
        }
    }

    /**
     * Non-image files, and any call with isFlutter set, go to the generic preview. Images go to
     * the in-app gallery after a picture-permission check. openFile always passes false.
     */
    private void previewFile(KdFileInfo file, boolean isFlutter) {
        if (file == null) {
            return;
        }
        int drawableRes = ImageUitls.getFileIcon(file.getFileExt(), false);
        if (isFlutter || drawableRes != com.ocrm.im.R.drawable.v10_file_icon_image) {
            openFilePreview(file, isFlutter);
        } else {
            checkImagePermissionAndShow(file);
        }
    }

    private void checkImagePermissionAndShow(KdFileInfo file) {
        if (UPMPermUtil.hasPicture()) {
            showImagePreview(file);
        } else {
            ChatDialogUtils.showNoPermissionGuide(activity, FlutterMultiLangModel.getText("image_no_permission", null));
        }
    }

    /**
     * Every bottom control follows one rule: enabled only while at least one file is selected.
     */
    private void updateBottomButtons() {
        bottomLayout.setEnabled(selectedFiles.size() > 0);
        sendMsgView.setEnabled(selectedFiles.size() > 0);
        deleteIcon.setEnabled(selectedFiles.size() > 0);
        forwardIcon.setEnabled(selectedFiles.size() > 0);
        forwardButton.setEnabled(selectedFiles.size() > 0);
        moveButton.setEnabled(selectedFiles.size() > 0);
        deleteButton.setEnabled(selectedFiles.size() > 0);
    }

    /**
     * True when any selected file's owner id equals the signed-in user's id; it decides which move
     * and delete dialog appears.
     */
    private boolean hasOwnFiles() {
        for (KdFileInfo file : selectedFiles) {
            if (file.getOwnerId().equals(Me.get().getUserId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds or removes the tapped file, matched with equals, and mirrors it on the row's check
     * mark. Adding an eleventh file is refused with a toast and leaves the title and list
     * unchanged; removing always works. The title then shows the selection count, with no count
     * when the selection is empty.
     */
    private void toggleSelection(int position) {
        KdFileInfo file = sourceHolder.getFile(position);
        if (selectedFiles.contains(file)) {
            selectedFiles.remove(file);
            updateBottomButtons();
            sourceHolder.getSource(position).setChecked(false);
        } else {
            if (10 == selectedFiles.size()) {
                ToastUtils.showShortToastById(activity, com.ocrm.im.R.string.choose_at_most_10);
                return;
            }
            selectedFiles.add(file);
            updateBottomButtons();
            sourceHolder.getSource(position).setChecked(true);
        }
        String s = selectedFiles.size() > 0 ? selectedFiles.size() + "项" : "";
        activity.getTitleBar().setTopTitle("选择" + s);
        refreshList();
    }

    /**
     * Maps a tab to the list type sent by ListMessageFileNewRequest: documents 0, images 1, other
     * 4. The recent tab gives -1, and it never uses this request.
     */
    private int getListType(int category) {
        switch(category) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 4;
        }
        return -1;
    }

    /**
     * Maps a tab to the tag carried by callbacks: recent 101, and the other three keep their own
     * index. Callbacks compare it with getRequestType(currentTab) to drop answers for tabs not
     * shown.
     */
    private int getRequestType(int category) {
        switch(category) {
            case 0:
                return 101;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
        }
        return -1;
    }

    /**
     * Checks a folder name in order: blank, then illegal characters, then length over 15. The
     * first rule broken shows its own notice and stops. For example, a 16-character valid name
     * fails only the last check.
     */
    private boolean checkDirName(String dirName) {
        if(Utils.isBlank(dirName)) {
            showTipDialog(AndroidUtils.getStringRes(com.ocrm.im.R.string.directory_can_not_empty));
            return false;
        }
        if (!Utils.isValidName(dirName)) {
            showTipDialog(AndroidUtils.getStringRes(com.ocrm.im.R.string.dir_can_not_contain_illegal_string));
            return false;
        }
        if (dirName.length() > 15) {
            showTipDialog(AndroidUtils.getStringRes(com.ocrm.im.R.string.dir_can_not_more_than_15));
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Lets the presenter release whatever it holds when the screen goes away.
        presenter.destroy();
    }

    /**
     * Back always ends here and is consumed, so the system never handles it directly on this
     * screen.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitSelectionOrFinish();
            return true;
        }
        return false;
    }

    /**
     * Three cases. In group mode, confirm sends the whole selection to the presenter. Otherwise,
     * when some picks are the user's own, a warning appears and confirm deletes only those. With
     * none of their own there is only a notice. Every outcome, cancel included, leaves selection
     * mode.
     */
    private void showDeleteDialog() {
        if (isGroupMode) {
            DialogFactory.createNormalDialogWithTitle(activity, null, AndroidUtils.getStringRes(com.ocrm.im.R.string.tips_group_file_sure_delete),
                    AndroidUtils.getStringRes(com.ocrm.im.R.string.cancel), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            exitSelectionOrFinish();
                        }
                    }, AndroidUtils.getStringRes(com.ocrm.im.R.string.confirm), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            List<KdFileInfo> deleteList = new ArrayList<KdFileInfo>();
                            for (KdFileInfo file : selectedFiles) {
                                if (file.getOwnerId().equals(Me.get().getUserId())) {
                                    deleteList.add(file);
                                }
                            }

                            // Deletion results come back through the tips callback, which reloads
                            // every tab.
                            presenter.deleteFiles(groupId, selectedFiles);
                            exitSelectionOrFinish();
                        }
                    });
        } else if (hasOwnFiles()) {

            DialogFactory.createNormalDialogWithTitle(activity, null, AndroidUtils.getStringRes(com.ocrm.im.R.string.tips_group_file_delete_maybe_without_permission),
                    AndroidUtils.getStringRes(com.ocrm.im.R.string.cancel), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            exitSelectionOrFinish();
                        }
                    }, AndroidUtils.getStringRes(com.ocrm.im.R.string.confirm), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            // Only files whose owner id matches the current user are sent for
                            // deletion.
                            List<KdFileInfo> deleteList = new ArrayList<KdFileInfo>();
                            for (KdFileInfo file : selectedFiles) {
                                if (file.getOwnerId().equals(Me.get().getUserId())) {
                                    deleteList.add(file);
                                }
                            }

                            presenter.deleteFiles(groupId, deleteList);
                            exitSelectionOrFinish();
                        }
                    });
        } else {

            DialogFactory.createSimpleDialog(activity, null, AndroidUtils.getStringRes(com.ocrm.im.R.string.tips_group_file_delete_without_own_files),
                    AndroidUtils.getStringRes(com.ocrm.im.R.string.confirm), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            exitSelectionOrFinish();
                        }
                    });
        }
    }

    /**
     * Mirrors delete. In group mode the whole selection goes straight to the directory chooser.
     * Otherwise, after a warning, only the user's own files go. With none, only a notice is shown.
     * The chosen folder returns through request code 101.
     */
    private void showMoveDialog() {
        if (isGroupMode) {
            moveFiles(selectedFiles);
            // Selection ends as soon as the chooser opens; the move itself finishes in
            // onActivityResult.
            exitSelectionOrFinish();
        } else if (hasOwnFiles()) {

            DialogFactory.createNormalDialogWithTitle(activity, null, AndroidUtils.getStringRes(com.ocrm.im.R.string.tips_group_file_move_maybe_without_permission),
                    AndroidUtils.getStringRes(com.ocrm.im.R.string.cancel), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            exitSelectionOrFinish();
                        }
                    }, AndroidUtils.getStringRes(com.ocrm.im.R.string.confirm), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            List<KdFileInfo> moveList = new ArrayList<KdFileInfo>();
                            for (KdFileInfo file : selectedFiles) {
                                if (file.getOwnerId().equals(Me.get().getUserId())) {
                                    moveList.add(file);
                                }
                            }

                            moveFiles(moveList);
                            exitSelectionOrFinish();
                        }
                    });
        } else {

            DialogFactory.createSimpleDialog(activity, null, AndroidUtils.getStringRes(com.ocrm.im.R.string.tips_group_file_move_without_own_files),
                    AndroidUtils.getStringRes(com.ocrm.im.R.string.confirm), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            exitSelectionOrFinish();
                        }
                    });
        }
    }

    /**
     * Inner decoration that follows the holder's current tab and selection mode: single-column
     * tabs get drawn dividers, and the image grid gets even padding.
     */
    public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable normalDivider;
        private Drawable checkedDivider;
        private int dividerPadding;

        public DividerGridItemDecoration(Context context) {
            // Two drawables, one for normal rows and one for rows showing check boxes; the choice
            // depends on selectionState at draw time.
            normalDivider = context.getResources().getDrawable(com.ocrm.im.R.drawable.bg_listview_diver_v10);
            checkedDivider = context.getResources().getDrawable(com.ocrm.im.R.drawable.bg_listview_diver_v10_with_check);
            dividerPadding = DensityUtil.dip2px(context, 4.0F);
        }

        /**
         * Draws a divider under each attached child except the first and the last two. It starts
         * at the child's left edge and extends past the right edge by the divider's own width.
         */
        public void drawHorizontal(Canvas c, RecyclerView parent) {
                int childCount = parent.getChildCount();
                Drawable divider = selectionState == 1 ? checkedDivider : normalDivider;
                for (int i = 1; i < childCount-2; i++) {
                    final View child = parent.getChildAt(i);
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    final int left = child.getLeft() - params.leftMargin;
                    final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
                    final int top = child.getBottom() + params.bottomMargin;
                    final int bottom = top + divider.getIntrinsicHeight();

                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            int spanCount = gridLayoutManager.getSpanCount();
            int childCount = parent.getAdapter().getItemCount();
            if (itemPosition == 0 || itemPosition + 1 == childCount) {
                return;
            }

            if (2 != currentTab) {
                // List tabs reserve room below each row equal to the divider height that
                // drawHorizontal fills.
                outRect.set(0, 0, 0, normalDivider.getIntrinsicHeight());
            } else {
                outRect.bottom = dividerPadding;
                // Every cell gets 4dp on the left and bottom. Positions divisible by the span
                // count also get 4dp on the right: with the header at 0, these are 3, 6, 9 and so
                // on, the right-hand column.
                if (itemPosition % spanCount == 0) {
                    outRect.left = dividerPadding;
                    outRect.right = dividerPadding;
                } else {
                    outRect.left = dividerPadding;
                    outRect.right = 0;
                }
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // The image grid relies on padding alone, so dividers are drawn only on the other
            // tabs.
            if (2 != currentTab) {
                drawHorizontal(c, parent);
            }
        }
    }

}
