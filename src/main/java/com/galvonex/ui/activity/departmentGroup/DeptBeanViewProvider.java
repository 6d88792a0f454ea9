/*
 * Renders a DeptBean as a titled list row that shows its organisation name. Tapping the row posts
 * a ChooseDeptEvent carrying that bean on the event bus.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.BusProvider;
import com.ocrm.im.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.SingleHolder;

import yzj.multitype.ItemViewProvider;

public class DeptBeanViewProvider extends ItemViewProvider<DeptBean, DeptBeanViewProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View root = layoutInflater.inflate(R.layout.item_dept_bean, viewGroup, false);
        return new ViewHolder(root);
    }

    /**
     * 绑定数据
     *
     * @param holder ViewHolder
     * @param bean   Model instance
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DeptBean bean) {
        holder.singleHolder.setTitle(bean.getOrgName());
        // The bean is stored as the view tag and read back on click. Each bind overwrites the tag,
        // so a recycled row always reports the bean it currently shows.
        holder.itemView.setTag(bean);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeptBean bean = (DeptBean) v.getTag();
                BusProvider.post(new ChooseDeptEvent(bean));
            }
        });
    }

    /**
     * ViewHolder
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public SingleHolder singleHolder;

        ViewHolder(View root) {
            super(root);
            // The view with id dept must be a CommonListItem or the cast throws. Its SingleHolder
            // is fetched once per holder and reused across binds.
            singleHolder = ((CommonListItem) root.findViewById(R.id.dept)).getSingleHolder();
        }
    }
}
