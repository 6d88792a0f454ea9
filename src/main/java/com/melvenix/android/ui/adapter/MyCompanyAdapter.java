/*
 * Shows the user's companies read from a cursor of stored company rows. changeCursor copies every
 * row into a CompanyContact list and notifies, so getView works from that list and never touches
 * the cursor. setAdmin and the more-action listener shape each row at its next bind. Each row's
 * status hint, member count and more button are shown or hidden according to the company's
 * unstatus, the admin flag and defNetwork.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.image.ImageLoaderUtils;
import com.ocrm.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's stored companies (MyCompanyDataHelper's rows): logo, name, "waiting" for an applied
 * one, the member count in admin mode, and a more-action button on a joined company that is not
 * the user's common one.
 */
public class MyCompanyAdapter extends BaseAdapter {

    public interface OnMoreActionClickListener {
        void onMoreActionClick(CompanyContact contact);
    }

    private final Context context;
    /**
     * Owned by the adapter and refilled in place on each changeCursor.
     */
    private final List<CompanyContact> companies = new ArrayList<>();
    /**
     * Read at bind time, so rows reflect a change only when they are bound again.
     */
    private boolean admin;
    private OnMoreActionClickListener moreActionClickListener;

    public MyCompanyAdapter(Context context) {
        this.context = context;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public void setOnMoreActionClickListener(OnMoreActionClickListener listener) {
        this.moreActionClickListener = listener;
    }

    /**
     * Shows the companies of the cursor's rows; null shows none. The cursor stays its loader's.
     */
    public void changeCursor(Cursor cursor) {
        // Clears the list first, so a null or empty cursor leaves no rows.
        companies.clear();
        // moveToFirst rewinds the cursor, so a cursor that was read before is read again from its
        // first row. The rows are copied, not kept.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                companies.add(MyCompanyDataHelper.fromCursor(cursor));
            } while (cursor.moveToNext());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return companies.size();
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
        // Reuses the recycled row. Every view is set again on each bind, so no earlier company's
        // values stay.
        View view = convertView != null ? convertView
                : DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.act_my_company_item, parent, false).getRoot();
        final CompanyContact company = companies.get(position);
        ImageLoaderUtils.loadImageSized(context, company.networkPhotoUrl, (ImageView) view.findViewById(R.id.my_company_item_iv_logo),
                R.drawable.changeteam_tip_placeholder, true);
        ((TextView) view.findViewById(R.id.tv_company_name)).setText(company.networkName);
        TextView status = view.findViewById(R.id.company_status_hint);
        // The waiting hint shows only when unstatus is exactly "APPLYED"; a null status hides it.
        status.setVisibility("APPLYED".equals(company.unstatus) ? View.VISIBLE : View.GONE);
        status.setText(R.string.my_company_applied);
        TextView count = view.findViewById(R.id.company_details_tv_member_counts);
        // The member count shows only in admin mode, whatever usercount holds.
        count.setVisibility(admin ? View.VISIBLE : View.GONE);
        count.setText(company.usercount);
        View more = view.findViewById(R.id.iv_more_action);
        // Shown only for a joined company whose defNetwork is not 1. Otherwise it is hidden,
        // though the click listener below is still set.
        more.setVisibility("JOINED".equals(company.unstatus) && company.defNetwork != 1 ? View.VISIBLE : View.GONE);
        more.setOnClickListener(v -> {
            if (moreActionClickListener != null) {
                // The listener gets the company captured at this bind, not a position.
                moreActionClickListener.onMoreActionClick(company);
            }
        });
        return view;
    }
}
