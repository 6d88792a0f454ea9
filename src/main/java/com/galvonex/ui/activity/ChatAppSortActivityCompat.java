/*
 * Same reorder screen as the board-based one, but on a four-column RecyclerView grid with
 * long-press dragging through ItemTouchHelper. The presenter is created after the grid and adapter
 * exist, and its results come back through the contract's View methods. The DragAdapter holds the
 * list, the edit flag, the change tracking and the saved original. This activity only switches
 * modes and forwards the adapter's data.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.ui.adapter.DragAdapter;
import com.galvonex.ui.contract.IChatAppSortContract;
import com.galvonex.ui.presenter.ChatAppSortPresenter;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.ItemDragHelperCallback;

import java.util.List;

public class ChatAppSortActivityCompat extends SwipeBackActivity implements IChatAppSortContract.View {
    private RecyclerView recyclerView;  // 拖动的容器
    private DragAdapter dragAdapter;
    private V9LoadingDialog progressDialog = null;

    private IChatAppSortContract.Presenter presenter;

    @Override
    public void setPresenter(IChatAppSortContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat_app_sort_compat);
        initActionBar(this);
        initView();
        initPresenter();
    }

    private void initPresenter() {
        presenter = new ChatAppSortPresenter(this);
        presenter.setIntent(getIntent());
        presenter.start();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);

        // A span count of 4 puts four apps in each row, so 10 apps fill rows of 4, 4 and 2.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        // Long-press dragging is forced on here, whatever the base callback would return.
        ItemTouchHelper.Callback callback = new ItemDragHelperCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);
        // The adapter starts with null data and gets its list only when getAppListSucc runs.
        dragAdapter = new DragAdapter(this, null);
        recyclerView.setAdapter(dragAdapter);
    }

    @Override
    public void getAppListSucc(List<ChatAppBean> apps) {
        // Replaces the adapter's whole list and redraws every item; no page split is done here.
        dragAdapter.setData(apps);
        dragAdapter.notifyDataSetChanged();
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
                if (dragAdapter.isEditMode()) {
                    saveSort();
                } else {
                    setEditMode();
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

    private void saveSort() {
        // The removed ids are checked first; if that fails, nothing happens and edit mode stays
        // on. With no changes it only leaves edit mode. Otherwise the fid string and the full list
        // go to updateAppSort.
        if (presenter.isAppNameValid(dragAdapter.getRemovedFids())) {
            if (dragAdapter.isChanged()) {
                presenter.updateAppSort(dragAdapter.buildFidString(), dragAdapter.getAppBeanList());
            } else {
                returnNormalMode();
            }
        }
    }

    public void setEditMode() {
        mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("done", null));
        dragAdapter.setEditMode2(true);
    }

    /**
     * In edit mode with changes, confirming give-up leaves edit mode and restores the adapter's
     * original order. Without changes it only leaves edit mode, and outside edit mode it finishes.
     */
    public void finishOrChgMode() {
        if (dragAdapter.isEditMode()) {
            if (dragAdapter.isChanged()) {
                DialogFactory.createNormalDialogWithTitle(this, null,
                        FlutterMultiLangModel.getFormattedText("ext_confirm_give_up_unsubmitted", null),
                        FlutterMultiLangModel.getFormattedText("ext_continue_edit", null),
                        null,
                        FlutterMultiLangModel.getFormattedText("ext_give_up", null),
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                returnNormalMode();
                                dragAdapter.resetToOriginal();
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
        dragAdapter.setEditMode2(false);
    }

    public void finishActivity() {
        finish();
    }

    @Override
    public void showProgress(String message) {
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
    protected void onDestroy() {
        super.onDestroy();
        // dissmissProgress checks for null, so this does nothing when no dialog is showing.
        dissmissProgress();
    }

    @Override
    public void resetOriData() {
        // Delegates to saveOriginal on the adapter, whereas the board version calls
        // resetOriginalData.
        dragAdapter.saveOriginal();
    }

    @Override
    public void saveSortApp() {
        // Guards against calls that arrive before initView has created the adapter; in that case
        // nothing is submitted.
        if (dragAdapter == null) {
            return;
        }
        if (dragAdapter.isChanged()) {
            presenter.updateAppSort(dragAdapter.buildFidString(), dragAdapter.getAppBeanList());
        }
    }
}
