/*
 * Shows translation settings for one group through data binding. getStartIntent puts the group id
 * under "group_id", and onCreate reads it back with the same key. onCreate then binds a fresh
 * TranslateSettingBean and fills it with the group.
 */
package com.galvonex.ui.activity.chatSetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.databinding.ActTranslateSettingBinding;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.ocrm.im.R;
import com.galvonex.ui.model.TranslateSettingBean;

public class TranslateSettingActivity extends SwipeBackActivity {

    private ActTranslateSettingBinding binding;
    private TranslateSettingBean translateSetting;

    private String groupId;

    /**
     * Use this to start the screen so the extra key matches the one onCreate reads.
     */
    public static Intent getStartIntent(Context context, String groupId) {
        Intent intent = new Intent(context, TranslateSettingActivity.class);
        intent.putExtra("group_id", groupId);
        return intent;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.translate_setting);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActTranslateSettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initActionBar(this);
        groupId = getIntent().getStringExtra("group_id");
        translateSetting = new TranslateSettingBean();
        // The bean is bound before initData sets its group, so the layout holds the same instance
        // that later receives the group.
        binding.setTranslateSetting(translateSetting);
        initData();
    }

    private void initData() {
        Group group = null;
        // An empty or missing id skips the cache. A skipped lookup or a cache miss gives a new
        // Group carrying only the given id, so setGroup never receives null.
        if (!TextUtils.isEmpty(groupId)) {
            group = Cache.loadGroupById(groupId);
        }
        if (group == null) {
            group = new Group();
            group.groupId = groupId;
        }
        translateSetting.setGroup(group);
    }

}
