package com.melvenix.android.todo.entity;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.GlobalPrefs;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.android.service.base.YzjServices;
import com.galvonex.json.GsonUtils;
import com.galvonex.request.IProguardKeeper;

public class TodoNotice implements IProguard, IProguardKeeper {

    public int waitReadCount;
    public LastTodo waitReadUndealtodo;
    public int atCount;
    public LastTodo atUndealtodo;
    public int waitApprovalCount;
    public LastTodo waitApprovalUndealtodo;
    public int laterProcessCount;
    public LastTodo laterProcesstodo;
    public static class LastTodo implements IProguardKeeper{
        public String createdate;
        public int todoType;
        public String todosourceid;
        public String content;
        public String appid;

        public boolean isEffective() {
            return !TextUtils.isEmpty(todosourceid);
        }
    }

    public TodoNotice() {

    }

    public int flowCenterCount = 0;

    public Boolean flowCenterHighlight = false;

    /**
     * An empty or null string yields an instance with every count at 0, so callers never have to
     * parse an empty payload.
     */
    public static TodoNotice obtain(String str) {
        if (TextUtils.isEmpty(str)) {
            return new TodoNotice();
        }
        return GsonUtils.fromJson(str, TodoNotice.class);
    }

    public void clearTodoCount(int type) {
        // Counts are reset only when the user feature biz_todo_strong_reminder is exactly "off";
        // any other value, or a missing one, leaves them unchanged.
        boolean strongReminder = "off".equals(GlobalPrefs.getUserFeature().getString("biz_todo_strong_reminder"));
        if (!strongReminder) {
            return;
        }
        // Type 2 and any unlisted type fall into default, so nothing is reset.
        switch (type) {
            case 0:
                waitReadCount = 0;
                break;
            case -1:
                atCount = 0;
                break;
            case 1:
                waitApprovalCount = 0;
                break;
            case 3:
                laterProcessCount = 0;
                break;
            case 4:
                flowCenterCount = 0;
                break;
            default:
                break;
        }
    }

    public int getUnReadCount() {
        IRuntimeService runtimeService = ((IRuntimeService) YzjServices.getInstance().getService("runtime"));
        final Integer isNewWorkflow = (Integer) runtimeService.teamParams("isNewWorkflow", Integer.class);
        // The approval count depends on the workflow mode; for example, with isNewWorkflow 0,
        // waitApprovalCount 5 and laterProcessCount 2, the result is 7, while any other mode adds
        // flowCenterCount instead.
        return (isNewWorkflow == 0 ? this.waitApprovalCount : flowCenterCount) + laterProcessCount;
    }


}
