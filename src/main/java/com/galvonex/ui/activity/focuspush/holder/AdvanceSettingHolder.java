/*
 * Binds one selectable config option in a RecyclerView list and applies the selection rule on tap.
 * bind stores the item as the tag of the clickable row, along with the shared list and the
 * callback. A click reads that item back, updates selected flags in place according to selectMode,
 * and reports it through the callback. The click handler never redraws the icon, so changed flags
 * show only when rows are bound again.
 */
package com.galvonex.ui.activity.focuspush.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;
import com.galvonex.ui.activity.focuspush.adapter.AdvancedSettingAdapter;
import com.galvonex.ui.activity.focuspush.data.BaseConfigInfo;

import java.util.List;

public class AdvanceSettingHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private TextView titleView;
    private View optionView;
    private ImageView selectedIconView;
    private AdvancedSettingAdapter.ItemSelectCallBack itemSelectCallBack;
    private List<BaseConfigInfo> configList;
    /**
     * Read by applySelection: 2 means a single choice and 1 toggles the item; any other value
     * changes nothing, but the callback still fires.
     */
    private int selectMode;

    public AdvanceSettingHolder(View itemView, int selectMode) {
        super(itemView);
        this.selectMode = selectMode;
        titleView = itemView.findViewById(R.ViewId.tv_cfg_opt);
        optionView = itemView.findViewById(R.ViewId.rl_cfg_opt);
        selectedIconView = itemView.findViewById(R.ViewId.iv_cfg_sel);
        optionView.setOnClickListener(this);
    }

    public void bind(BaseConfigInfo itemData, AdvancedSettingAdapter.ItemSelectCallBack callBack, List<BaseConfigInfo> configList){
        itemSelectCallBack = callBack;
        this.configList = configList;
        titleView.setText(itemData.getTitle());
        selectedIconView.setVisibility(itemData.isSelected() ? View.VISIBLE : View.INVISIBLE);
        optionView.setTag(itemData);
    }

    @Override
    public void onClick(View clickView) {
        // A click is handled only after bind has supplied both a callback and a tag.
        if(clickView == optionView && itemSelectCallBack != null && clickView.getTag() != null){
            BaseConfigInfo itemData = (BaseConfigInfo) clickView.getTag();
            applySelection(itemData);
            optionView.setTag(itemData);
            itemSelectCallBack.onItemSelect(itemData);
        }
    }

    private void applySelection(BaseConfigInfo itemData) {
        // With a null or empty list no flags change, but onClick still reports the item.
        if(configList == null || configList.size() <= 0){
            return;
        }
        // mode 2: single choice, mode 1: toggle each item
        if(selectMode == 2){
            // Sets the tapped item even if it is not in configList. The loop then clears every
            // other entry.
            itemData.setSelected(true);
            for(BaseConfigInfo dd : configList){
                // Items are matched by getIndex, not by reference. With indexes 1, 2 and 3,
                // tapping 3 leaves only 3 selected, and entries that share an index would all end
                // up selected.
                dd.setSelected(itemData.getIndex() == dd.getIndex());
            }
        }else if(selectMode == 1){
            itemData.setSelected(!itemData.isSelected());
        }
    }
}
