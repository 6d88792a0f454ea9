/*
 * Lists BaseConfigInfo options (working days or meeting durations) in a RecyclerView. selectType
 * is handed to each holder when it is created, while the callback and the whole item list go to it
 * on every bind, so a row can act on the list beyond its own item. getSelectedIndices turns the
 * selected items into one compact string that the screen uses to enable its confirm action and to
 * save the choice.
 */
package com.galvonex.ui.activity.focuspush.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;
import com.galvonex.ui.activity.focuspush.data.BaseConfigInfo;
import com.galvonex.ui.activity.focuspush.holder.AdvanceSettingHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdvancedSettingAdapter extends RecyclerView.Adapter<AdvanceSettingHolder> {
    public int selectType;
    public List<BaseConfigInfo> itemList;
    public ItemSelectCallBack selectCallBack;
    public AdvancedSettingAdapter(List<BaseConfigInfo> workdays, ItemSelectCallBack callBack, int selectType) {
        this.itemList = workdays;
        this.selectType = selectType;
        this.selectCallBack = callBack;
    }

    public BaseConfigInfo getItem(int position) {
        // Returns null for a null or empty list; otherwise an out-of-range position still makes
        // List.get throw.
        if(itemList != null && itemList.size() > 0) {
            return itemList.get(position);
        }
        return null;
    }

    public String getSelectedIndices() {
        List<String> tempList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        if(itemList != null && itemList.size() > 0) {
            for (BaseConfigInfo info:itemList) {
                if(info.isSelected()) {
                    tempList.add(String.valueOf(info.getIndex()));
                }
            }
        }
        if(tempList.size() > 0) {
            // Sorting is on strings, so single-digit indices come out in numeric order, e.g.
            // selected 5, 1, 3 give "135"; multi-digit ones would sort as text, "10" before "2".
            // No selection gives "".
            Collections.sort(tempList);
            for(String index:tempList) {
                sb.append(index);
            }
        }
        return sb.toString();
    }
    @Override
    public void onBindViewHolder(@NonNull AdvanceSettingHolder holder, int position) {
        BaseConfigInfo item = getItem(position);
        holder.bind(item,selectCallBack,itemList);
    }

    @NonNull
    @Override
    public AdvanceSettingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row view itself.
        View root = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), R.layout.item_advanced_setting, parent, false
        ).getRoot();
        return new AdvanceSettingHolder(root,selectType);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return itemList != null && itemList.size() > 0 ? itemList.size() : 0;
    }

    public interface ItemSelectCallBack {
        public void onItemSelect(BaseConfigInfo current);
    }
}
