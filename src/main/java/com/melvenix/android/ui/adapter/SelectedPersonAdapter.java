/*
 * Feeds a list of already-selected people into a list widget, one row per PersonDetail, in the
 * order of the list passed to the constructor. The adapter holds that list itself, so changes to
 * it show once notifyDataSetChanged is called. getView reuses the ContactHolder kept in a recycled
 * row's tag, then rebinds the name, avatar, flags and background for the person at that position.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.cooperation.present.CooperationHelper;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.List;

public class SelectedPersonAdapter extends BaseAdapter {

    private Context context;

    private List<PersonDetail> details;
    private LayoutInflater inflater;

    public SelectedPersonAdapter(Context context, List<PersonDetail> details) {
        this.context = context;
        this.details = details;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ContactHolder holder;
        if (v == null) {
            // A new row is inflated only when no recycled view is passed in; its holder is stored
            // as the tag so later binds skip the view lookups.
            v = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.act_selected_person_item2, null, false)
                    .getRoot();
            holder = new ContactHolder(v);
            v.setTag(holder);
        } else {
            holder = (ContactHolder) v.getTag();
        }

        ContactInfoHolder infoHolder = holder.contactInfoHolder;
        PersonDetail detail = details.get(position);

        // Asks for the 180-size variant of the photo URL before loading the avatar.
        String imgUrl = ImageLoaderUtils.addSpecToUrl(detail.photoUrl, 180);
        infoHolder.setFirstLineText(detail.name);
        infoHolder.loadAvatarOrDefault(imgUrl, "");
        infoHolder.setPartTimeVisible(false);
        // The external tag is cleared first because a recycled row may still show it from a person
        // bound earlier.
        infoHolder.setExtTagVisibility(View.GONE);
        // Exactly one branch runs: AI employees get the digital-employee flag, ids ending in
        // "_ext" (for example "u42_ext") get the org flag looked up by eid, and everyone else has
        // both the right icon and the external tag hidden.
        if (detail.isAiEmp()) {
            infoHolder.showDigitalEmployeeFlag();
        } else if (detail.id != null && detail.id.endsWith("_ext")) {
            // external contacts show their company tag
            infoHolder.getRightIcon().setVisibility(View.GONE);
            CooperationHelper.bindContactOrgFlag(infoHolder, detail.eid);
        } else {
            infoHolder.getRightIcon().setVisibility(View.GONE);
            infoHolder.getExtTagView().setVisibility(View.GONE);
        }

        infoHolder.setDividingLineVisibility(View.VISIBLE);

        // The background is reapplied on every bind from the current skin.
        infoHolder.getRootView().setBackground(SkinManager.INSTANCE.getDrawable(R.color.background_common));

        return v;
    }

    /**
     * @des view 复用
     */
    class ContactHolder {
        private CommonListItem listItem;
        private ContactInfoHolder contactInfoHolder;

        public ContactHolder(View v) {
            // Looks up the CommonListItem once per inflated row and keeps its ContactInfoHolder,
            // which getView uses for all binding.
            this.listItem = (CommonListItem) v.findViewById(R.id.common_list_item);
            this.contactInfoHolder = this.listItem.getContactInfoHolder();
        }
    }
}
