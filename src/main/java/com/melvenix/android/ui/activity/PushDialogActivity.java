/*
 * Lock-screen dialog listing recent push messages, one per group and at most four, each of which
 * opens the home screen with that message. onCreate sets the window to show over the lock screen
 * and wakes the screen, wires the views and registers on the Otto bus; each onResume folds the
 * current intent's message into the map and rebuilds the list. Tapping a row starts home and, on
 * devices without a secure lock, dismisses the keyguard; the close button, leaving via home, or a
 * PushDialogEvent close the dialog.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.galvonex.core.YzjFoundationEnv;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.event.PushDialogEvent;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.ocrm.im.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class PushDialogActivity extends Activity {

    /**
     * Keyed by groupId in insertion order: a new message for a known group replaces the value but
     * keeps the group's place.
     */
    private LinkedHashMap<String, PushMessage> pushMessages = new LinkedHashMap<String, PushMessage>();
    private List<PushMessage> messageList = new ArrayList<PushMessage>();

    private ImageView closeButton;
    private ListView listView;
    private PushItemAdapter adapter;
    private KeyguardManager.KeyguardLock keyguardLock;
    private KeyguardManager keyguardManager;

    private boolean showing = true;

    /**
     * Upper bound on the number of groups listed.
     */
    public static final int MAXITEMNUM = 4;
    /**
     * Intent extra holding the newest PushMessage.
     */
    public static final String PUSHDIALOGBPMKEY = "pushdialogbpmkey";

    private void loadMessages() {
        PushMessage pushMessage = (PushMessage) this.getIntent().getSerializableExtra(PUSHDIALOGBPMKEY);
        if (pushMessage != null) {
            pushMessages.put(pushMessage.groupId, pushMessage);
        }

        Iterator<String> iterator = pushMessages.keySet().iterator();
        // Removes the oldest groups first; e.g. with 5 groups one is dropped and the iterator is
        // left before the second entry.
        while (pushMessages.size() > MAXITEMNUM) {
            if (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            } else
                break;
        }

        if (messageList != null && !messageList.isEmpty())
            messageList.clear();
        // Continues with the same iterator from where trimming stopped, which is the first kept
        // entry, so every kept entry is copied in order.
        while (iterator.hasNext()) {
            messageList.add(pushMessages.get(iterator.next()));
        }

        adapter.replaceItems(messageList);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens home with the tapped row's message.
                launchHomeWithMessage(adapter.getItem(position));
            }
        });
    }

    private void setupAdapter() {
        adapter = new PushItemAdapter(this);
        listView.setAdapter(adapter);
    }

    private void findViews() {
        closeButton = (ImageView) findViewById(R.id.pushdialog_close);
        listView = (ListView) findViewById(R.id.lv_pushdialog);
        keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        // The lock is tagged with the package name and used only when a row is tapped.
        keyguardLock = keyguardManager.newKeyguardLock(getPackageName());
    }

    private void enableLockScreenFlags() {
        // Lets the dialog appear over the lock screen and turns the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    private boolean isDeviceSecure() {
        // Reads the lock security state through a hidden internal class by reflection; any failure
        // leaves the result false.
        boolean secure = false;
        try {
            Class<?> lockPatternUtilsCls = Class.forName("com.android.internal.widget.LockPatternUtils");
            Object lockPatternUtils = lockPatternUtilsCls.getConstructor(Context.class).newInstance(getApplicationContext());
            secure = (Boolean) lockPatternUtilsCls.getMethod("isSecure").invoke(lockPatternUtils);
        } catch (Exception e1) {
        }
        return secure;
    }

    private void launchHomeWithMessage(PushMessage message) {
        Intent startInternal = new Intent();
        startInternal.setClass(this, FoldUtils.getHomeClass(this));
        // Extras are set by the PushMessage helper; only CLEAR_TOP is needed because this starts
        // from an activity.
        PushMessage.helpPutIntentExtra(startInternal, message);
        startInternal.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startInternal.setData(Uri.parse("emp" + YzjFoundationEnv.getAppId() + "://embeded"));
        startActivity(startInternal);
        showing = false;

        // Only on non-secure devices: the keyguard is disabled, then an exit is requested and the
        // callback re-enables it whether or not the exit succeeded.
        if (!isDeviceSecure()) {
            keyguardLock.disableKeyguard();
            keyguardManager.exitKeyguardSecurely(new KeyguardManager.OnKeyguardExitResult() {

                @Override
                public void onKeyguardExitResult(boolean success) {
                    keyguardLock.reenableKeyguard();
                }
            });
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before the content view.
        enableLockScreenFlags();
        setContentView(R.layout.act_pushdialog);

        findViews();
        setupAdapter();
        bindListeners();

        // Registered here and unregistered in onDestroy so onFinish can close the dialog from
        // elsewhere.
        BusProvider.getBus().register(this);
    }

    @Override
    protected void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onFinish(PushDialogEvent event) {
        showing = false;
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so the following onResume loads its message.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so a newly delivered message is added; the same intent re-read only
        // replaces its own entry.
        loadMessages();

        ((MelvenixApplication) getApplication()).acquireWakeLock();
        ((MelvenixApplication) getApplication()).releaseWakeLock();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        // Leaving via home closes the dialog instead of keeping it behind.
        finish();
        super.onUserLeaveHint();
    }

    private class PushItemAdapter extends CommonListAdapter<PushMessage> {

        public PushItemAdapter(Context context) {
            super(context, R.layout.pushdialog_item);
        }

        @Override
        protected void bindView(final PushMessage message, View view, int position) {

            // The holder is cached in the row's tag so view lookups run once per row view.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.layoutView = (LinearLayout) view.findViewById(R.id.layout_pushdialog);
                holder.contentView = (TextView) view.findViewById(R.id.tv_pushcontent);
                holder.timeView = (TextView) view.findViewById(R.id.tv_pushtime);
                holder.groupNameView = (TextView) view.findViewById(R.id.tv_pushgroupname);
                holder.unreadView = (TextView) view.findViewById(R.id.tv_pushunread);
                view.setTag(holder);
            }

            // The last row gets its own background selector.
            if (position == this.getCount() - 1) {
                holder.layoutView.setBackgroundResource(R.drawable.selector_bg_pushdialog_lastitem);
            } else {
                holder.layoutView.setBackgroundResource(R.drawable.selector_bg_pushdialog_item);
            }
            // A blank group name hides the label.
            if (!StringUtils.isBlank(message.groupName)) {
                holder.groupNameView.setVisibility(View.VISIBLE);
                holder.groupNameView.setText(message.groupName);
            } else {
                holder.groupNameView.setVisibility(View.GONE);
            }
            holder.contentView.setText(message.content);
            holder.timeView.setText(message.date);

        }

        class ViewHolder {
            LinearLayout layoutView;
            TextView contentView;
            TextView timeView;
            TextView groupNameView;
            TextView unreadView;
        }

    }

}
