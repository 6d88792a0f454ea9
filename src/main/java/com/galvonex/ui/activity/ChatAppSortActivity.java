/*
 * Lets the user reorder a group's chat apps by dragging them across paged columns of a board view,
 * then submits the new order. onCreate builds the board first and then creates and starts a
 * ChatAppSortPresenter with the intent. The contract's View methods, such as getAppListSucc,
 * showProgress and returnNormalMode, are implemented here for that presenter. The title bar's
 * right button toggles between edit and done. Leaving edit mode with changes asks for confirmation
 * before discarding them.
 */
package com.galvonex.ui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.core.util.Pair;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.SmallTitleHolder;
import com.galvonex.ui.contract.IChatAppSortContract;
import com.galvonex.ui.presenter.ChatAppSortPresenter;
import com.galvonex.ui.view.draglistview.BoardView;
import com.galvonex.ui.view.draglistview.ItemAdapter;
import com.galvonex.ui.view.draglistview.MyDragItem;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

public class ChatAppSortActivity extends SwipeBackActivity implements IChatAppSortContract.View {

    public static String SORT_GROUP_RANGE = "sort_group_range";
    public static String SORT_GROUP_TYPE = "sort_group_type";
    public static String SORT_GROUPID = "sort_groupid";

    private BoardView boardView;  // 拖动的容器
    private V9LoadingDialog progressDialog = null;

    private IChatAppSortContract.Presenter presenter;

    /**
     * Cached top of the visible window frame. A value of 0 means it has not been measured yet, so
     * it is measured on the first list load and reused after that.
     */
    private int windowTop = 0;

