/*
 * Lists existing groups that match a participants md5 and lets the caller either pick one or ask
 * for a new group. getStartIntent packs the md5 and the external flag as extras. onCreate reads
 * them back, queries a Cursor of groups for ChooseGroupCursorAdapter, and both choices finish with
 * RESULT_OK: the create row with no data, a group row with the Group under "group". The caller
 * tells the two apart by whether that extra is present.
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.ChooseGroupCursorAdapter;
import com.melvenix.client.databinding.ActChooseGroupBinding;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;

/**
 * 提供选择用户所在群组列表
 * Intent extra
 * <p>
 * boolean extra 参与者是否来自扩展联系人
 * String extra 参与者的md5
 */
public class ChooseExistGroupActivity extends SwipeBackActivity {
    private static final String EXTRA_PARTICIPANTS_MD5 = "extra_participants_md5";
    private static final String EXTRA_PARTICIPANTS_EXT_GROUP = "extra_participants_ext_group";

    private ChooseGroupCursorAdapter groupAdapter;

    private ActChooseGroupBinding binding;

    /**
     * Meant to be started for a result; isExt is read back as isExternalGroup and passed to the
     * group query along with md5.
     */
    public static Intent getStartIntent(Context context, String md5, boolean isExt) {
        Intent intent = new Intent(context, ChooseExistGroupActivity.class);
        intent.putExtra(EXTRA_PARTICIPANTS_MD5, md5);
        intent.putExtra(EXTRA_PARTICIPANTS_EXT_GROUP, isExt);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.act_choose_group);
        String md5 = getIntent().getStringExtra(EXTRA_PARTICIPANTS_MD5);
        // Defaults to false when the extra is absent.
        boolean isExternalGroup = getIntent().getBooleanExtra(EXTRA_PARTICIPANTS_EXT_GROUP, false);

        initActionBar(this);
        fullMyStatusBar();
        View createGroupView = findViewById(R.id.ll_create_group);
        ListView listGroupView = (ListView) findViewById(R.id.lv_group_list);

        binding.actionText.setText(FlutterMultiLangModel.getFormattedText("im_chat_suggesting_create_new_group", null));
        binding.labelText.setText(FlutterMultiLangModel.getFormattedText("create_group_choose_exist_tips", null));
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("im_chat_suggesting_existing_group_tips", null));
        // The cursor belongs to the adapter from here until onDestroy swaps it out.
        Cursor crs = XTMessageDataHelper.queryGroupsByMd5(isExternalGroup, md5);
        groupAdapter = new ChooseGroupCursorAdapter(this, crs);
        listGroupView.setAdapter(groupAdapter);
        createGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK without data stands for creating a new group.
                setResult(RESULT_OK);
                finish();
            }
        });
        listGroupView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = groupAdapter.getItem(position);
                // Rows whose item isn't a Group do nothing, and the screen stays open.
                if (obj instanceof Group) {
                    Group group = (Group) obj;
                    Intent intent = new Intent();
                    intent.putExtra("group", group);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // changeCursor closes the adapter's cursor and unhooks the adapter's observers from it.
        if (groupAdapter != null) {
            groupAdapter.changeCursor(null);
        }
        super.onDestroy();
    }
}
