/*
 * Shows one member's files in a group. The title comes from the intent's user name, and the
 * group's file list is fetched asynchronously. Only non-folder entries owned by the given user ID
 * are kept and shown by name. The files field and the adapter's name list are filled in the same
 * loop, so row n of the list is files.get(n); the click listener relies on this to open the right
 * preview.
 */
package com.galvonex.chatfile.history.myallfile;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.message.AllFilesListRequest;
import com.dornemex.eas.eclite.message.AllFileResponse;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.galvonex.utils.FilePreviewDelegate;
import com.ocrm.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One person's files in a group ("extra_groupid", "extra_user_id", "extra_user_name"): the group's
 * files from the server, those the person owns listed by name; a tapped one opens its preview.
 */
public class MyAllFilesActivity extends SwipeBackActivity {

    /**
     * Filled only in the server callback and indexed by list position, so it must stay in step
     * with the names given to the adapter.
     */
    private final List<KdFileInfo> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_all_files);
        initActionBar(this);
        mTitleBar.setTopTitle(getIntent().getStringExtra("extra_user_name"));
        final String groupId = getIntent().getStringExtra("extra_groupid");
        final String userId = getIntent().getStringExtra("extra_user_id");
        final ListView listView = findViewById(R.id.file_list);
        // Until the callback runs, the list has no adapter and no rows, so no click can read files
        // before it is filled.
        listView.setOnItemClickListener((parent, view, position, id) ->
                FilePreviewDelegate.presentFile(this, null, files.get(position), "fromwheremsgvalue", null, false, false, null));
        AllFilesListRequest request = new AllFilesListRequest();
        request.groupId = groupId;
        NetInterface.executeAsync(request, new AllFileResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response result) {
                List<KdFileInfo> groupFiles = ((AllFileResponse) result).files;
                if (!result.isOk()) {
                    ToastUtils.showShortToastText(MyAllFilesActivity.this, result.getError());
                    return;
                }
                List<String> names = new ArrayList<>();
                if (groupFiles != null) for (KdFileInfo file : groupFiles) {
                    // A null userId matches nothing, so a missing extra gives an empty list.
                    // groupId is written into each kept file before it is stored.
                    if (!file.isFolder() && userId != null && userId.equals(file.getOwnerId())) {
                        file.setGroupId(groupId);
                        files.add(file);
                        names.add(file.getFileName());
                    }
                }
                listView.setAdapter(new ArrayAdapter<>(MyAllFilesActivity.this, android.R.layout.simple_list_item_1, names));
            }
        });
    }
}
