/*
 * Shows the department group list in a RecyclerView whose MultiTypeAdapter maps TitleBean,
 * ButtonBean, DeptBean and DeptGroupBean items to their own row providers. onCreate builds the
 * list before it creates the presenter and asks it for data, so the adapter exists before any
 * loadData callback. The activity serves as the contract's view: it receives rows through
 * loadData, plus progress and toast requests. The title bar's right image opens a dept group
 * dialog.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.support.lib.DialogFactoryDelegate;
import com.ocrm.im.R;
import com.galvonex.utils.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.List;

import yzj.multitype.MultiTypeAdapter;

/**
 * 部门群列表界面
 */
public class DeptGroupListActivity extends SwipeBackActivity implements IDeptGroupListContract.View {
    private ArrayList<Object> items;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private int selectedPosition = -1;
    private V9LoadingDialog loadingDialog;
    private IDeptGroupListContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dept_group_list);
        initActionBar(this);
        initView();
        initPresenter();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        items = new ArrayList<>();
        // The adapter keeps this same list, which is why loadData edits items in place instead of
        // assigning a new list.
        adapter = new MultiTypeAdapter(items);
        adapter.register(TitleBean.class, new TitleBeanViewProvider());
        adapter.register(ButtonBean.class, new ButtonBeanViewProvider());
        adapter.register(DeptBean.class, new DeptBeanViewProvider());
        adapter.register(DeptGroupBean.class, new DeptGroupBeanViewProvider());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void dissmissProgress() {
        // The null check makes repeated dismiss calls harmless, and clearing the field tells
        // showProgress that no dialog is open.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void initPresenter() {
        presenter = new DeptGroupListPresenter(this);
        presenter.getData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.deptgroup));
        mTitleBar.setTitleRightImageVisible(true);
        mTitleBar.setTitleRightImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFactoryDelegate.showDeptGroupDialog(DeptGroupListActivity.this).show();
            }
        });
    }

    @Override
    public void loadData(List<Object> data) {
        // A null or empty result leaves the current rows unchanged rather than clearing the list.
        if (data != null && data.size() != 0) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.clear();
            items.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showProgress() {
        // Posting to the UI thread lets this be called from any thread, since the dialog must be
        // created and shown on the main thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any dialog still open is dismissed first, so at most one loading dialog is shown
                // and referenced.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                loadingDialog = DialogFactory.createLoadingDialog(DeptGroupListActivity.this, AndroidUtils.getStringRes(R.string.loading_wait));
                loadingDialog.show();
            }
        });
    }

    @Override
    public void showToast(String string) {
        ToastUtils.showShortToastText(this, string);
    }
}
