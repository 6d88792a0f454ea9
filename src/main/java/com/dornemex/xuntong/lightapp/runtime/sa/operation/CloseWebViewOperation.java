/*
 * Closes one or more web pages for a page request after first telling the page it succeeded. With
 * pagePopNumber 1, a foldable-screen host shows its right-pane placeholder and returns; any other
 * host passes the current activity to FoldUtils.doNotFinishHomeActivity. With a larger number, a
 * foldable host resets its right pane that many times and returns. Otherwise up to that many
 * activities from the top of ActivityStackUtils.activityStack are passed on the same way. Only
 * these non-foldable paths then refresh the home activity when it is a foldable activity.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.foldablescreen.activity.BaseFoldActivity;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.ocrm.im.R;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.utils.ActivityStackUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CloseWebViewOperation extends BaseJsMiddleOperation {

    /**
     * Starts at 1 and is overwritten only when the request has params, where a missing key also
     * gives 1. A request without params reuses the value from this instance's previous call.
     */
    int  pagePopNumber = 1;//默认关闭一级目录

    public CloseWebViewOperation(Activity activity, Object... data) {
        super(activity, data);
    }
    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {

        super.dispose(req, resp);
        mResp.setFinished(true);
        // Success is sent before anything closes, so the page gets success even if no page is
        // closed.
        ADH5Result.sendSuccessResultToH5(mResp);
        JSONObject params = req.getParams();
        if (params != null) {
            pagePopNumber = params.optInt("pagePopNumber",1);
        }
        // A value of zero or less takes the else branch. There the foldable loop and the stack
        // loop both run zero times.
        if (pagePopNumber == 1) {
            if (FoldJumpUtils.isAFoldActivity(mActivity)) {
                ((BaseFoldActivity) mActivity).rightWebBackFragment(null, true, mActivity.getResources().getString(R.string.nodata_temporary));
                return;
            }else {
                runOnMainThread(new Runnable() {
                    public void run() {
                        FoldUtils.doNotFinishHomeActivity(mActivity);
                    }
                });
            }
        }else {
            if (FoldJumpUtils.isAFoldActivity(mActivity)) {
                for (int i=0; i<pagePopNumber;i++) {
                    ((BaseFoldActivity) mActivity).resetRightFragment(null, true, mActivity.getResources().getString(R.string.nodata_temporary));
                }
                return;
            }else {
                List<Activity> activityStack = ActivityStackUtils.activityStack;
                List<Activity> activityList = new ArrayList<>();
                if (activityStack != null && activityStack.size() > 0) {
                    // The bottom activity of the stack is never collected. For example, a stack of
                    // 4 with pagePopNumber 5 collects only the top 3, newest first.
                    for (int i = 0; i < pagePopNumber && i < activityStack.size() - 1; i++) {
                        activityList.add(activityStack.get(activityStack.size() - i - 1));
                    }
                }
                if (activityList.size() > 0) {
                    for (Activity activity : activityList) {
                        // Activities that are null or already finishing are skipped, and each
                        // remaining one gets its own main-thread Runnable.
                        if (activity != null && !activity.isFinishing()) {
                            runOnMainThread(new Runnable() {
                                public void run() {
                                    FoldUtils.doNotFinishHomeActivity(activity);
                                }
                            });
                        }
                    }
                }
            }
        }
        // Reached only on the non-foldable paths; the foldable paths return earlier.
        Activity activity = FoldUtils.getHomeActivity();
        if (activity != null) {
            if (FoldJumpUtils.isAFoldActivity(activity)) {
                ((BaseFoldActivity) activity).updateView(true);
            }
        }

    }

}
