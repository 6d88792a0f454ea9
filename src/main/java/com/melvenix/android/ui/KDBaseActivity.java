/*
 * Base activity that gives subclasses several shared behaviours: permission checks with a stored
 * callback, analytics sessions tagged with the user and eid, a timer driven from onStop and
 * onResume, and a guard against repeated starts of the same activity. onCreate builds
 * analyticsParams, and onStart and onStop then pass that map to Countly. When the app leaves the
 * foreground, onStop records a derived app id and restarts the timer; the next onResume cancels
 * it.
 */
package com.melvenix.android.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.NonNull;

import com.melvenix.android.base.BaseActivity;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.SmartBarUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.model.Me;
import com.ocrm.im.R;
import com.alnedex.im.countly.Countly;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.common.util.BarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KDBaseActivity extends BaseActivity {
    /**
     * 为 true 时不处理智能栏
     */
    protected boolean smartBarDisabled = false;
    /*最近一次启动Activity的时间*/
    private long[] lastStartTimeInMs = {0L};
    //上一次启动哪个Activity
    private String lastActivityName;
    private PermissionListener permissionCallback = null;

    private Map<String, String> analyticsParams;
    /**
     * 屏蔽横屏 默认可以横屏
     */
    private boolean noPortrait = false;

    @Override
    public void checkPermission(int requestCode, @NonNull PermissionListener permissionCallback, @NonNull String... permissions) {
        // The callback is stored first so that, when permissions must be requested,
        // onRequestPermissionsResult can hand it the result. It stays stored after that dispatch.
        this.permissionCallback = permissionCallback;
        if (PermissionUtil.hasPermissions(this, permissions)) {
            List<String> permissionList = new ArrayList<String>();
            for (int i = 0; i < permissions.length; i++) {
                permissionList.add(permissions[i]);
            }
            // When hasPermissions reports true, the callback gets onSucceed at once with every
            // requested permission, and no request is made.
            permissionCallback.onSucceed(requestCode, permissionList);
        } else {
            PermissionUtil.requestPermissions2(this, requestCode, permissions);
        }
    }

    public void disableDuplicateCheckOnce() {
        // Resets the stored start time to 0, its initial value, so the next startActivityForResult
        // has no earlier start to compare against.
        lastStartTimeInMs[0] = 0L;
    }

    public boolean enableUnlock() {
        return true;
    }

    @Override
    public void finish() {
        ActivityUtils.hideSoftInput(this);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call precedes
        // super.onCreate and any setContentView in a subclass.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        if (!smartBarDisabled) {
            SmartBarUtils.hide(getWindow().getDecorView());
        }

        BarUtils.setTranslucent(this);
        // userId and eid are added only when they are non-empty.
        analyticsParams = new HashMap<>();
        if (!TextUtils.isEmpty(Me.get().userId)) {
            analyticsParams.put("userId", Me.get().userId);
        }
        if (!TextUtils.isEmpty(Me.get().open_eid)) {
            analyticsParams.put("eid", Me.get().open_eid);
        }
        Countly.onCreate(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        if (null != permissionCallback) {
            PermissionUtil.dispatchPermissionResult(requestCode, permissions, grantResults, permissionCallback);
        }

        SensorsManager.Permission.trackPermissionResults(permissions, grantResults,PermissionUtil.getQualifiedName(this));


    }


    @Override
    protected void onResume() {
        super.onResume();
        Utils.cancelTimer();
    }


    @Override
    protected void onStart() {
        super.onStart();
        Countly.sharedInstance().onStart(this, analyticsParams);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the app is no longer in front, defaultAppId becomes Utils.requestCode minus 1 and
        // the timer restarts with that value; onResume cancels the timer again. While the app
        // stays in front, defaultAppId is set to 200.
        if (!ActivityIntentTools.isAppOnTop(this)) {
            RuntimeConfig.defaultAppId = Utils.requestCode - 1;
            Utils.cancelTimer();
            Utils.startTimer(RuntimeConfig.defaultAppId);
        } else {
            RuntimeConfig.defaultAppId = 200;
        }


        // Analytics failures on stop are ignored, so they cannot interrupt leaving the activity.
        try {
            Countly.sharedInstance().onStop(analyticsParams);
        } catch (Exception e) {
        }
    }

    /**
     * 设置竖屏
     *
     * @param noPortrait
     */
    public void setNoPortrait(boolean noPortrait) {
        this.noPortrait = noPortrait;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode,
                                       Bundle options) {
        ComponentName componentName = intent.getComponent();
        // Only explicit intents are checked; an intent without a component always starts. The name
        // is recorded only after the duplicate check passes. A blocked start returns before the
        // transition animation is set.
        if (componentName != null) {
            String name = componentName.getClassName();
            boolean b = TextUtils.equals(name,
                    lastActivityName);
            if (UIutils.isDuplicateStart(lastStartTimeInMs, b)) {
                return;
            }
            lastActivityName = name;
        }

        super.startActivityForResult(intent, requestCode, options);
        this.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }
}
