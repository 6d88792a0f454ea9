package com.melvenix.android.ui.itemView;

import com.melvenix.android.data.prefs.GlobalPrefs;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.todonoticenew.data.TodoCtrlInfoResult;

class TodoCtrlInfoListener extends Response.Listener<TodoCtrlInfoResult> {
    /**
     * Must be set before a status-1 response arrives.
     */
    TodoHeaderViewHolder holder;

    @Override
    protected void onSuccess(TodoCtrlInfoResult result) {
        if (null != result && 1 == result.getStatus()) {
            boolean flowCenterNew = TodoHeaderViewHolder.checkDateRange(holder, result.getBeginDate(), result.getCurrentDate(), result
                    .getEndDate());
            TodoHeaderViewHolder.setFlowCenterNew(holder, flowCenterNew);
            // A false result updates only the holder, leaving the stored preference and shortcuts
            // unchanged.
            if (flowCenterNew) {
                GlobalPrefs.getUserFeature().putBoolean("biz_todo_is_new_flow_center", TodoHeaderViewHolder.getFlowCenterNew(holder));
                holder.rebuildShortcuts(true);
            }
        }
    }

    @Override
    protected void onFail(NetworkException error) {
        // A failure only logs and leaves the holder untouched.
        YZJLog.error("TodoNewFlow", "NetworkException");
    }
}
