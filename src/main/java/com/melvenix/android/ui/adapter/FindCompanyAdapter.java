/*
 * Fills the find-company list rows from a list of CompanyContact that the caller owns and refills:
 * the logo, the name and, when allowed and present, the member count. getView reuses rows through
 * a ViewHolder kept in the row's tag. It takes the name text from getName, which subclasses
 * override to change how the name is drawn.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.image.ImageLoaderUtils;
import com.ocrm.im.R;

import java.util.List;

/**
 * 发现企业列表：企业图标、名称和人数
 */
public class FindCompanyAdapter extends BaseAdapter {
    /**
     * Protected so subclasses can reach resources, as the search adapter does for its highlight
     * color.
     */
    protected final Context context;
    private final List<CompanyContact> companies;
    private final LayoutInflater inflater;

    public FindCompanyAdapter(Context context, List<CompanyContact> companies) {
        this.context = context;
        // Kept by reference: the activity refills this same list and calls notifyDataSetChanged.
        this.companies = companies;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives an empty list rather than an exception.
        return companies == null ? 0 : companies.size();
    }

    @Override
    public Object getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled one is given. Its holder is stored in the tag so
        // later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.act_find_company_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CompanyContact company = companies.get(position);
        // Loaded on every bind, because a recycled row still holds the previous company's logo.
        ImageLoaderUtils.loadImageSized(context, company.networkPhotoUrl, holder.logo, R.drawable.changeteam_tip_placeholder, true);
        holder.name.setText(getName(company));
        // The member count is shown only when the company allows it and the server sent one.
        if (company.allowMemberCount && !TextUtils.isEmpty(company.usercount)) {
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText(context.getString(R.string.find_company_item_usercount, company.usercount));
        } else {
            // Hidden explicitly because a recycled row may still show the count of another
            // company.
            holder.count.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * The text of a company's name row.
     */
    protected CharSequence getName(CompanyContact company) {
        // A null name becomes an empty string, so setText and overriding subclasses always get a
        // non-null text.
        return company.networkName == null ? "" : company.networkName;
    }

    private static class ViewHolder {
        final ImageView logo;
        final TextView name;
        final TextView count;

        ViewHolder(View view) {
            logo = view.findViewById(R.id.find_company_item_logo);
            name = view.findViewById(R.id.find_company_item_name);
            count = view.findViewById(R.id.find_company_item_count);
        }
    }
}
