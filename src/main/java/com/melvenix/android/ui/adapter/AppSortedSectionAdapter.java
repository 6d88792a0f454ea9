/*
 * Shows PortalModel apps as icon-and-name cells on top of BaseRecyclerAdapter and reorders them in
 * place through ItemTouchHelperAdapter. showDelete decides whether every cell shows its delete
 * badge; setShowDelete only changes the flag, and a notify carrying any payload refreshes just the
 * badge without a full rebind. Item clicks, delete taps and drag starts are all reported through
 * one OnClickListener that may be null.
 */
package com.melvenix.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.adapter.app.AppBoutiqueItemAdapter;
import com.melvenix.android.ui.viewholder.AppNormalSectionViewHolder;
import com.dornemex.eas.eclite.model.PortalModel;
import com.ocrm.im.R;

import java.util.List;

public class AppSortedSectionAdapter extends BaseRecyclerAdapter<PortalModel> implements ItemTouchHelperAdapter {
    /**
     * 是否开启删除应用
     */
    private boolean showDelete = false;
    private OnClickListener listener;

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Uses the application context and a null root, so the item root's layout attributes are
        // not turned into LayoutParams here.
        View inflate = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.local_app_normal_section_list_item_v8, null);
        return new AppNormalSectionViewHolder(inflate);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position, PortalModel item) {
        if (holder instanceof AppNormalSectionViewHolder){
            AppNormalSectionViewHolder viewHolder = (AppNormalSectionViewHolder) holder;
            // The default drawable id is a string parsed as an int resource id; a non-numeric
            // value throws NumberFormatException.
            if (item.getDefaultDrawableId() != null) {
                viewHolder.appIcon.setImageResource(Integer.parseInt(item.getDefaultDrawableId()));
            } else {
                ImageLoaderUtils.loadDefaultAppIcon(MelvenixApplication.getContext(), item.getAppLogo(), viewHolder.appIcon, R.drawable.app_img_app_normal);
            }
            AppBoutiqueItemAdapter.setSplitText(viewHolder.appName, item.getAppName());
            // listener is read when the tap happens, so a listener set after binding is still
            // used; position is the header-adjusted index passed in at bind time.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        listener.onItemClick(position,item);
                    }
                }
            });

            // INVISIBLE keeps the badge's space, so cells do not shift when delete mode toggles.
            if (showDelete){
                viewHolder.deleteBtn.setVisibility(View.VISIBLE);
            }else {
                viewHolder.deleteBtn.setVisibility(View.INVISIBLE);
            }

            if (item.isNew){
                viewHolder.newBtn.setVisibility(View.VISIBLE);
            }else{
                viewHolder.newBtn.setVisibility(View.GONE);
            }

            viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(position, item);
                    }
                }
            });
        }
    }

    /**
     * Finds the first entry whose appId equals the model's, removes it and notifies that index;
     * with no match the list is unchanged, and an entry with a null appId throws
     * NullPointerException.
     */
    public void removeItem(int position, PortalModel model) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getAppId().equals(model.getAppId())) {
                items.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * No notify happens here; callers must notify, for example with a payload, so that bound cells
     * pick up the new flag.
     */
    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onItemClick(int position, Object item);

        void onDeleteClick(int position, Object item);

        void onSortFinished();
    }

    /**
     * Remove then insert at toPosition: moving 1 to 3 in A,B,C,D removes B to give A,C,D and
     * inserts at 3 to give A,C,D,B. Negative positions, such as RecyclerView.NO_POSITION, are
     * ignored.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition >= 0 && toPosition >= 0) {
            if (fromPosition > toPosition) {
                PortalModel tempPortal = items.remove(fromPosition);
                items.add(toPosition, tempPortal);
            } else {
                PortalModel tempPortal = items.remove(fromPosition);
                items.add(toPosition, tempPortal);
            }
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void onDragStart(RecyclerView.ViewHolder viewHolder) {
        // This drag-start hook is the only place in the adapter that reports onSortFinished.
        if (listener != null) {
            listener.onSortFinished();
        }
    }

    @Override
    public void onItemDismiss(int position) {

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {

        // Empty payloads mean a full bind; any non-empty payload, whatever it contains, updates
        // only the delete badge's visibility.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof AppNormalSectionViewHolder){
                AppNormalSectionViewHolder viewHolder = (AppNormalSectionViewHolder) holder;
                if (showDelete){
                    viewHolder.deleteBtn.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.deleteBtn.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

}
