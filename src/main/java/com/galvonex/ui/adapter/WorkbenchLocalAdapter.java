/*
 * Shows workbench app tiles through a BaseMultiItemQuickAdapter that registers a single item type,
 * 1, mapped to the workbench_item layout. convert casts each type-1 item to WorkbenchAppModel and
 * binds its name and icon. One fixed app id is drawn as the "more" tile from local resources
 * instead of its own data.
 */
package com.galvonex.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melvenix.android.util.UrlUtils;
import com.ocrm.im.R;
import com.galvonex.ui.model.WorkbenchAppModel;

import org.jetbrains.annotations.NotNull;

public class WorkbenchLocalAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public WorkbenchLocalAdapter() {
        // Starts with no data; items must be supplied later through the base adapter.
        super(null);
        addItemType(1, R.layout.workbench_item);
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        // Rows are inflated through DataBindingUtil instead of a plain inflater, and the binding's
        // root view is returned.
        return DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutResId, parent, false).getRoot();
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, MultiItemEntity item) {
        // Items of any other type are left unbound.
        if (item.getItemType() == 1) {
            ImageView iconImageView = holder.getView(R.id.workbench_icon);
            TextView nameTextView = holder.getView(R.id.workbench_name);
            WorkbenchAppModel workbenchAppModel = (WorkbenchAppModel) item;
            // the "more" entry
            if ("101091520".equals(workbenchAppModel.getAppId())) {
                nameTextView.setText(R.string.workbench_normal_more);
                Glide.with(holder.itemView.getContext()).load(R.drawable.workbench_more_icon).into(iconImageView);
            } else {
                nameTextView.setText(workbenchAppModel.getAppName());
                // The logo URL goes through UrlUtils.toGlideUrl. The default icon shows while
                // loading and also if the load fails.
                Glide.with(holder.itemView.getContext()).load(UrlUtils.toGlideUrl(workbenchAppModel.getApplogo()))
                        .placeholder(R.drawable.workbench_default_icon)
                        .error(R.drawable.workbench_default_icon).into(iconImageView);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items move.
        return position;
    }
}
