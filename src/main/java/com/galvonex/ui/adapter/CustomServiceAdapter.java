/*
 * Renders custom-service entries with BaseMultiItemQuickAdapter, using a single registered item
 * type, 0. Each entry shows a name chosen by the app language and an avatar loaded with Glide.
 * Item views are inflated through data binding, so the item layout must be a data-binding layout.
 */
package com.galvonex.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melvenix.android.util.UrlUtils;
import com.ocrm.im.R;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.request.CustomServiceRequest;

import org.jetbrains.annotations.NotNull;

public class CustomServiceAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public CustomServiceAdapter() {
        // Passes null as the initial data and registers the layout only for type 0.
        super(null);
        addItemType(0, R.layout.custom_service_item);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, MultiItemEntity item) {
        ImageView iconView = holder.getView(R.id.menu_ico_img);
        TextView nameView = holder.getView(R.id.menu_name_tv);
        // Every entry must be a CustomService; any other MultiItemEntity makes this cast throw
        // ClassCastException.
        CustomServiceRequest.CustomService customService = (CustomServiceRequest.CustomService) item;
        // A Chinese UI uses the Chinese name; every other language gets the English name.
        if (AppLanguageManager.isChinese()) {
            nameView.setText(customService.getName());
        } else {
            nameView.setText(customService.getEnName());
        }
        // The same drawable serves as the placeholder while loading and as the image when loading
        // fails. The avatar URL is first turned into a GlideUrl by UrlUtils.
        Glide.with(holder.itemView.getContext())
                .load(UrlUtils.toGlideUrl(customService.getAvatar()))
                .placeholder(R.drawable.ic_default_empty)
                .error(R.drawable.ic_default_empty)
                .into(iconView);
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        // The binding's root becomes the item view.
        ViewDataBinding viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutResId, parent, false);
        return viewDataBinding.getRoot();
    }
}
