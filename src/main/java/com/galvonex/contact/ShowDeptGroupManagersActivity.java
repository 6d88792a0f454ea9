/*
 * Loads the PersonDetails for the ids in intent_dept_group_managerids on a TaskManager task, puts
 * them in the managers list the adapter draws, and lets a tap remove a row at once. Back, from the
 * system or the title bar's left button, puts the current list under
 * intent_deptgroup_select_resultback. After a failed load, back closes with no result, so the
 * caller keeps its own list rather than getting an empty one.
 */
package com.galvonex.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.ocrm.im.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * All managers of a department group being created; a tap takes one off, and leaving hands the
 * remaining managers back to DeptGroupDetailActivity.
 */
public class ShowDeptGroupManagersActivity extends SwipeBackActivity {
    /**
     * The adapter is built over this same list, so changes here show after notifyDataSetChanged.
     */
    private final ArrayList<PersonDetail> managers = new ArrayList<>();
    private SelectedPersonAdapter adapter;
    /**
     * Set only by onFail; onBackPressed reads it to decide whether to return a result.
     */
    private boolean loadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_deptgroup_managers);
        initActionBar(this);
        ListView listView = findViewById(R.id.lv_persons);
        adapter = new SelectedPersonAdapter(this, managers);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is used as the list index, which works because the adapter
                // is built directly over managers and the list has no header rows.
                managers.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        final List<String> ids = getIntent().getStringArrayListExtra("intent_dept_group_managerids");
        // With no ids nothing is loaded, and back returns an empty list.
        if (ids == null || ids.isEmpty()) return;
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            List<PersonDetail> found;

            @Override
            public void run(Object param) throws AbsException {
                found = XTPersonDataHelper.getInstance().queryByPersonIds(ids, false);
            }

            @Override
            public void onFail(Object param, AbsException e) {
                loadFailed = true;
            }

            @Override
            public void onSuccess(Object param) {
                // A null query result or a finishing activity leaves the list unchanged.
                if (found == null || isFinishing()) return;
                managers.clear();
                managers.addAll(found);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.deptgroup_manager_setting));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (loadFailed) {
            finish();
            return;
        }
        Intent data = new Intent();
        // The list is an ArrayList and so Serializable; it holds the managers left after any taps.
        data.putExtra("intent_deptgroup_select_resultback", (Serializable) managers);
        setResult(RESULT_OK, data);
        finish();
    }
}
