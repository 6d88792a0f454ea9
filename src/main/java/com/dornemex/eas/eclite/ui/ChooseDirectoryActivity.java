package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.ChooseDirectoryFragment;
import com.ocrm.im.R;

/**
 * Picks the group folder that files are moved into (ChooseDirectoryFragment). The fragment moves
 * them and answers RESULT_OK with "direct_directory_id" and "direct_directory_name".
 */
public class ChooseDirectoryActivity extends SwipeBackActivity {

    public static void start(Activity activity, String fileId, String groupId, String groupName, String msgId,
                             boolean isRefreshFolderId, int requestCode) {
        start(activity, new String[]{fileId}, groupId, new String[]{msgId}, isRefreshFolderId, requestCode);
    }

    /**
     * fileIds and msgIds are parallel. With isRefreshFolderId the fragment asks the server for the
     * folder of the first file, so a move into that same folder is refused.
     */
    public static void start(Activity activity, String[] fileIds, String groupId, String[] msgIds,
                             boolean isRefreshFolderId, int requestCode) {
        Intent intent = new Intent(activity, ChooseDirectoryActivity.class);
        intent.putExtra("key_fileid", fileIds);
        intent.putExtra("key_groupid", groupId);
        intent.putExtra("key_message_id", msgIds);
        intent.putExtra("key_is_refresh_folderid", isRefreshFolderId);
        if (isRefreshFolderId && fileIds.length > 0) {
            intent.putExtra("key_fromFileId", fileIds[0]);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_choose_directory);
        initActionBar(this);
        if (savedInstanceState == null) {
            ChooseDirectoryFragment fragment = new ChooseDirectoryFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.choose_dir);
    }
}
