/*
 * Binds divider rows in a multi-type list by showing an item's title in one TextView. A divider
 * whose title is empty, or equals the navorg_manager string, is hidden. The layout is chosen in
 * the constructor, and the holder looks up tv_divider_type in whatever layout was inflated.
 */
package com.galvonex.contact.navorg.providers;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.AndroidUtils;
import com.ocrm.im.R;
import com.galvonex.contact.navorg.items.OrganStructTypeDividerViewItem;

import yzj.multitype.ItemViewProvider;

public class OrganStructDividerProvider extends ItemViewProvider<OrganStructTypeDividerViewItem,OrganStructDividerProvider.OrganStructDividerViewHolder> {
    private int layoutId;

    /**
     * A custom layout must contain a view with id tv_divider_type, because the holder finds its
     * text view by that id.
     */
    public OrganStructDividerProvider(int layoutId) {
        this.layoutId = layoutId;
    }

    public OrganStructDividerProvider() {
        this.layoutId = R.layout.act_organstruct_divider;
    }

    @Override
    protected void onBindViewHolder(@NonNull OrganStructDividerViewHolder holder, @NonNull OrganStructTypeDividerViewItem item) {
        // The title is compared with the localized string resource, so the row is hidden when the
        // title matches the navorg_manager text in the current language.
        if(TextUtils.isEmpty(item.getTitle()) || TextUtils.equals(AndroidUtils.getStringRes(R.string.navorg_manager),item.getTitle())){
            holder.getDividerView().setVisibility(View.GONE);
        }else{
            holder.getDividerView().setVisibility(View.VISIBLE);
            holder.getDividerView().setText(item.getTitle());
        }
    }

    @NonNull
    @Override
    protected OrganStructDividerViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup container) {
        // Passing false leaves the view unattached so the RecyclerView can attach it; only the
        // root view of the binding is kept.
        View view = DataBindingUtil.inflate(layoutInflater, layoutId, container,
                false).getRoot();
        return new OrganStructDividerViewHolder(view);
    }

    class OrganStructDividerViewHolder extends RecyclerView.ViewHolder{
        private TextView dividerView;
        public OrganStructDividerViewHolder(View itemView) {
            super(itemView);
            dividerView = (itemView.findViewById(R.ViewId.tv_divider_type));
        }

        TextView getDividerView() {
            return dividerView;
        }
    }
}
