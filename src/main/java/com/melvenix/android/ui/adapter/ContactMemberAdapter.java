/*
 * Adapts a list of company contact users to list rows, one row per user in list order. getView
 * inflates act_find_company_item_user_item only when no recycled row is passed in, then hands the
 * row, position and user to ContactItemView for binding.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.domain.CompanyContactUser;
import com.melvenix.android.ui.baseview.impl.ContactItemView;
import com.ocrm.im.R;

import java.util.List;

/**
 * 展示通讯录用户列表
 */
public class ContactMemberAdapter extends BaseAdapter {
    private List<CompanyContactUser> users;
    private LayoutInflater inflater;
    private Context context;

    public ContactMemberAdapter(Context context, List<CompanyContactUser> users) {
        this.context = context;
        // The caller's list is kept as given, so getCount and getView read its current contents.
        this.users = users;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.users.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the list make List.get throw IndexOutOfBoundsException.
        return this.users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the new row is not attached to the list here.
            convertView = inflater.inflate(R.layout.act_find_company_item_user_item, null);
        }
        ContactItemView.from(convertView).bind(position, users.get(position));
        return convertView;
    }
}
