/*
 * Shows a mixed list of ChangeAppPermissionWrapper entries as tag, member or role rows, each with
 * its own layout and holder. Wrappers enter only through addWrappers, which keeps them ordered by
 * getIndex. getItemViewType maps each wrapper's view type to an int code, and onCreateViewHolder
 * and onBindViewHolder switch on those same codes. addWrappers does not notify RecyclerView, so
 * callers must call a notify method afterwards.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.entity.ChangeAppPermissionWrapper;
import com.melvenix.android.ui.viewholder.MemberViewHolder;
import com.melvenix.android.ui.viewholder.TagViewHolder;
import com.ocrm.im.R;
import com.galvonex.ui.adapter.viewholder.RoleViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChangeAppPermissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Private final ints set from literals are compile-time constants, which is what lets them
     * serve as case labels in the switches below.
     */
    private final int typeTag = 0;
    private final int typeDepartment = 1;
    private final int typeMember = 2;
    private final int typeRole = 3;

    private List<ChangeAppPermissionWrapper> wrappers = new ArrayList<>();
    private Context context;

    public ChangeAppPermissionAdapter(Context context) {
        this.context = context;
    }

    public void addWrappers(List<ChangeAppPermissionWrapper> changeAppPermissionWrappers) {
        // Entries are appended, then the whole list is re-sorted ascending by getIndex() via
        // subtraction. Collections.sort is stable, so entries with equal order keep their
        // insertion order.
        if (wrappers == null) {
            wrappers = new ArrayList<>();
        }
        wrappers.addAll(changeAppPermissionWrappers);
        // Example: existing indexes 1 and 3, plus added 2 and 0, sort to 0, 1, 2, 3.
        Collections.sort(wrappers, new Comparator<ChangeAppPermissionWrapper>() {
            @Override
            public int compare(ChangeAppPermissionWrapper o1, ChangeAppPermissionWrapper o2) {
                return o1.getIndex() - o2.getIndex();
            }
        });


    }

    @Override
    public int getItemCount() {
        return wrappers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any view type other than the three named cases, including tags, becomes the tag row.
        switch (wrappers.get(position).getViewType()) {
            case DEPARTMENT:
                return typeDepartment;
            case MEMBER:
                return typeMember;
            case ROLE:
                return typeRole;
            default:
                return typeTag;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChangeAppPermissionWrapper wrapper = wrappers.get(position);
        // The holder's stored view type is the code getItemViewType returned when it was created,
        // so each cast matches the holder built for that code.
        int itemViewType = holder.getItemViewType();
        switch (itemViewType) {
            case typeDepartment:
                break;
            case typeMember:
                // Member rows hide the title block, keep the reminder's space with INVISIBLE, show
                // the job title and divider, and load the portrait with common_img_people as the
                // default.
                MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
                memberViewHolder.titleLayout.setVisibility(View.GONE);
                memberViewHolder.nameText.setText(wrapper.getPersonDetail().name);
                memberViewHolder.jobTitleText.setVisibility(View.VISIBLE);
                memberViewHolder.jobTitleText.setText(wrapper.getPersonDetail().jobTitle);
                memberViewHolder.dividerView.setVisibility(View.VISIBLE);
                memberViewHolder.remindView.setVisibility(View.INVISIBLE);
                ImageLoaderUtils.loadDefaultAppIcon(context, wrapper.getPersonDetail().photoUrl, memberViewHolder.portraitImage, R.drawable.common_img_people);
                break;
            case typeTag:
                TagViewHolder tagViewHolder = (TagViewHolder) holder;
                tagViewHolder.infoText.setText(wrapper.getTagText());
                break;
            case typeRole:
                // Hiding the right icon and the radio check leaves the role row showing only count
                // and name.
                RoleViewHolder roleViewHolder = (RoleViewHolder) holder;
                roleViewHolder.rightIcon.setVisibility(View.GONE);
                roleViewHolder.countText.setText(wrapper.getRoleData().count);
                roleViewHolder.nameText.setText(wrapper.getRoleData().name);
                roleViewHolder.radioCheck.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = null;
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case typeDepartment:
                break;
            case typeMember:
                // Inflating against the parent with attachToRoot false applies the item root's
                // layout attributes while leaving attaching to RecyclerView.
                itemView = LayoutInflater.from(context).inflate(R.layout.colleague_list_item_new, parent, false);
                viewHolder = new MemberViewHolder(itemView);
                break;
            case typeTag:
                itemView = LayoutInflater.from(context).inflate(R.layout.app_permission_tag, parent, false);
                viewHolder = new TagViewHolder(itemView);
                break;
            case typeRole:
                itemView = LayoutInflater.from(context).inflate(R.layout.role_select_item, parent, false);
                viewHolder = new RoleViewHolder(itemView);
                break;
            default:
                break;
        }
        return viewHolder;
    }
}
