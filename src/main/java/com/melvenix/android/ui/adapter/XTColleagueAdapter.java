/*
 * Binds colleagues to contact rows that can show an alphabet section header, a manager mark, a job
 * title line and extra person badges. getView reuses a row's PersonDetailHolder and sets its
 * background from the transparency setting; bindPerson then fills the row. The flags showAlphabet,
 * showCheck, showDivider and useTransparentBackground, and the optional jobTitles map, shape every
 * row the same way.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;

import java.util.HashMap;
import java.util.List;

public class XTColleagueAdapter extends BaseAdapter {
    private Context context;

    private List<PersonDetail> people;

    private boolean showAlphabet;// 是否显示首字母

    private boolean showCheck;

    private boolean showDivider;
    private boolean useTransparentBackground;

    /**
     * Keyed by PersonDetail.id; null means no overrides, and the map is read only in bindPerson.
     */
    private HashMap<String, String> jobTitles;

    @Override
    public int getCount() {
        return people != null ? people.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return people != null ? people.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonDetail p = people.get(position);
        PersonDetailHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.colleague_list_item, null);
            holder = new PersonDetailHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PersonDetailHolder) convertView.getTag();
        }
        // Set on every bind, so a change to useTransparentBackground takes effect once the list
        // rebinds.
        if (useTransparentBackground) {
            holder.memberHolder.contactInfoHolder.setRootBackgroundResource(context.getResources().getColor(R.color.transparent));
        } else {
            holder.memberHolder.contactInfoHolder.setRootBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.selector_listview_item));
        }

        bindPerson(holder, p, position);

        return convertView;
    }

    private void bindPerson(PersonDetailHolder holder, PersonDetail p, int position) {
        String name = p.name;
        String title;
        // a custom job title overrides the person's own one
        if (jobTitles != null) {
            title = jobTitles.get(p.id);
            if (TextUtils.isEmpty(title)) {
                title = p.jobTitle;
            }
        } else {
            title = p.jobTitle;
        }
        String photoUrl = ImageLoaderUtils.addSpecToUrl(p.photoUrl, 180);
        holder.memberHolder.contactInfoHolder.loadAvatarOrDefault(photoUrl, p.workStatus);
        // showCheck only sets the initial second-line visibility; an unusable title further down
        // hides the line regardless.
        if (showCheck) {
            holder.memberHolder.contactInfoHolder.setSecondLineVisibility(View.VISIBLE);
        } else {
            holder.memberHolder.contactInfoHolder.setSecondLineVisibility(View.GONE);
        }
        // manager must equal exactly 1 to show the mark; any other value hides it.
        if (p.manager == 1) {
            holder.memberHolder.contactInfoHolder.setManagerVisibility(View.VISIBLE);
        } else {
            holder.memberHolder.contactInfoHolder.setManagerVisibility(View.GONE);
        }

        // The header shows for position 0 and for people flagged isFirstAlphabet, a flag that
        // comes from the data and is not computed here. When showAlphabet is false, the header
        // views are left as inflated or as a recycled row had them.
        if (showAlphabet) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(p.stort);
            // For rows after the first, the branch just below overrides this.
            holder.titleLayout.setVisibility(View.VISIBLE);
            if (position == 0) {
                holder.titleLayout.setVisibility(View.VISIBLE);
            } else {
                holder.titleLayout.setVisibility(p.isFirstAlphabet ? View.VISIBLE : View.GONE);
            }
        }
        if (showDivider) {
            holder.memberHolder.contactInfoHolder.setDividingLineVisibility(View.VISIBLE);
        } else {
            holder.memberHolder.contactInfoHolder.setDividingLineVisibility(View.GONE);
        }

        // Blank names and the literal "null" display as empty; all others are trimmed.
        if (StringUtils.isNotBlank(name) && !"null".equals(name)) {
            holder.memberHolder.contactInfoHolder.setFirstLineText(name.trim());
        } else {
            holder.memberHolder.contactInfoHolder.setFirstLineText("");
        }
        // Titles follow the same blank and "null" rule as names.
        if (StringUtils.isNotBlank(title) && !"null".equals(title)) {
            holder.memberHolder.contactInfoHolder.setSecondLineText(title.trim());
        } else {
            holder.memberHolder.contactInfoHolder.setSecondLineText("");
            holder.memberHolder.contactInfoHolder.setSecondLineVisibility(View.GONE);
        }
        // getDimension returns pixels as a float, and the cast truncates it (157.5 becomes 157)
        // before bindPersonExtras receives it.
        holder.memberHolder.contactInfoHolder.bindPersonExtras(holder.memberHolder.contactInfoHolder.contentView, p, (int) context.getResources().getDimension(R.dimen.dimen_45_dp));
    }

    private class PersonDetailHolder {
        LinearLayout titleLayout;
        TextView titleView;
        CommonMemberHolder memberHolder;

        /**
         * Finds the section header views and builds a CommonMemberHolder from the same row; its
         * contactInfoHolder does most of the binding.
         */
        public PersonDetailHolder(View v) {
            titleLayout = (LinearLayout) v.findViewById(R.id.titleLayout);
            titleView = (TextView) v.findViewById(R.id.title);
            memberHolder = new CommonMemberHolder(v);
        }
    }
}
