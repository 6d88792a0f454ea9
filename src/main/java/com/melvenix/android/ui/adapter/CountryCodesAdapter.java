/*
 * Binds country code entries into login list rows, showing each entry's name and code. A
 * first-letter header is shown above the first entry of each letter group. Each row's holder is
 * kept in its view tag and reused when the view is recycled.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.dornemex.eas.eclite.model.CountryCodeBean;
import com.ocrm.im.R;

public class CountryCodesAdapter extends CommonListAdapter<CountryCodeBean> {

    public CountryCodesAdapter(Activity context) {
        super(context, R.layout.act_login_country_code_listitem);
    }

    @Override
    protected void bindView(CountryCodeBean model, View convertView, int position) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        holder.codeView.setText(model.code);
        holder.countryView.setText(model.name);

        // The header starts hidden on every bind. It is shown at position 0, or when the previous
        // entry's firstLetter differs. For example, previous "B" and current "C" shows it, while
        // two "C" entries keep it hidden. A previous entry with a null letter also leaves it
        // hidden.
        holder.firstLetterView.setVisibility(View.GONE);
        holder.firstLetterView.setText(model.firstLetter);
        if (position - 1 < 0) {
            holder.firstLetterView.setVisibility(View.VISIBLE);
        } else {
            CountryCodeBean pre = getItem(position - 1);
            if (pre != null && pre.firstLetter != null && !pre.firstLetter.equals(model.firstLetter)) {
                holder.firstLetterView.setVisibility(View.VISIBLE);
            }
        }
    }

    private class ViewHolder {

        public TextView firstLetterView;
        public TextView countryView;
        public TextView codeView;


        public ViewHolder(View layout) {
            firstLetterView = (TextView) layout.findViewById(R.id.tv_first_letter);
            countryView = (TextView) layout.findViewById(R.id.tv_country);
            codeView = (TextView) layout.findViewById(R.id.tv_code);
        }
    }
}
