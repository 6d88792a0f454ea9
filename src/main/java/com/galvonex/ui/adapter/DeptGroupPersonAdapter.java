/*
 * Shows one RecyclerView row per PersonDetail in the list it is given, filled through the
 * ContactInfoHolder of the row's CommonListItem. memberMode turns the manager mark off on every
 * row. The flag is read only in onBindViewHolder, so it must be set before binding or followed by
 * a refresh.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;
import com.melvenix.android.image.ImageLoaderUtils;
import com.ocrm.im.R;

import java.util.List;

/**
 * The managers or the members of a department group, one row per person; the manager rows carry
 * the manager mark.
 */
public class DeptGroupPersonAdapter extends RecyclerView.Adapter<DeptGroupPersonAdapter.Holder> {
    private final List<PersonDetail> persons;
    private final Context context;
    /**
     * False by default, so every row shows the manager mark until setMemberMode(true) is called.
     */
    private boolean memberMode;

    public DeptGroupPersonAdapter(List<PersonDetail> persons, Context context) {
        this.persons = persons;
        this.context = context;
    }

    /**
     * Does not notify the adapter; rows already bound keep their mark until they are bound again.
     */
    public void setMemberMode(boolean memberMode) {
        this.memberMode = memberMode;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.act_selected_person_item2, parent, false)
                .getRoot();
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PersonDetail p = persons.get(position);
        ContactInfoHolder info = holder.info;
        info.setFirstLineText(p.name);
        info.loadAvatarOrDefault(ImageLoaderUtils.addSpecToUrl(p.photoUrl, 180), "");
        info.setManagerVisible(!memberMode);
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return persons.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ContactInfoHolder info;

        Holder(View v) {
            super(v);
            info = ((CommonListItem) v.findViewById(R.id.common_list_item)).getContactInfoHolder();
        }
    }
}
