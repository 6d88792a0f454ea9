package com.galvonex.ui.view.draglistview;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.ocrm.im.R;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.utils.AppListUtils;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.List;

/**
 * One page (column) of the board: each item is an app with a stable id (its position in the whole
 * list). An item is dragged by its grab view; in edit mode the apps that may be deleted show a
 * delete button, whose tap goes to the board's listener.
 */
public class ItemAdapter extends DragItemAdapter<Pair<Long, ChatAppBean>, ItemAdapter.ViewHolder> {

    /** A tap on the delete button of the item at position. */
    public interface OnDelClickListener {
        void onDelClick(ItemAdapter adapter, int position);
    }

    private final int layoutId;
    private final int grabHandleId;
    private final boolean dragOnLongPress;
    private boolean editMode;
    private OnDelClickListener delClickListener;

    public ItemAdapter(List<Pair<Long, ChatAppBean>> list, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        this.layoutId = layoutId;
        this.grabHandleId = grabHandleId;
        this.dragOnLongPress = dragOnLongPress;
        setItemList(list);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setOnDelClickListener(OnDelClickListener listener) {
        this.delClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ChatAppBean bean = mItemList.get(position).second;
        holder.nameView.setText(bean.getAppName());
        String iconUrl = bean.getIconUrl() == null ? "" : bean.getIconUrl();
        // As the grid variant's adapter: http and https icons load remotely, other values name a
        // local icon, and the default icon stands in when there is none.
        if (iconUrl.startsWith("http://") || iconUrl.startsWith("https://")) {
            ImageLoaderUtils.loadDefaultAppIcon(MelvenixApplication.getContext(), iconUrl, holder.iconView, R.drawable.app_img_app_normal);
        } else {
            try {
                holder.iconView.setImageDrawable(null);
                holder.iconView.setBackground(AppListUtils.getAppDrawable(iconUrl));
            } catch (Resources.NotFoundException e) {
                holder.iconView.setImageResource(R.drawable.app_img_app_normal);
            }
        }
        holder.deleteBtn.setVisibility(editMode && bean.getIsEnableDel() ? View.VISIBLE : View.GONE);
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (delClickListener != null && adapterPosition != -1) {
                    delClickListener.onDelClick(ItemAdapter.this, adapterPosition);
                }
            }
        });
    }

    @Override
    public long getUniqueItemId(int position) {
        return mItemList.get(position).first;
    }

    public class ViewHolder extends DragItemAdapter.ViewHolder {
        TextView nameView;
        ImageView iconView;
        ImageView deleteBtn;

        ViewHolder(View itemView) {
            super(itemView, grabHandleId, dragOnLongPress);
            nameView = itemView.findViewById(R.id.session_func_item_text);
            iconView = itemView.findViewById(R.id.session_func_item_icon);
            deleteBtn = itemView.findViewById(R.id.del_btn);
        }
    }
}
