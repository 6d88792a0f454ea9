/*
 * Supplies the loading footer row of the user profile list. onCreateViewHolder inflates the footer
 * layout through data binding and wraps its root in FooterViewHolder. onBindViewHolder writes
 * nothing, so the footer shows exactly what the layout defines and takes no data from its item.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoLoadingFooterViewItem;

import yzj.multitype.ItemViewProvider;

public class XTUserInfoLoadingFooterViewProvider extends
        ItemViewProvider<XTUserInfoLoadingFooterViewItem, XTUserInfoLoadingFooterViewProvider.FooterViewHolder> {

    /**
     * Kept from the constructor; no method here reads it.
     */
    private Context context;

    public XTUserInfoLoadingFooterViewProvider(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected XTUserInfoLoadingFooterViewProvider.FooterViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                                              @NonNull ViewGroup parent) {
        ViewDataBinding vBinding = DataBindingUtil.inflate(inflater, R.layout.xtuserinfo_loading_footer, parent, false);
        View v = vBinding.getRoot();
        return new XTUserInfoLoadingFooterViewProvider.FooterViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull XTUserInfoLoadingFooterViewProvider.FooterViewHolder holder,
                                       @NonNull XTUserInfoLoadingFooterViewItem item) {


    }

    /**
     * As a non-static inner class, each holder keeps a reference to its provider. It caches the
     * footer text view found in the layout, so the view is looked up only once.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView footerText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerText = itemView.findViewById(R.id.footer_value);
        }
    }

}
