/*
 * Shows one tab per emotion data set and reports taps with the tab index and its set. Callers
 * supply the data sets, selected index and listener through setters. Each bind passes the selected
 * index to the holder, which compares it with the row's position.
 */
package com.melvenix.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.dataset.IEmotionDataSet;
import com.melvenix.android.ui.viewholder.EmotionTabItemVH;
import com.ocrm.im.R;

import java.util.List;

public class EmotionTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<IEmotionDataSet> dataSets;
    /**
     * Starts at the first tab; setSelectedIndex does not notify the RecyclerView, so rows already
     * bound keep their old state until they are bound again.
     */
    private int selectedIndex = 0;
    private OnItemClickListener itemClickListener;
    private boolean selectable;
    private boolean showRecent;

    public interface OnItemClickListener {
        void onItemClick(int index,IEmotionDataSet iEmotionDataSet);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Whether recently used emotions exist; the recent grid itself is drawn by the character page.
     */
    public void setShowRecent(boolean showRecent) {
        this.showRecent = showRecent;
    }

    public void setDataSets(List<IEmotionDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return dataSets == null ? 0 : dataSets.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof EmotionTabItemVH){
            ((EmotionTabItemVH)holder).bind(dataSets.get(position), position, selectedIndex);
            // The listener field is read at tap time, so a listener set after binding still
            // receives taps; the index reported is the position from the last bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(itemClickListener != null) itemClickListener.onItemClick(position, dataSets.get(position));
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same tab holder, so the instanceof check in onBindViewHolder
        // passes for every holder created here.
        EmotionTabItemVH emotionTabItemVH = new EmotionTabItemVH(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.emotion_tab_item, parent, false).getRoot());
        return emotionTabItemVH;
    }
}
