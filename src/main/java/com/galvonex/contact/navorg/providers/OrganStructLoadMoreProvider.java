/*
 * Binds a "load more" row in a multi-type list. The row shows the item's text, and a tap forwards
 * to the single onItemClicked listener set on the provider. The provider itself does not decide
 * what loading more means.
 */
package com.galvonex.contact.navorg.providers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;
import com.galvonex.contact.navorg.items.OrganStructLoadMoreViewItem;

import yzj.multitype.ItemViewProvider;

public class OrganStructLoadMoreProvider extends ItemViewProvider<OrganStructLoadMoreViewItem,OrganStructLoadMoreProvider.OrganStructLoadMoreViewHolder> {
    /**
     * There is one listener per provider, shared by every load-more row it binds.
     */
    private onItemClicked listener;

    @Override
    protected void onBindViewHolder(@NonNull OrganStructLoadMoreViewHolder holder, @NonNull OrganStructLoadMoreViewItem item) {
        holder.getTextView().setText(item.getText());
        // A new click listener replaces the old one on every bind. It calls the provider listener
        // without a null check, so setListener must be called before the row can be tapped.
        holder.getTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick();
            }
        });
    }

    @NonNull
    @Override
    protected OrganStructLoadMoreProvider.OrganStructLoadMoreViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup container) {
        View view = DataBindingUtil.inflate(layoutInflater, R.layout.act_organstruct_loadmore, container,
                false).getRoot();
        return new OrganStructLoadMoreViewHolder(view);
    }

    public void setListener(onItemClicked listener) {
        this.listener = listener;
    }

    /**
     * The callback has no arguments, so the receiver cannot tell which load-more row was tapped.
     */
    public interface onItemClicked{
        void onItemClick();
    }

    class OrganStructLoadMoreViewHolder extends RecyclerView.ViewHolder{
        private TextView textView;
        public OrganStructLoadMoreViewHolder(View itemView) {
            super(itemView);
            textView = (itemView.findViewById(R.ViewId.tv_organstruct_loadmore));
        }

        TextView getTextView() {
            return textView;
        }
    }
}
