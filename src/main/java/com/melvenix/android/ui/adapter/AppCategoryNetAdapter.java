/*
 * Fills list rows for LightAppBrand entries with a logo, a brand name and an optional note,
 * through CommonListAdapter's bindView hook and a holder cached in each view's tag. getView
 * refuses to reuse a recycled view whose id is not the category item id and passes null to the
 * base class instead.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.dornemex.eas.eclite.model.LightAppBrand;
import com.ocrm.im.R;

/**
 * App分类控件派发器
 */
public class AppCategoryNetAdapter extends CommonListAdapter<LightAppBrand> {


    public AppCategoryNetAdapter(Activity activity) {
        super(activity, R.layout.fag_app_category_list_item);
    }

    @Override
    protected void bindView(LightAppBrand object, View view, int paramInt) {
        // The holder is created on the first bind of a view and kept in its tag, so later binds
        // skip the findViewById lookups.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        // app_img_app_normal is the default drawable ImageLoaderUtils receives for this logo.
        ImageLoaderUtils.loadDefaultAppIcon(context, object.logoPath, holder.logoView, R.drawable.app_img_app_normal);
        holder.nameView.setText(object.brandName);
        // A blank note hides the detail line with GONE so it takes no space; the else branch shows
        // it again because a recycled row may have been hidden by an earlier bind.
        if(VerifyTools.isBlank(object.note)){
            holder.detailView.setVisibility(View.GONE);
        }else{
            holder.detailView.setVisibility(View.VISIBLE);
            holder.detailView.setText(object.note);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convert view from another layout would lack the holder's view ids, so it is not passed
        // on for reuse.
        if(convertView != null && convertView.getId() != R.ViewId.app_category_list_item) {
            return super.getView(position, null, parent);
        }
        return super.getView(position, convertView, parent);
    }

    private class ViewHolder {
        public ImageView logoView;
        public TextView nameView;

        public TextView detailView;

        public ViewHolder(View view) {
            logoView = (ImageView) view.findViewById(R.ViewId.app_category_list_item_logo);
            nameView = (TextView) view.findViewById(R.ViewId.app_category_list_item_tv_name);
            detailView = (TextView) view.findViewById(R.ViewId.app_category_list_item_tv_detail);
        }
    }

}
