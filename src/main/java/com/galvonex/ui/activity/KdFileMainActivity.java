/*
 * Entry screen of a cloud-file picker. Its static start helpers pack the selection mode, a
 * presentation-share flag and optional directory, group and chat-jump values into the launching
 * Intent under the private extra keys. onCreate sets up the title bar and search bar and hands the
 * file UI to KdFileMainViewHolder. Every activity result is forwarded to that view holder. A
 * private broadcast with the action "please_finish_yourself" closes the screen, and the receiver
 * for it is registered in onCreate and unregistered in onDestroy.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewholder.ITopView;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.search.yunfile.SearchYunFileActivity;
import com.galvonex.ui.viewHolder.KdFileMainViewHolder;

public class KdFileMainActivity extends SwipeBackActivity {
    private ITopView topView;
    private TextView searchText;
    public static final int REQ_SHARE_FILE_INFO = 20;
    public static final int REQ_MYFILE_LIST_INFO = 21;
    /**
     * This is the request code used when opening the search screen. Its result comes back through
     * onActivityResult to the view holder.
     */
    public static final int REQ_KDFILE_LIST_INFO = 22; // 搜索的时候需要requestcode
    public static final int REQ_FORWARD_SELECT_MENTION = 23;
    private View searchClickView;
    /**
     * These are the Intent extra keys under which the start helpers store their arguments.
     */
    private static final String SELECT_MODE = "selectFileMode";
    private static final String PPTSHARE = "pptShare";
    public static final int MAX_SELECT_SIZE = 10;
    private static final String FROM_DIR_ID = "from_dir_id";
    private static final String FROM_DIR_NAME = "from_dir_name";
    private static final String JUMP_2_CHAT = "is_jump_2_chatact";
    private static final String FROM_GROUP_ID = "from_group_id";
    private static final String GROUP_ID = "groupId";

    /**
     * The directory variant always turns select mode on and the presentation-share flag off.
     */
    public static void startForResult(Activity act, String groupId, String dirID, String dirName, boolean jump2Chat, int requestCode) {
        startWithDir(act, groupId, true, false, dirID, dirName, jump2Chat, requestCode);
    }

    /**
     * Shortcut with select mode on and the presentation-share flag off.
     */
    public static void startForResult(Activity act, int requestCode) {
        startForResult(act, true, false, requestCode);
    }

    public static void startForResult(Activity act, boolean selectFileMode, boolean ppt, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(act, KdFileMainActivity.class);
        intent.putExtra(SELECT_MODE, selectFileMode);
        intent.putExtra(PPTSHARE, ppt);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the overload above, but it also records the group the picker was opened from.
     */
    public static void startForResult(Activity act, boolean selectFileMode, boolean ppt, String fromGroupId, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(act, KdFileMainActivity.class);
        intent.putExtra(SELECT_MODE, selectFileMode);
        intent.putExtra(PPTSHARE, ppt);
        intent.putExtra(FROM_GROUP_ID, fromGroupId);
        act.startActivityForResult(intent, requestCode);
    }

    private static void startWithDir(Activity act, String groupId, boolean selectFileMode, boolean ppt, String fromDirID, String fromDirName, boolean jump2Chat, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(act, KdFileMainActivity.class);
        intent.putExtra(SELECT_MODE, selectFileMode);
        intent.putExtra(PPTSHARE, ppt);
        intent.putExtra(FROM_DIR_ID, fromDirID);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(FROM_DIR_NAME, fromDirName);
        intent.putExtra(JUMP_2_CHAT, jump2Chat);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses startActivity, so the caller receives no result.
     */
    public static void start(Activity act, boolean selectFileMode, boolean ppt) {
        Intent intent = new Intent();
        intent.setClass(act, KdFileMainActivity.class);
        intent.putExtra(SELECT_MODE, selectFileMode);
        intent.putExtra(PPTSHARE, ppt);
        act.startActivity(intent);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.background_common_1, true, true);
        mTitleBar.setTopTextColor(R.color.fc1);
        mTitleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_close);
        // The title and the right-button text are localised strings looked up by key with no
        // format arguments.
        mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("myfile_yunpan", null));
        mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("file_send", null));
    }

    private void initSearchBar() {
        searchText = (TextView) findViewById(R.id.txtSearchedit);
        searchClickView = findViewById(R.id.search_click_tab);
        searchText.setHint(FlutterMultiLangModel.getFormattedText("search_common_hint", null));
        searchClickView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(KdFileMainActivity.this, SearchYunFileActivity.class);
                KdFileMainActivity.this.startActivityForResult(intent, REQ_KDFILE_LIST_INFO);
                // Passing 0, 0 turns off the transition animation, so the search screen appears in
                // place over the search bar.
                overridePendingTransition(0, 0);
            }
        });
        searchClickView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_filelist);
        initActionBar(this);
        initSearchBar();
        // The view holder is built only after the layout is inflated. Its onResume call here is
        // paired with the onPause call in onDestroy, not with the activity's own resume and pause.
        topView = new KdFileMainViewHolder(this);
        topView.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("please_finish_yourself");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver, so
        // only this app can close the screen this way.
        registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("please_finish_yourself".equals(intent.getAction())) {
                // The isFinishing check stops a second finish when the broadcast arrives while the
                // screen is already closing.
                if (!isFinishing())
                    finish();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, including the one from the search screen, goes to the view holder. super
        // is not called.
        topView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        topView.onPause();
        // Registered once in onCreate and unregistered once here, so the two calls stay balanced.
        unregisterReceiver(finishReceiver);
    }

}
