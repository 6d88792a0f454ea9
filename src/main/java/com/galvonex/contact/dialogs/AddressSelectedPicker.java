/*
 * Shows a bottom dialog in which the user walks down a nested address tree loaded from a JSON
 * asset. A horizontal strip shows the chosen path, which ends in a placeholder item, and a
 * vertical list shows the options at the current level. Both adapters hold the same cityList and
 * selectedList objects, and the click handlers change those lists in place and then call
 * notifyDataSetChanged. Tapping an item with no lower level shows the confirm button, which passes
 * the province, city and district names to confirmListener. Tapping an item in the path shows
 * again, from cityCache, the list that item was chosen from.
 */
package com.galvonex.contact.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;
import com.galvonex.contact.adapters.AddressSelectorContentAdapter;
import com.galvonex.contact.adapters.AddressSelectorTopAdapter;
import com.galvonex.contact.domain.AddressInfo;
import com.galvonex.utils.dialog.HookDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressSelectedPicker extends HookDialog{
    private Context context;
    protected Window window;
    /**
     * 是否展示所有的级别，true 展示，false简化
     */
    private boolean showAll;

    private RecyclerView topRecyclerView;

    private RecyclerView contentRecyclerView;

    private TextView confirmButton;
    /**
     * 所有内容
     */
    private List<AddressInfo> allCities;
    /**
     * 当前显示内容
     */
    private List<AddressInfo> cityList;
    /**
     * 选中城市
     */
    private List<AddressInfo> selectedList;
    /**
     * 保存每次点击进入之前的内容
     */
    private Map<String, List<AddressInfo> > cityCache;

    private final String topCode = "000000";

    private AddressSelectorContentAdapter contentAdapter;

    private AddressSelectorTopAdapter topAdapter;

    private OnConfrimBtnClickedListener confirmListener;
    /** 被选中的省份 */
    private String selectedProvince;
    /** 被选中的城市 */
    private String selectedCity;
    /** 被选中的区 */
    private String selectedDistrict;
    public AddressSelectedPicker(Context context) {
        this(context, false);
    }

    public AddressSelectedPicker(Context context, boolean showAll) {
        super(context, R.style.address_picker_style);
        this.context = context;
        this.showAll = showAll;
    }
    /**
     * 读取城市数据
     */
    private void loadCityData() {
        try {
            String json;
            // The flag picks which asset file to parse; each array element becomes one
            // AddressInfo, with its lower levels held in getCityInfo.
            if (showAll) {
                json = readStream(context.getAssets().open("city_all.json"), "utf-8");
            } else {
                json = readStream(context.getAssets().open("city_simple.json"), "utf-8");
            }
            if (!TextUtils.isEmpty(json)) {
                JSONArray array = new JSONArray(json);
                if (array.length() > 0) {
                    for (int i=0; i<array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        AddressInfo r = new AddressInfo(object);
                        cityList.add(r);
                    }
                }
                // Items go into cityList first because the content adapter displays that list;
                // allCities keeps a separate copy of the top level.
                allCities.addAll(cityList);
                contentAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }

    }

    /**
     * The placeholder has code "000000" and an empty parentCode, so the sibling-replacement loop
     * never matches it and a tap on it in the path is ignored.
     */
    private AddressInfo createTopItem() {
        AddressInfo top = new AddressInfo();
        top.setCode("000000");
        top.setName(context.getString(R.string.contact_address_picker_top_hint));
        top.setParentCode("");
        return top;
    }
    /**
     * 初始化数据
     */
    private void initAdapters() {
        allCities = new ArrayList<>();
        cityList = new ArrayList<>();
        selectedList = new ArrayList<>();
        cityCache = new HashMap<>();
        // The path starts out holding only the placeholder, so the strip shows just the hint text.
        selectedList.add(createTopItem());
        topAdapter = new AddressSelectorTopAdapter(context, selectedList);
        contentAdapter = new AddressSelectorContentAdapter(context, cityList);

        // Needs the views from initViews, so initViews must run before this method.
        topRecyclerView.setAdapter(topAdapter);
        contentRecyclerView.setAdapter(contentAdapter);
    }

    private void initViews() {
        topRecyclerView = findViewById(R.id.mSelectedRCV);
        contentRecyclerView = findViewById(R.id.mContentRCV);
        confirmButton = findViewById(R.id.dialog_top_confirm);

        LinearLayoutManager topLayoutManager = new LinearLayoutManager(context);
        topLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topRecyclerView.setLayoutManager(topLayoutManager);

        LinearLayoutManager contentLayoutManager = new LinearLayoutManager(context);
        contentLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contentRecyclerView.setLayoutManager(contentLayoutManager);
    }

    private void initListeners(){
        contentAdapter.setOnItemClickListener(new AddressSelectorContentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                if (cityList == null || cityList.size() <= 0) {return;}
                AddressInfo r = cityList.get(position);

                // Works like a radio group: only items whose code equals the tapped item's code
                // stay checked.
                for (int i=0; i<cityList.size(); i++){
                    AddressInfo cityItem = cityList.get(i);
                    if (cityItem.getCode().equals(r.getCode())){
                        cityList.get(i).setChecked(true);
                    } else {
                        cityList.get(i).setChecked(false);
                    }
                }
                if (r.getCityInfo() != null && r.getCityInfo().size() > 0) {
                    // 城市有下一级
                    confirmButton.setVisibility(View.GONE);
                    // An empty parentCode marks a top-level item, so the path restarts as [item,
                    // placeholder] and the cached lists of the old branch are dropped.
                    if (TextUtils.isEmpty(r.getParentCode())) {
                        selectedList.clear();
                        selectedList.add(r);
                        selectedList.add(createTopItem());
                        cityCache.clear();
                    } else {
                        // 判断已选的里面是否已包含当前项
                        if (!selectedList.contains(r)) {
                            // 判断当前选择项是否在选择列表中已存在，如是，则替换，如所选的不是一级可向后添加
                            boolean isInList = false;
                            // A path entry with the same parentCode is a sibling picked earlier at
                            // this level and is replaced in place. For example, with the path [P,
                            // C1, placeholder], tapping C2 whose parent is P gives [P, C2,
                            // placeholder].
                            for (int i=0; i < selectedList.size(); i++) {
                                AddressInfo rInList = selectedList.get(i);
                                if (!TextUtils.isEmpty(rInList.getParentCode()) && !TextUtils.isEmpty(r.getParentCode())) {
                                    if (rInList.getParentCode().equals(r.getParentCode())) {
                                        selectedList.remove(i);
                                        selectedList.add(i, r);
                                        isInList = true;
                                        break;
                                    }
                                }
                            }
                            if (!isInList) {
                                if (selectedList.size()>= 2) {
                                    // Inserting at size()-1 keeps the placeholder last. For
                                    // example, [P, placeholder] plus C gives [P, C, placeholder].
                                    selectedList.add(selectedList.size()-1, r);
                                }
                            }
                        }
                    }
                    // 缓存原先的列表数据
                    List<AddressInfo> cache = new ArrayList<>();
                    // Copied before cityList is cleared on the next line, because the adapter
                    // holds that same list object.
                    cache.addAll(cityList);
                    cityCache.put(r.getCode(), cache);
                    // 更新显示列表
                    cityList.clear();
                    cityList.addAll(r.getCityInfo());
                    if (selectedList != null && selectedList.size() > 0) {
                        for (int i=0; i<selectedList.size(); i++) {
                            selectedList.get(i).setChecked(false);
                        }
                        // The placeholder at the end of the path is highlighted to show the level
                        // now being chosen.
                        selectedList.get(selectedList.size()-1).setChecked(true);
                    }
                    topAdapter.notifyDataSetChanged();
                    contentAdapter.notifyDataSetChanged();
                } else {
                    // 没有下一级
                    if (showAll) {
                        selectedDistrict = r.getName();
                    }else {
                        selectedCity = r.getName();
                    }
                    topAdapter.notifyDataSetChanged();
                    contentAdapter.notifyDataSetChanged();
                    confirmButton.setVisibility(View.VISIBLE);
                }
            }
        });
        topAdapter.setOnTopItemClickListener(new AddressSelectorTopAdapter.OnTopItemClickListener() {
            @Override
            public void onTopItemClick(int position) {
                if (selectedList == null || selectedList.size() <= 0) {return;}
                AddressInfo r = selectedList.get(position);
                // Tapping the placeholder changes nothing.
                if (r != null && r.getCode().equals("000000")) {
                    // 顶部选项
                    return;
                }
                String code = r.getCode();
                // Shows again the list this path item was chosen from, so the user can pick a
                // different sibling. The path entries stay as they are; only the highlight moves.
                if (cityCache.get(code) != null) {
                    List<AddressInfo> cache = new ArrayList<>();
                    cache.addAll(cityCache.get(code));
                    cityList.clear();
                    cityList.addAll(cache);
                    contentAdapter.notifyDataSetChanged();
                }
                if (selectedList != null && selectedList.size() > 0) {
                    for (int i=0; i<selectedList.size(); i++) {
                        selectedList.get(i).setChecked(false);
                    }
                    selectedList.get(position).setChecked(true);
                }
                topAdapter.notifyDataSetChanged();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first path entry is the province. With the path [P, C, placeholder] and the
                // final tap on D in full mode, the listener receives (P, C, D). In simple mode the
                // city comes from the final tap and the district is sent empty.
                if (confirmListener != null && selectedList != null && selectedList.size() >= 2) {
                    selectedProvince = selectedList.get(0).getName();
                    if (showAll) {
                        selectedCity = selectedList.get(1).getName();
                    } else {
                        selectedDistrict = "";
                    }
                    confirmListener.onConfirm(selectedProvince, selectedCity, selectedDistrict);
                }
            }
        });
    }

    public interface OnConfrimBtnClickedListener {
        void onConfirm(String province, String city, String district);
    }

    private String readStream(InputStream is, String encoding) {
        // Each line read gets a "\n" appended. If an IOException occurs, the text read before it
        // is returned and the streams may stay open.
        StringBuffer buff = new StringBuffer();
        try {
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(
                    is, encoding));
            String line = null;
            while ((line = bufReader.readLine()) != null) {
                buff.append(line).append("\n");
            }
            bufReader.close();
            is.close();
        } catch (IOException e) {
        }
        return buff.toString();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Only the cache is cleared here; the shown list, the path and the recorded names stay as
        // they were.
        cityCache.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_selected_picker_main);
        // Order matters: adapters need the views, listeners are attached to the adapters, and
        // loading notifies the content adapter.
        initViews();
        initAdapters();
        initListeners();
        loadCityData();
    }

    @Override
    public void show() {
        super.show();
        // The window settings are applied after super.show(). The height is 60% of the display
        // height, so a 2000-pixel display gives a dialog 1200 pixels tall, and the width fills the
        // screen.
        window = this.getWindow();
        window.setWindowAnimations(R.style.dialog_bottom);
        window.setGravity(Gravity.BOTTOM);
        WindowManager m = window.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.height = (int) (d.getHeight() * 0.6); //设置为屏幕高度的0.6
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(p);
    }
}
