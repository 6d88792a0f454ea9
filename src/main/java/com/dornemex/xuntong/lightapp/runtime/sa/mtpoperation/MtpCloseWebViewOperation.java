/*
 * Handles a page request to close one or more pages. It answers the page with success first, then
 * picks a live activity. It either resets the right-hand fragment of a fold activity or passes
 * activities to FoldUtils.doNotFinishHomeActivity. The page count comes from pagePopNumber in the
 * call arguments. When the target is not a fold activity, it afterwards updates the home activity
 * if that is a fold activity shown unfolded or on a landscape pad.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation;

import android.app.Activity;
import android.content.res.Configuration;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.AndroidUtils;
import com.ocrm.im.R;
import com.oppo.im.autosize.AutoApplication;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.utils.ActivityStackUtils;
import com.galvonex.web.bridge.callback.JSCallbackCode;
import com.galvonex.web.bridge.operation.BaseOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MtpCloseWebViewOperation extends BaseOperation {
    /**
     * Defaults to 1 and stays unchanged when the request carries no arguments.
     */
    int pagePopNumber = 1;

    /**
     * Returns the given activity if it is neither finishing nor destroyed, otherwise the
     * environment's current activity under the same test, otherwise null.
     */
    private static Activity getValidActivity(Activity currentActivity) {
        if (currentActivity != null && !currentActivity.isFinishing() && !currentActivity.isDestroyed()) {
            return currentActivity;
        }
        currentActivity = YzjFoundationEnv.getCurrentActivity();
        if (currentActivity != null && !currentActivity.isFinishing() && !currentActivity.isDestroyed()) {
            return currentActivity;
        }
        return null;
    }

    @Override
    public void handle() {
        // Success is sent before any page is closed, so the page gets its answer even when no live
        // activity is found below.
        this.webJSCallHandler.sendCallback(this.model, JSCallbackCode.SUCCESS, AndroidUtils.getStringRes(R.string.js_bridge_common_success), "", new JSONObject(), true);

        JSONObject jsonobj = this.model.getArgs();
        final Activity targetActivity = getValidActivity(this.webJSCallHandler.getWebContext().getActivity());
        if (jsonobj != null) {
            pagePopNumber = jsonobj.optInt("pagePopNumber", 1);
        }
        if (targetActivity == null) return;
        // Only exactly 1 takes this branch; 0, negative and larger values all go to the multi-page
        // branch.
        if (pagePopNumber == 1) {
            if (FoldJumpUtils.isAFoldActivity(targetActivity)) {
                BaseFoldActivity baseFoldActivity = (BaseFoldActivity)targetActivity;
                //关闭右侧fragment
                baseFoldActivity.rightWebBackFragment(null, true, targetActivity.getResources().getString(R.string.nodata_temporary));
                return;
            } else {
                targetActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FoldUtils.doNotFinishHomeActivity(targetActivity);
                    }
                });
            }
        } else {
            if (FoldJumpUtils.isAFoldActivity(targetActivity)) {
                //关闭右侧应用
                for (int i = 0; i < pagePopNumber; i++) {
                    BaseFoldActivity baseFoldActivity = (BaseFoldActivity)targetActivity;
                    baseFoldActivity.resetRightFragment(null, true, targetActivity.getResources().getString(R.string.nodata_temporary));
                }
                return;
            } else {
                List<Activity> activityStack = ActivityStackUtils.activityStack;
                List<Activity> removedActivitys = new ArrayList<>();
                // Takes activities from the top of the stack downward and never the bottom one:
                // with 4 entries and pagePopNumber 5, indices 3, 2 and 1 are collected and index 0
                // stays.
                if (activityStack != null && activityStack.size() > 0) {
                    for (int i = 0; i < pagePopNumber; i++) {
                        if (i < activityStack.size() - 1) {//在activityStack大小内，往前逐一移除activity
                            removedActivitys.add(activityStack.get(activityStack.size() - 1 - i));
                        }
                    }
                }
                if (removedActivitys.size() > 0) {
                    for (Activity stackActivity : removedActivitys) {
                        // Activities already finishing are skipped; each other one is handed to
                        // FoldUtils on the target's UI thread.
                        if (stackActivity != null && !stackActivity.isFinishing()) {
                            targetActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    FoldUtils.doNotFinishHomeActivity(stackActivity);
                                }
                            });
                        }
                    }
                }
            }
        }

        //关闭应用%pagePopNumber%个页面后，去首页刷新
        Activity homeActivity = FoldUtils.getHomeActivity();
        if (homeActivity != null && FoldJumpUtils.isAFoldActivity(homeActivity)) {
            boolean isFoldPhone = FoldUIConfigUtils.isFoldPhone(FoldUtils.getHomeActivity());
            boolean isFolded = FoldUIConfigUtils.isFolded(FoldUtils.getHomeActivity());
            boolean isPad = AutoApplication.isPad(FoldUtils.getHomeActivity());
            // Orientation is read from the application context's configuration, not from the home
            // activity.
            int orientation = MelvenixApplication.getContext().getResources().getConfiguration().orientation;

            if ((isFoldPhone && !isFolded) || (isPad && orientation == Configuration.ORIENTATION_LANDSCAPE)) {//手机展开翻折态，或者pad横屏
                BaseFoldActivity baseFoldActivity = (BaseFoldActivity)homeActivity;
                baseFoldActivity.updateView(true);
            }
        }
    }
}
