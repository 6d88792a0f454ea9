/*
 * Backs a classic list view with one row per role tag, showing the role name on the left and its
 * person count on the right. getView reuses convertView when one is given. It keeps the looked-up
 * child views in a ViewHolder stored as the view's tag, so the lookups run once per inflated row.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.util.StringUtils;
import com.ocrm.im.R;
import com.galvonex.domain.CompanyRoleTagInfo;

import java.util.List;

public class CompanyRoleTagsAdapter extends BaseAdapter {
    /**
     * The list is held as given, and getCount reads its size on each call, so it must not be null
     * when the list asks.
     */
    List<CompanyRoleTagInfo> roleTags;
    Context context;

    public CompanyRoleTagsAdapter(Context context, List<CompanyRoleTagInfo> dataSource) {
        this.roleTags = dataSource;
        this.context = context;
    }

    @Override
    public int getCount() {
        return roleTags.size();
    }

    @Override
    public Object getItem(int position) {
        return roleTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they follow the row rather than the tag when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.v8_single_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A reused row already carries its holder from when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.leftText.setText(roleTags.get(position).getRolename());
        // The left icon and the center text are hidden on every bind, including on reused rows.
        holder.leftIcon.setVisibility(View.GONE);

        holder.centerText.setVisibility(View.GONE);
        // A blank count is written as an empty string rather than skipped, so a reused row does
        // not keep the previous tag's count.
        if(StringUtils.isBlank(roleTags.get(position).getPersonCount())){
            holder.rightText.setText("");
        }else{
            holder.rightText.setText(roleTags.get(position).getPersonCount());
        }


        return convertView;
    }

    class ViewHolder {
        ImageView leftIcon;
        ImageView rightArrow;
        TextView leftText;
        TextView centerText;
        TextView rightText;

        public ViewHolder(View findViewById) {
            this.leftIcon = ((ImageView) findViewById.findViewById(R.ViewId.left_icon));
            this.rightArrow = ((ImageView) findViewById.findViewById(R.ViewId.right_arrow));
            this.leftText = ((TextView) findViewById.findViewById(R.ViewId.left_text));
            this.centerText = ((TextView) findViewById.findViewById(R.ViewId.center_text));
            this.rightText = ((TextView) findViewById.findViewById(R.ViewId.right_text));
        }
    }
}
