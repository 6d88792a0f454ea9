/*
 * Lists companies by name, each with a button reading bind or unbind according to hasBind. Rows
 * are reused as the list view passes them in and are refilled on each bind. All buttons share one
 * click listener supplied by the caller, and setData swaps the list without redrawing.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.android.domain.CompanyContact;
import com.ocrm.im.R;

import java.util.List;

/**
 * The companies that can be associated with the current team. Each row's button carries its
 * position as tag, so the click listener can find the company in the list it was given.
 */
public class TeamAssociatedAdapter extends BaseAdapter {
    private List<CompanyContact> contacts;
    private final Context context;
    private final View.OnClickListener bindClickListener;

    public TeamAssociatedAdapter(List<CompanyContact> contacts, Context context, View.OnClickListener bindClickListener) {
        this.contacts = contacts;
        this.context = context;
        this.bindClickListener = bindClickListener;
    }

    /**
     * Does not call notifyDataSetChanged; once the list is redrawn, the button tags refer to
     * positions in the new list.
     */
    public void setData(List<CompanyContact> contacts) {
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list.
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.team_associated_item, parent, false);
        }
        CompanyContact contact = contacts.get(position);
        TextView nameView = convertView.findViewById(R.id.tv_company_name);
        TextView bindView = convertView.findViewById(R.id.tv_bind);
        nameView.setText(contact.networkName);
        // hasBind true shows the unbind text; false shows the bind text.
        bindView.setText(contact.hasBind ? R.string.team_associated_unbind : R.string.team_associated_bind);
        // The tag is reset on every bind, because a recycled row's button would otherwise keep an
        // older position.
        bindView.setTag(position);
        bindView.setOnClickListener(bindClickListener);
        return convertView;
    }
}
