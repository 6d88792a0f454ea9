package com.melvenix.android.todo.entity;

import android.util.SparseIntArray;

import com.ocrm.im.R;

public final class TodoConstants {
    // todo type -> tab title string
    public static final SparseIntArray tabTitleRes = new SparseIntArray();
    // todo type -> empty-list notice string
    public static final SparseIntArray noDataRes;

    static {
        tabTitleRes.append(-1, R.string.todo_tab_title_at_me);
        tabTitleRes.append(0, R.string.todo_tab_title_notifications);
        tabTitleRes.append(1, R.string.todo_tab_title_approvals);
        tabTitleRes.append(2, R.string.todo_tab_title_processed);
        tabTitleRes.append(3, R.string.todo_tab_title_later);
        // Type -2 gets a tab title but no empty-list notice; for a key that is missing,
        // SparseIntArray.get returns 0 unless a default is passed.
        tabTitleRes.append(-2, R.string.todo_tab_title_important_msgs);

        noDataRes = new SparseIntArray();
        noDataRes.append(-1, R.string.todo_notice_nodata_at_me);
        noDataRes.append(0, R.string.todo_notice_nodata_notifications);
        noDataRes.append(1, R.string.todo_notice_nodata_approvals);
        noDataRes.append(2, R.string.todo_notice_nodata_processed);
        noDataRes.append(3, R.string.todo_notice_nodata_later);
    }
}
