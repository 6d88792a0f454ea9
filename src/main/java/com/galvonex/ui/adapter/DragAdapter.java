/*
 * Backs a list of chat apps that can be reordered by drag and, in edit mode, trimmed by deleting
 * items. It keeps a working list, appBeans, in display order, and a snapshot, originalApps, used
 * for comparing and resetting. A comma-joined record of deleted FIDs, removedFids, adds to the
 * change check. isChanged reports whether any deletion or reordering differs from the snapshot,
 * and buildFidString joins the current order. Starting a drag in a ChatAppSortActivityCompat host
 * that is not in edit mode asks the host to enter edit mode.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.ocrm.im.R;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.ui.activity.ChatAppSortActivityCompat;
import com.galvonex.utils.AppListUtils;
import com.galvonex.utils.helper.OnDragItemListener;
import com.galvonex.utils.helper.OnItemMoveListener;

import java.util.ArrayList;
import java.util.List;

public class DragAdapter extends RecyclerView.Adapter<DragAdapter.DragViewHolder> implements
        OnItemMoveListener {
    private Activity activity;
    /**
     * The list shown on screen, in its current order. The constructor stores the caller's list
     * itself, not a copy.
     */
    private List<ChatAppBean> appBeans = new ArrayList<>();
    /**
     * Public, and also changed through setEditMode2, which redraws the list.
     */
    public boolean editMode = false;
    private List<ChatAppBean> originalApps = new ArrayList<>();// 普通模式下的数据源
    private LayoutInflater inflater;
    /**
     * Null until the first delete, then a comma-joined list of deleted FIDs in the order they were
     * deleted. No method shown here clears it.
     */
    private String removedFids;

    public DragAdapter(Activity activity, List<ChatAppBean> beans) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        // originalApps stays empty until saveOriginal or setData runs, so before that isChanged
        // reports true for any list that is not empty.
        this.appBeans = beans;
    }

    public List<ChatAppBean> getAppBeanList() {
        return appBeans;
    }

    public String getRemovedFids() {
        return removedFids;
    }

    /**
     * Holds the result of the last buildFidString call.
     */
    private String fidString;

    /**
     * Joins the FIDs in current order with commas: A, B, C gives "A,B,C", and an empty list gives
     * "".
     */
    public String buildFidString() {
        fidString = "";
        for (int i = 0; i < appBeans.size(); i++) {
            ChatAppBean bean = appBeans.get(i);
            if (i == 0) {
                fidString = bean.getGroupAppFID();
            } else {
                fidString += "," + bean.getGroupAppFID();
            }
        }
        return fidString;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Reports a change if any delete was recorded, if the sizes differ, or if any position holds a
     * different FID. For example, an original of [A,B] and a current list of [B,A] differ at index
     * 0, so the result is true.
     */
    public boolean isChanged() {
        buildFidString();
        if (!TextUtils.isEmpty(removedFids)) return true;
        if (appBeans.size() != originalApps.size()) return true;
        for (int i = 0; i < appBeans.size(); i++) {
            if (!TextUtils.equals(appBeans.get(i).getGroupAppFID(), originalApps.get(i).getGroupAppFID())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(DragViewHolder holder, final int position) {
        ChatAppBean bean = appBeans.get(position);
        String name = bean.getAppName();
        holder.nameView.setText(name);
        String iconUrl = bean.getIconUrl();
        // An http or https URL is loaded remotely with the default app icon. Any other value is
        // looked up as a local drawable, and if that lookup fails the default icon is used.
        if (iconUrl.startsWith("http://") || iconUrl.startsWith("https://")) {
            ImageLoaderUtils.loadDefaultAppIcon(MelvenixApplication.getContext(), iconUrl, holder.iconView, R.drawable.app_img_app_normal);
            holder.iconView.setTag(iconUrl);
        } else {
            try {
                // Clears the image so that a remote icon left on a recycled holder does not cover
                // the background drawable.
                holder.iconView.setImageDrawable(null);
                holder.iconView.setBackgroundDrawable(AppListUtils.getAppDrawable(iconUrl));
                holder.iconView.setTag(iconUrl);
            } catch (Resources.NotFoundException e) {
                holder.iconView.setImageResource(R.drawable.app_img_app_normal);
                // A null tag marks a row that fell back to the default icon.
                holder.iconView.setTag(null);
            }
        }

        // The delete button shows only in edit mode, and only for items that allow deletion.
        if (editMode && bean.getIsEnableDel()) {
            holder.deleteBtn.setVisibility(View.VISIBLE);
        } else {
            holder.deleteBtn.setVisibility(View.GONE);
        }
        // The FID is stored on the button; the click handler reads the current position from the
        // holder.
        holder.deleteBtn.setTag(R.id.tag_app_sort_fid, bean.getGroupAppFID());
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read again at click time because earlier deletions shift
                // positions. NO_POSITION, which RecyclerView returns when the holder has no
                // current position, ends the click with nothing done.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                String fid = (String) v.getTag(R.id.tag_app_sort_fid);
                // FIDs are appended with commas: deleting A and then B gives "A,B".
                if (TextUtils.isEmpty(removedFids)) {
                    removedFids = fid;
                } else {
                    removedFids += "," + fid;
                }
                appBeans.remove(position);
                // A full refresh rebinds every row, so each remaining delete button gets the tag
                // of the item now at its position.
                notifyDataSetChanged();
            }
        });
    }

    class DragViewHolder
            extends RecyclerView.ViewHolder implements OnDragItemListener {

        public TextView nameView;
        public ImageView iconView;
        public ImageView deleteBtn;

        public DragViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.session_func_item_text);
            iconView = (ImageView) view.findViewById(R.id.session_func_item_icon);
            deleteBtn = (ImageView) view.findViewById(R.id.del_btn);
        }

        @Override
        public void onItemDragStart() {
            // Only a drag that starts outside edit mode, and only in a ChatAppSortActivityCompat
            // host, switches the host to edit mode.
            if (activity instanceof ChatAppSortActivityCompat && !editMode) {
                ((ChatAppSortActivityCompat) activity).setEditMode();
            }
        }

        @Override
        public void onItemDragEnd() {
        }
    }

    @Override
    public DragViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DragViewHolder(inflater
                .inflate(R.layout.drag_sort_item, parent, false));
    }

    public void resetToOriginal() {
        // A copy of the snapshot becomes the working list, so later edits leave the snapshot
        // unchanged. removedFids is kept.
        appBeans = new ArrayList<>(originalApps);
        notifyDataSetChanged();
    }

    public void saveOriginal() {
        // The snapshot copies the list's contents, which are the same bean objects, not copies of
        // them.
        if (appBeans != null) {
            originalApps.clear();
            originalApps.addAll(appBeans);
        }
    }

    public void setEditMode2(boolean mode) {
        this.editMode = mode;
        notifyDataSetChanged();
    }

    public void setData(List<ChatAppBean> apps) {
        if (apps != null) {
            // A fresh list cuts appBeans loose from any list given to the constructor. A null
            // argument is ignored and the current data stays.
            appBeans = new ArrayList<>();
            originalApps.clear();
            appBeans.clear();
            originalApps.addAll(apps);
            appBeans.addAll(apps);
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Removes the item, then inserts it at toPosition: moving index 0 to index 2 turns [A,B,C]
        // into [B,C,A]. notifyItemMoved animates that single move.
        ChatAppBean bean = appBeans.get(fromPosition);
        appBeans.remove(fromPosition);
        appBeans.add(toPosition, bean);

        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null.
        return appBeans == null ? 0 : appBeans.size();
    }

}
