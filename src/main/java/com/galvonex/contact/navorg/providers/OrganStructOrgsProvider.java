/*
 * Shows one sub-organization row with the org's name and person count, a divider and an optional
 * check icon. onCreateViewHolder inflates act_organstruct_orgs, and the holder looks up its views
 * once. onBindViewHolder fills those views from the item's OrgInfo on every bind. Only taps on the
 * check icon are reported, together with the org and the item, and a tap is dropped while no
 * listener is set.
 */
package com.galvonex.contact.navorg.providers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.ocrm.im.R;
import com.galvonex.contact.navorg.items.OrganStructOrgsViewItem;

import yzj.multitype.ItemViewProvider;

/**
 * 描述：组织子组织列表item的provider
 */
public class OrganStructOrgsProvider extends ItemViewProvider<OrganStructOrgsViewItem, OrganStructOrgsProvider.OrganStructOrgsViewHolder> {

    private onItemClicked listener;

    public void setListener(onItemClicked listener) {
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull OrganStructOrgsViewHolder holder, @NonNull final OrganStructOrgsViewItem item) {
        // The item must carry an OrgInfo, because its name and person count are read without a
        // null check.
        final OrgInfo orgInfo = item.getOrgInfo();
        holder.getNameView().setText(orgInfo.getName());
        holder.getPersonCountView().setText(orgInfo.getPersonCount());
        //设置分割线是否显示
        if (item.isVisible()) {
            // item.isVisible() controls only the divider line, not the row itself.
            holder.getDividerLine().setVisibility(View.VISIBLE);
        } else {
            holder.getDividerLine().setVisibility(View.GONE);
        }
        //设置选中按钮
        if (item.isSelectable()) {
            // If the item is selectable, the check icon shows and isChecked chooses between the
            // checked and unchecked image. If it is not selectable, the icon is hidden and
            // isChecked has no effect.
            holder.getCheckIcon().setVisibility(View.VISIBLE);
            if (item.isChecked()) {
                holder.getCheckIcon().setImageResource(R.drawable.common_select_check);
            } else {
                holder.getCheckIcon().setImageResource(R.drawable.common_select_uncheck);
            }
        } else {
            holder.getCheckIcon().setVisibility(View.GONE);
        }
        // The handler is attached even when the icon is GONE, but a hidden view receives no taps.
        // It captures this bind's orgInfo and item, so a recycled row reports its current data.
        holder.getCheckIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setListener has been called is ignored.
                if (listener != null) {
                    listener.onOrgItemClicked(orgInfo, item);
                }
            }
        });


    }

    @NonNull
    @Override
    protected OrganStructOrgsViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        ViewDataBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.act_organstruct_orgs, viewGroup, false);
        View view = binding.getRoot();
        return new OrganStructOrgsViewHolder(view);
    }


    /**
     * item的holder
     */
    class OrganStructOrgsViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView personCountView;
        private View dividerLine;
        private ImageView checkIcon;
        private RelativeLayout rootLayout;

        public OrganStructOrgsViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so each bind only sets values on them.
            nameView = itemView.findViewById(R.id.tv_orginfo_name);
            personCountView = itemView.findViewById(R.id.tv_person_count);
            rootLayout = itemView.findViewById(R.id.rl_contain_root);
            dividerLine = itemView.findViewById(R.id.divider_line);
            checkIcon = itemView.findViewById(R.id.left_check_icon);
        }

        public View getDividerLine() {
            return dividerLine;
        }

        public ImageView getCheckIcon() {
            return checkIcon;
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getPersonCountView() {
            return personCountView;
        }
    }

    /**
     * Callback for a tap on a row's check icon.
     */
    public interface onItemClicked {
        /**
         * item点击事件
         *
         * @param org  点击item对应的组织
         * @param item 组织需要携带的数据
         */
        void onOrgItemClicked(OrgInfo org, OrganStructOrgsViewItem item);
    }
}
