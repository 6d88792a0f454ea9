/*
 * Shows group categories as rows that can be reordered by dragging, with a count, a name, an org
 * tag and a right icon. The icon is an arrow in normal mode and a sort handle in sort mode. Rows
 * with no source, or a source of "null" in any case, act as local categories: they show the tag
 * and arrow and forward clicks to the callback. Rows with a real source hide both and ignore
 * clicks. Moves from the drag helper reorder the same list the caller passed in, and getEntities
 * returns that list.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.StringUtils;
import com.melvenix.client.databinding.GroupClassifyItemBinding;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.utils.helper.OnDragItemListener;
import com.galvonex.utils.helper.OnItemMoveListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * onItemMove is the OnItemMoveListener hook, so a drag helper can reorder rows through this
 * adapter.
 */
public class GroupClassifyAdapter extends RecyclerView.Adapter<GroupClassifyAdapter.DragViewHolder>implements OnItemMoveListener {

    private final List<GroupClassifyEntity> entities;
    /**
     * Read only during binding; changing it through setSortMode shows up on the next bind, since
     * the setter does not notify.
     */
    private boolean                         sortMode     = false;
    private boolean                         dragEnabled;
    private LayoutInflater                  inflater;
    private Context                         context;
    private GroupClassifyEntity             targetEntity;
    private OnclickCallback clickCallback;

    public GroupClassifyAdapter(Context context, List<GroupClassifyEntity> entities) {
        this.entities = entities;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live backing list, so a caller sees any order changed by drags.
     */
    public List<GroupClassifyEntity> getEntities() {
        return entities;
    }

    @Override
    public void onBindViewHolder(final DragViewHolder holder, int position) {
        final GroupClassifyEntity entity = entities.get(position);
        int itemCount = entity.count;
        // The count appears only for rows with a non-empty id and a nonzero count, using the
        // entries string with the count as its format argument.
        if(!StringUtils.isEmpty(entity.id) && itemCount != 0){
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(context.getString(R.string.entries,itemCount));
        }else{
            holder.countView.setVisibility(View.GONE);
        }
        holder.nameView.setText(entity.name);
        holder.nameView.setVisibility(View.VISIBLE);

        // Sort mode always hides the count and swaps the arrow for the sort icon, whatever the
        // row's source.
        if(sortMode){
            holder.countView.setVisibility(View.GONE);
            holder.arrowView.setImageResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.icon_navorg_sort));
            holder.arrowView.setVisibility(View.VISIBLE);
        }else{
            // In normal mode the count is shown again for positive counts, since sort mode may
            // have hidden it on this recycled view.
            if(!StringUtils.isEmpty(entity.id) && entity.count > 0){
                holder.countView.setVisibility(View.VISIBLE);
            }
            holder.arrowView.setImageResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.common_tip_arrow));
            // The arrow shows only for rows with no usable source, matching the rows that accept
            // clicks below.
            if (TextUtils.isEmpty(entity.source) || "null".equalsIgnoreCase(entity.source)) {
                holder.arrowView.setVisibility(View.VISIBLE);
            }else {
                holder.arrowView.setVisibility(View.GONE);
            }
        }
        // Rows from a source drop the tag and get a wider name limit of 16 ems, compared with 11
        // ems when the tag takes space.
        if (!TextUtils.isEmpty(entity.source) && !"null".equalsIgnoreCase(entity.source)) {
            holder.tagView.setVisibility(View.GONE);
            holder.nameView.setMaxEms(16);
        }else {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.nameView.setMaxEms(11);
        }
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks on rows with a real source are ignored, so only local categories reach
                // the callback.
                if (TextUtils.isEmpty(entity.source) || "null".equalsIgnoreCase(entity.source)) {
                    clickCallback.onEntityClick(entity);
                }
            }
        });
    }

    @NonNull
    @NotNull
    @Override
    public DragViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        return new DragViewHolder(GroupClassifyItemBinding.inflate(inflater, parent, false));
    }

    public void setSortMode(boolean sortMode) {
        this.sortMode = sortMode;
    }

    public void setClickCallback(OnclickCallback callback){
        clickCallback = callback;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setTargetEntity(GroupClassifyEntity entity) {
        targetEntity = entity;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Removes the item and reinserts it at the target. For example, moving from 1 to 3 in
        // [A,B,C,D] gives [A,C,D] and then [A,C,D,B].
        GroupClassifyEntity fromEntity = entities.get(fromPosition);
        entities.remove(fromPosition);
        entities.add(toPosition,fromEntity);
        // Tells RecyclerView about the single move so it animates the row without rebinding the
        // whole list.
        notifyItemMoved(fromPosition,toPosition);
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    /**
     * Also takes the drag start and end callbacks from OnDragItemListener; both do nothing here.
     */
    class DragViewHolder extends RecyclerView.ViewHolder implements OnDragItemListener{

        View rootLayout;
        ImageView arrowView;
        TextView nameView;
        TextView countView;
        TextView tagView;

        public DragViewHolder(GroupClassifyItemBinding itemBinding) {
            super(itemBinding.getRoot());
            rootLayout = itemBinding.contentLayout;
            arrowView = itemBinding.ivRightIcon;
            nameView = itemBinding.centerText;
            countView = itemBinding.secondText;
            tagView = itemBinding.orgFlag;
        }

        @Override
        public void onItemDragStart() {

        }

        @Override
        public void onItemDragEnd() {

        }
    }

    /**
     * Receives taps on rows whose source is empty or "null".
     */
    public interface OnclickCallback{
        void onEntityClick(GroupClassifyEntity entity);
    }
}
