/*
 * Lays out emotion edit items as square cells in a RecyclerView, each cell a quarter of the screen
 * width wide. The constructor computes the cell size once from display metrics. The list starts
 * empty until setItems swaps in the caller's list, and every row uses view type 1. Each holder
 * receives the listener held when it is created, so setItemListener has to be called before rows
 * are first created.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.entity.EmotionEditListItem;
import com.melvenix.android.ui.viewholder.EmotionEditItemViewHolder;
import com.ocrm.im.R;

import java.util.ArrayList;
import java.util.List;

public class EmotionEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private OnItemListener itemListener;

    private int itemSize;

    private List<EmotionEditListItem> items = new ArrayList<>();

    public EmotionEditAdapter(Context context) {
        this.context = context;
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        // This is integer division: a 1080px-wide screen gives 270px cells, and any remainder
        // pixels are dropped.
        itemSize = dm.widthPixels / 4;
    }

    public void setItems(List<EmotionEditListItem> items) {
        // Keeps the caller's list reference, and getData returns that same list.
        this.items = items;
    }

    public void setItemListener(OnItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public List<EmotionEditListItem> getData() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmotionEditListItem item = items.get(position);
        switch (holder.getItemViewType()) {
            case 1:
                EmotionEditItemViewHolder emotionEditItemViewHolder = (EmotionEditItemViewHolder) holder;

                // New square params on every bind force the cell size, whatever size the inflated
                // layout declares.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize, itemSize);
                emotionEditItemViewHolder.itemView.setLayoutParams(params);
                emotionEditItemViewHolder.bind(item, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                View view = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.emotion_edit_list_item_layout, parent, false).getRoot();
                // The listener is passed in only at creation, so holders created before
                // setItemListener keep the earlier value.
                viewHolder = new EmotionEditItemViewHolder(view, itemListener);
                break;
        }
        return viewHolder;
    }


    public static abstract class OnItemListener<T> {
        public abstract void onItemSelected(T selectItem);
    }
}
