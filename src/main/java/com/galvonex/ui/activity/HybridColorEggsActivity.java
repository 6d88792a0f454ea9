/*
 * Edits a list of hybrid settings entries that is stored in AppPrefs as a JSON string. initData
 * parses the stored JSON into settingList. initListener creates the adapter and wires the switch,
 * add and delete actions. init then attaches the adapter to the RecyclerView. Each add or delete
 * changes settingList, refreshes the adapter and re-serialises the whole list. A separate enable
 * flag in AppPrefs decides whether the add row and the list are shown.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonSyntaxException;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSetting;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.SettingEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.ocrm.im.R;
import com.galvonex.ui.adapter.HybridColorEggsSettingAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 混合开发彩蛋list
 */
public class HybridColorEggsActivity extends SwipeBackActivity {
    private RecyclerView recyclerView;
    private RelativeLayout enableLayout;
    private SwitchCompat enableSwitch;
    private RelativeLayout addItemLayout;
    private Button addButton;
    private HybridColorEggsSettingAdapter adapter;
    /**
     * This is the list that is shown, changed and saved. It stays empty unless initData finds a
     * stored list that parses.
     */
    private List<SettingEntity> settingList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hybrid_color_eggs);
        initActionBar(this);
        // The order matters. initData must fill settingList before init hands it to the adapter,
        // and initListener must create the adapter before init calls setAdapter and setSettings on
        // it.
        initData();
        bindViews();
        initListener();
        init();
    }

    private void bindViews() {
        recyclerView = (RecyclerView) this.findViewById(R.id.rv_setting_list);
        enableLayout = (RelativeLayout) this.findViewById(R.id.rl_enable_hybrid_setting);
        enableSwitch = (SwitchCompat) this.findViewById(R.id.sw_enable_hybrid_setting);
        addItemLayout = (RelativeLayout) this.findViewById(R.id.rl_add_item);
        addButton = (Button) this.findViewById(R.id.btn_add_item);
    }

    /**
     * Visibility follows the stored flag, not the switch. Because of this, the switch listener
     * writes the flag before it calls this method.
     */
    private void refreshVisibility() {
        boolean isEnable = AppPrefs.isHybridColorEggsEnable();
        addItemLayout.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    private void init() {
        enableSwitch.setChecked(AppPrefs.isHybridColorEggsEnable());
        refreshVisibility();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setSettings(settingList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Wraps the current list in a HybridSetting and overwrites the stored JSON, so a removed entry
     * disappears from storage too.
     */
    private void saveSettings() {
        //文件格式
        HybridSetting setting = new HybridSetting();
        setting.setList(settingList);
        AppPrefs.setHybridColorEggsSetting(GsonHelper.getGson().toJson(setting));
    }

    private void initData() {
        String settings = AppPrefs.getHybridColorEggsSetting();
        // If the JSON is malformed, the exception is swallowed. If the stored object has a null
        // list, the default empty list is kept as well.
        if (!TextUtils.isEmpty(settings)) {
            try {
                HybridSetting hybridSetting = GsonHelper.getGson().fromJson(settings, HybridSetting.class);
                if (hybridSetting != null && hybridSetting.getList() != null) {
                    settingList = hybridSetting.getList();
                }
            } catch (JsonSyntaxException ignore) {
            }
        }

    }

    private View.OnClickListener clickListener;

    private void initListener() {
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPrefs.setHybridColorEggsEnable(isChecked);
                refreshVisibility();
            }
        });
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == R.id.rl_enable_hybrid_setting) {
                    // Tapping the row flips the switch, and that fires the switch listener, which
                    // persists the flag and refreshes visibility.
                    enableSwitch.setChecked(!enableSwitch.isChecked());

                } else if (i == R.id.btn_add_item) {
                    SettingEntity settingEntity = new SettingEntity();
                    // The new entry is a default SettingEntity. It is saved at once, even before
                    // any of its fields are filled in.
                    settingList.add(settingEntity);
                    adapter.notifyDataSetChanged();
                    saveSettings();

                }
            }
        };
        enableLayout.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
        adapter = new HybridColorEggsSettingAdapter();
        adapter.setOnItemDeleteClick(new HybridColorEggsSettingAdapter.OnItemDeleteClick() {
            @Override
            public void onItemDelete(int position, SettingEntity settingEntity) {
                // The adapter's position is used directly as an index into settingList, so both
                // must hold the same items in the same order.
                settingList.remove(position);
                adapter.notifyDataSetChanged();
                saveSettings();
            }
        });
    }

    @Override
    public void finish() {
        // The list is saved again on close, so the stored JSON matches the list as it stands when
        // the screen exits.
        saveSettings();
        super.finish();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.hybrid_setting);
    }
}
