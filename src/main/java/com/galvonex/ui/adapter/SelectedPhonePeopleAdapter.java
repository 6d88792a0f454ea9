/*
 * Builds each row from act_selected_person_item2 and fills in the name and avatar of one
 * PhonePeople through the row's ContactInfoHolder. The holder is cached as the view's tag, so
 * recycled rows skip findViewById. The list is read again on every getCount, so changes show once
 * the caller calls notifyDataSetChanged.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;

import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;
import com.melvenix.android.domain.PhonePeople;
import com.ocrm.im.R;

import java.util.List;

/**
 * Shows the chosen phone contacts in the bottom bar of the phone contact picker, one row per person.
 */
public class SelectedPhonePeopleAdapter extends BaseAdapter {
    private final Context context;
    private final List<PhonePeople> people;

    public SelectedPhonePeopleAdapter(Context context, List<PhonePeople> people) {
        this.context = context;
        this.people = people;
    }

    @Override
    public int getCount() {
        return people.size();
    }

    @Override
    public Object getItem(int position) {
        return people.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            // Inflated without a parent, so layout params from the row's root XML are not applied.
            v = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.act_selected_person_item2, null, false)
                    .getRoot();
            v.setTag(((CommonListItem) v.findViewById(R.id.common_list_item)).getContactInfoHolder());
        }
        ContactInfoHolder holder = (ContactInfoHolder) v.getTag();
        PhonePeople p = people.get(position);
        holder.setFirstLineText(p.getName());
        holder.loadAvatarOrDefault(p.photourl, "");
        // The part-time and external tags are hidden on every bind, including on reused rows.
        holder.setPartTimeVisible(false);
        holder.setExtTagVisibility(View.GONE);
        return v;
    }
}
