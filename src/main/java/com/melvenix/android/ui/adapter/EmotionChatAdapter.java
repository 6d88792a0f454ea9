/*
 * Shows emotion items in a RecyclerView as square cells, each a quarter of the screen's pixel
 * width. Every position reports view type 1, so every holder is an EmotionChatItemViewHolder. That
 * holder gets the listener when it is created, so set the listener before the first layout.
 * Callers fill the list that getData returns and must then notify the adapter themselves.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.entity.EmotionChatListItem;
import com.melvenix.android.ui.viewholder.EmotionChatItemViewHolder;
import com.ocrm.im.R;

import java.util.ArrayList;
import java.util.List;

public class EmotionChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<EmotionChatListItem> items = new ArrayList<>();
    private OnItemListener itemListener;
    private Context context;
    private int itemWidth;


    public EmotionChatAdapter(Context context){
        this.context = context;
        // Integer division truncates; for example, a 1080-pixel-wide screen gives 270-pixel cells.
        itemWidth = context.getResources().getDisplayMetrics().widthPixels / 4;
    }


    @Override
    public int getItemViewType(int position) {
        // Only type 1 is handled below; any other type would make onCreateViewHolder return null.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(context).inflate(R.layout.emotion_edit_list_item_layout, parent, false);
                // The holder keeps the listener it gets here, so setOnItemListener has no effect
                // on holders that already exist.
                holder = new EmotionChatItemViewHolder(view, itemListener);
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmotionChatListItem item = items.get(position);
        switch (holder.getItemViewType()) {
            case 1:
                EmotionChatItemViewHolder itemViewHolder = (EmotionChatItemViewHolder) holder;
                // The item view gets new square RelativeLayout params on every bind, so recycled
                // views always keep the cell size.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
                itemViewHolder.itemView.setLayoutParams(params);
                itemViewHolder.bind(item);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public abstract static class OnItemListener<T> {
        public abstract void onSelect(T t);
    }

    public void setOnItemListener(OnItemListener eventListener){
        this.itemListener = eventListener;
    }

    /**
     * This is the adapter's own list, not a copy.
     */
    public List<EmotionChatListItem> getData() {
        return items;
    }
}
