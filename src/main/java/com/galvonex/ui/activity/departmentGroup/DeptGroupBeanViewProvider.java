/*
 * Renders a DeptGroupBean as a two-line contact-style row, with the organisation name on the first
 * line and the second line left blank.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import yzj.multitype.ItemViewProvider;

public class DeptGroupBeanViewProvider extends ItemViewProvider<DeptGroupBean, DeptGroupBeanViewProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View root = layoutInflater.inflate(R.layout.item_dept_group_bean, viewGroup, false);
        return new ViewHolder(root);
    }

    /**
     * 绑定数据
     *
     * @param holder ViewHolder
     * @param bean   Model instance
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DeptGroupBean bean) {
        holder.contactInfoHolder.setFirstLineText(bean.getOrgName());
        // The second line is blanked on every bind, so it shows nothing whatever the layout or
        // holder held before.
        holder.contactInfoHolder.setSecondLineText("");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * ViewHolder
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public ContactInfoHolder contactInfoHolder;

        ViewHolder(View root) {
            super(root);
            // The view with id common_list_item must be a CommonListItem or the cast throws. Its
            // ContactInfoHolder is looked up once per holder and reused on every bind.
            contactInfoHolder = ((CommonListItem) root.findViewById(R.id.common_list_item)).getContactInfoHolder();
        }
    }
}
