/*
 * Renders a TitleBean as a heading row inside a CommonListItem, showing only the bean's title text
 * with no click handling.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.SmallTitleHolder;

import yzj.multitype.ItemViewProvider;

public class TitleBeanViewProvider extends ItemViewProvider<TitleBean, TitleBeanViewProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // With attachToRoot false, RecyclerView attaches the row while the parent still supplies
        // layout params.
        View root = layoutInflater.inflate(R.layout.item_title_bean, viewGroup, false);
        return new ViewHolder(root);
    }

    /**
     * 绑定数据
     *
     * @param holder ViewHolder
     * @param bean   Model instance
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull TitleBean bean) {
        holder.smallTitleHolder.setTitle(bean.getTitle());
    }

    /**
     * ViewHolder
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        SmallTitleHolder smallTitleHolder;

        ViewHolder(View root) {
            super(root);
            // The view with id title_item must be a CommonListItem or the cast throws. The
            // SmallTitleHolder is fetched once per holder and reused on every bind.
            smallTitleHolder = ((CommonListItem) root.findViewById(R.id.title_item)).getSmallTitleHolder();
        }
    }
}
