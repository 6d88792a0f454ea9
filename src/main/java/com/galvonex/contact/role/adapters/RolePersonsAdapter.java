/*
 * Binds a list of RolePersonInfo entries to list view rows, one row per entry, each showing an
 * avatar, a name and a job title. getView reuses recycled rows through a ViewHolder kept in the
 * row's tag. It then resets every part of the row from the entry at that position, so nothing from
 * the row's earlier entry stays visible.
 */
package com.galvonex.contact.role.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ImageUtils;
import com.ocrm.im.R;
import com.galvonex.contact.domain.RolePersonInfo;

import java.util.List;

public class RolePersonsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, as the constructor assigns it without copying; getCount and getView read
     * it directly, so changes to the list appear once the list view redraws.
     */
    private List<RolePersonInfo> personInfos;

    public RolePersonsAdapter(Context context, List<RolePersonInfo> personInfos) {
        this.context = context;
        this.personInfos = personInfos;
    }

    @Override
    public int getCount() {
        return personInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return personInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id stays stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // A row is inflated only when there is no recycled view; a recycled convertView
            // already carries its ViewHolder as its tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.role_listview_person_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RolePersonInfo info = personInfos.get(position);
        String gUrl = ImageUtils.getAvatarUrl(info.getPhotoUrl());
        ImageLoaderUtils.loadImageLegacy(MelvenixApplication.getContext(), gUrl,
                holder.icon, R.drawable.common_img_people, false, "", 12, 20, 35);

        if(TextUtils.isEmpty(info.getJobTitle())) {
            // Both branches set visibility because rows are recycled: without the VISIBLE branch,
            // a row that once showed an entry with no job title would keep the title hidden for
            // later entries.
            holder.jobTitle.setVisibility(View.GONE);
        } else {
            holder.jobTitle.setVisibility(View.VISIBLE);
            holder.jobTitle.setText(info.getJobTitle());
        }
        if(TextUtils.isEmpty(info.getName())) {
            holder.name.setVisibility(View.GONE);
        } else {
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(info.getName());
        }

        // The last item has no bottom divider
        if(position == personInfos.size() -1) {
            // With 4 entries, only position 3 hides its divider; every other row shows it,
            // including rows recycled from a former last position.
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the four child views, which are looked up once per inflated row, so each later bind
     * skips the findViewById calls.
     */
    public class ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView jobTitle;
        private View divider;

        public ViewHolder(View root) {
            icon = root.findViewById(R.id.iv_icon);
            name = root.findViewById(R.id.tv_name);
            jobTitle = root.findViewById(R.id.tv_jobtitle);
            divider = root.findViewById(R.id.divider_bottom);
        }

    }
}