    @Override
    public void setPresenter(IChatAppSortContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat_app_sort);
        fullMyStatusBar();
        initActionBar(this);
        initView();
        // Runs after initView so that boardView exists before the presenter starts and its results
        // arrive.
        initPresenter();
    }

    private void initPresenter() {
        presenter = new ChatAppSortPresenter(this);
        presenter.setIntent(getIntent());
        presenter.start();
    }

    private void initView() {
        boardView = findViewById(R.id.board_view);
        boardView.setSnapToColumnsWhenScrolling(true);
        boardView.setSnapToColumnWhenDragging(true);
        boardView.setSnapDragItemToTouch(true);
        boardView.setCustomDragItem(new MyDragItem(this, R.layout.drag_sort_item));
        // Starting a drag switches the screen into edit mode, as if edit had been pressed; the
        // other callbacks are left empty.
        boardView.setBoardListener(new BoardView.BoardListener() {
            @Override
            public void onItemChangedColumn(int oldColumn, int newColumn) {
            }

            @Override
            public void onItemDragStarted(int oldColumn, int oldRow) {
                mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("done", null));
                boardView.setEditMode(true);
            }

            @Override
            public void onItemDragEnded(int oldColumn, int oldRow,
                          int newColumn, int newRow) {
            }
        });
    }

    @Override
    public void getAppListSucc(List<ChatAppBean> apps) {
        // The board is rebuilt from scratch on every load, so page numbering restarts at 0 along
        // with it.
        boardView.clearBoard();
        pageIndex = 0;

        int pre = 0;
        List<Pair<Long, ChatAppBean>> items = new ArrayList<>();
        // Apps are cut into columns of 8. With 19 apps the pages hold 8, 8 and 3 items, and each
        // pair key is the app's index in the full list, 0 to 18.
        if (apps != null && apps.size() > 0) {
            for (int i = 0; i < apps.size(); i++) {
                items.add(new Pair<>((long) i, apps.get(i)));
                pre++;
                if (pre % 8 == 0) {
                    // A copy goes to the column because items is cleared and reused right
                    // afterwards. The last partial page needs no copy, since items is not touched
                    // again.
                    List<Pair<Long, ChatAppBean>> temp = new ArrayList<>();
                    temp.addAll(items);
                    addPageColumn(temp);
                    items.clear();
                    pre = 0;
                }
            }

            if (items.size() > 0) {
                addPageColumn(items);
            }
        }

        if (windowTop == 0) {
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            windowTop = frame.top;
        }
        boardView.setTitleBar(mTitleBar,windowTop);
        boardView.setDelListener();
        // Null or empty input leaves the board with no columns but still reaches here, so the list
        // is recorded as given.
        boardView.setOriApps(apps);
    }

    private int pageIndex;

    /**
     * Each column gets a header showing its one-based page number. pageIndex advances after every
     * call, so calls must come in page order.
     */
    private void addPageColumn(List<Pair<Long, ChatAppBean>> items) {
        ItemAdapter listAdapter = new ItemAdapter(items, R.layout.drag_sort_item, R.id.item, true);
        View header = View.inflate(this, R.layout.column_header, null);
        CommonListItem pageNumItem = header.findViewById(R.id.common_list_item);
        SmallTitleHolder smallTitle = pageNumItem.getSmallTitleHolder();
        smallTitle.setIndexBackgroundColor(SkinManager.INSTANCE.getColor(R.color.background_common_2));
        smallTitle.setIndexText(String.format(FlutterMultiLangModel.getFormattedText("ext_text_page_index", null), pageIndex + 1));
        boardView.addColumnList(listAdapter, header, false);
        pageIndex++;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("ext_team_application_management", null));
        mTitleBar.setRightBtnStatus(0);
        mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("edit", null));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (boardView.isEditMode()) {
                    commitSortChanges();
                } else {
                    mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("done", null));
                    boardView.setEditMode(true);
                }
            }
        });
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishOrChgMode();
            }
        });
    }

    private void commitSortChanges() {
        // The ids removed while editing are checked first; if that fails, nothing happens and edit
        // mode stays on. An unchanged board leaves edit mode without calling updateAppSort.
        if (presenter.isAppNameValid(boardView.getDelGroupAppFIDs())) {
            if (boardView.isChanged()) {
                presenter.updateAppSort(boardView.getSortGroupAppFIDs(), boardView.getSortApps());
            } else {
                returnNormalMode();
            }
        }
    }

    /**
     * Shared by back and the left title button. Outside edit mode it finishes. In edit mode with
     * no changes it only leaves edit mode. With changes it asks first, and giving up rebuilds the
     * board from the stored original list.
     */
    public void finishOrChgMode() {
        if (boardView.isEditMode()) {
            if (boardView.isChanged()) {
                DialogFactory.createNormalDialogWithTitle(this, null,
                        FlutterMultiLangModel.getFormattedText("ext_confirm_give_up_unsubmitted", null),
                        FlutterMultiLangModel.getFormattedText("ext_continue_edit", null),
                        null,
                        FlutterMultiLangModel.getFormattedText("ext_give_up", null),
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                returnNormalMode();
                                // Rebuilding from getOriApps drops the dragged order, and
                                // getAppListSucc stores that same list back as the original.
                                getAppListSucc(boardView.getOriApps());
                            }
                        }).show();
            } else {
                returnNormalMode();
            }
        } else {
            finish();
        }
    }

    @Override
    public void returnNormalMode() {
        mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("edit", null));
        boardView.setEditMode(false);
    }

    public void finishActivity() {
        finish();
    }

    @Override
    public void showProgress(String message) {
        // Only one dialog exists at a time; a call made while one is showing is ignored, along
        // with its message.
        if (progressDialog == null) {
            progressDialog = DialogFactory.createLoadingDialog(this, message);
            progressDialog.show();
        }
    }

    @Override
    public void dissmissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showToast(String text) {
        ToastUtils.showShortToastText(this, text);
    }

    /**
     * Every exit reports RESULT_OK, whether or not the order was saved.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finishOrChgMode();
    }

    @Override
    public void resetOriData() {
        boardView.resetOriginalData();
    }

    /**
     * Submits only when the board reports changes, and unlike the done button it does not call
     * isAppNameValid first.
     */
    @Override
    public void saveSortApp() {
        if (boardView.isChanged()) {
            presenter.updateAppSort(boardView.getSortGroupAppFIDs(), boardView.getSortApps());
        }
    }
}
