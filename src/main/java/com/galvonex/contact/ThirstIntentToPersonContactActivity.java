/*
 * Trampoline activity for intents from other apps. If the home screen class from FoldUtils is not
 * running, the intent is redirected to StartActivity in a fresh task with a FROM_THIRD_APP marker;
 * otherwise it is forwarded to ForwardingSelectActivity. Whenever the intent is non-null, the
 * activity finishes after launching. It also listens for a finish broadcast, which is unregistered
 * in onDestroy.
 */
package com.galvonex.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.util.ActivityUtils;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.logsdk.YZJLog;

public class ThirstIntentToPersonContactActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Class<?> homeClass = FoldUtils.getHomeClass();
        // Without the home activity the app starts from scratch: CLEAR_TASK together with NEW_TASK
        // discards the existing task before StartActivity opens.
        if (!ActivityUtils.isActivityRunning(this, homeClass)) {
            if (intent != null) {
                intent.putExtra("FROM_THIRD_APP", true);
                intent.setClass(this, StartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivitySafely(intent, "StartActivity");
                finish();
            }
        } else {
            gotoPersonContactSelectActivity(intent);
        }

        IntentFilter actionfinish = new IntentFilter();
        actionfinish.addAction("finish_thirstIntent_to_personcontactivity");
        // RECEIVER_NOT_EXPORTED limits the finish broadcast to senders within this app.
        registerReceiver(finishReceiver, actionfinish, Context.RECEIVER_NOT_EXPORTED);

    }

    private void startActivitySafely(Intent intent, String activityTag) {
        try {
            startActivity(intent);
        } catch (SecurityException e) {
            YZJLog.errorDefault("ThirstIntentToPersonContactActivity#safeStartActivity SecurityException for "
                    + activityTag + ": " + e.getMessage());
        }
    }

    private void gotoPersonContactSelectActivity(Intent intent) {
        if (intent == null) {
            YZJLog.errorDefault("ThirstIntentToPersonContactActivity#gotoPersonContactSelectActivity error intent == null");
            return;
        }
        // Clearing the flags drops any flags already on the incoming intent, leaving only the URI
        // read grant so ForwardingSelectActivity can read content URIs carried by the intent.
        intent.setFlags(0);
        intent.putExtra("is_show_multi_forwarding", false);
        intent.setClass(this, ForwardingSelectActivity.class);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivitySafely(intent, "ForwardingSelectActivity");
        finish();
    }

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent mIntent) {
            String action = mIntent.getAction();
            if (action.equals("finish_thirstIntent_to_personcontactivity")) {
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }
}
