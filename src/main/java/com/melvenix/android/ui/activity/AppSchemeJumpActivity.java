/*
 * Presents a calendar scheme to the user and then closes itself. onCreate and onNewIntent ask
 * SchemeForCalendarPresent to show its authorize dialog through the listener, and finish at once
 * when that fails. The listener either closes the screen or inflates a layout into the container
 * in place of the root layout. The back key is offered first to the presenter to cancel the
 * scheme. Closing through the listener or the finish task runs release, which drops the listener,
 * clears the intent's URI and removes the queued finish task before finishing.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.present.SchemeForCalendarPresent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ocrm.im.R;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.im.client.IMClient;
import com.galvonex.logsdk.YZJLog;

public class AppSchemeJumpActivity extends SwipeBackActivity {

    

    Runnable finishRunnable = new Runnable() {

        @Override
        public void run() {
            // Does nothing once the activity is finishing; otherwise it sends the presenter's
            // pending result and then releases the activity.
            if (isFinishing()) {
                return;
            }
            SchemeForCalendarPresent.sendPendingResult(AppSchemeJumpActivity.this);
            releaseActivity(AppSchemeJumpActivity.this);
        }
    };
    
    /**
     * 释放
     */
    private void release(){
        listener = null;
        // After release, listener is null and the intent carries no URI. A finishRunnable still
        // queued on the shared handler is dropped, so it cannot run on the finished activity.
        getIntent().setData(null);
        HandlerUtil.getHandler().removeCallbacks(finishRunnable);
        finish();
    }

    AppSchemeListener listener = new AppSchemeListener() {

        @Override
        public void onClose() {
            releaseActivity(AppSchemeJumpActivity.this);
        }

        @Override
        public View inflateContainer(int layoutId) {
            // The root layout is hidden, the given layout is inflated into the container, and the
            // container is shown. The method returns the container, not the inflated view.
            findViewById(R.id.tt_root_layout).setVisibility(View.GONE);
            LinearLayout container = (LinearLayout) findViewById(R.id.tt_container_layout);
            View containerView = LayoutInflater.from(AppSchemeJumpActivity.this).inflate(layoutId, container, false);
            container.addView(containerView);
            container.setVisibility(View.VISIBLE);
            return container;
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (null != event && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            // Only the first ACTION_DOWN of a back press goes to cancelScheme, and a true result
            // consumes the key. Auto-repeats and all other keys take the normal path.
            if (event.getRepeatCount() == 0) {
                if (SchemeForCalendarPresent.cancelScheme(this, listener)) {
                    return true;
                } else {
                    return super.dispatchKeyEvent(event);
                }
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DataBindingUtil.setContentView(this, R.layout.act_app_scheme);

        if (SchemeForCalendarPresent.showAuthorizeDialog(this, listener)) {
            YZJLog.error("im-scheme", "parse calendar uri");
        } else {
            YZJLog.error("im-scheme", "other error");
            finish();
        }
    }

    /**
     * 跳转到scheme处理界面
     * 
     * @param parentActivity
     * @return scheme已过期时返回 false, 否则返回 true
     */
    public static boolean jumpToSchemeActivity(Activity parentActivity) {
        // An expired scheme launches nothing and returns false; otherwise the presenter's source
        // scheme becomes the intent's data URI.
        if (SchemeForCalendarPresent.isSchemeExpired()) {
            return false;
        }
        Intent intent = new Intent(parentActivity, AppSchemeJumpActivity.class);
        Uri uri = Uri.parse(SchemeForCalendarPresent.getSourceScheme());
        intent.setData(uri);
        parentActivity.startActivity(intent);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent to the running instance goes through the same authorize step as onCreate.
        if (SchemeForCalendarPresent.showAuthorizeDialog(this, listener)) {
            YZJLog.error("im-scheme", "parse calendar uri");
        } else {
            YZJLog.error("im-scheme", "other error");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HandlerUtil.getHandler().removeCallbacks(finishRunnable);
        // Besides dropping any queued finishRunnable, teardown clears the IMClient
        // connection-status listener.
        IMClient.getInstance().setConnectionStatusListener(null);
    }

    /**
     * Static wrapper that the listener and finishRunnable use to reach release.
     */
    private static final void releaseActivity(AppSchemeJumpActivity activity) {
        activity.release();
    }

    public interface AppSchemeListener {
        public void onClose();

        public View inflateContainer(int layoutId);
    }
}
