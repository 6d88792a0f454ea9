/*
 * Shows GetActionUnderTakerParams.UnderTaker entries as icon-and-name rows, recycling each row's
 * LightAppActionViewHolder through the view tag. setUnderTakers replaces the adapter's own copy of
 * the list, and getView reads the icon and name from that copy by position.
 */
package com.melvenix.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.viewholder.LightAppActionViewHolder;
import com.dornemex.eas.eclite.message.openapi.operation.params.GetActionUnderTakerParams;
import com.ocrm.im.R;

import java.util.ArrayList;
import java.util.List;

public class LightAppActionAdapter extends BaseAdapter {

    private List<GetActionUnderTakerParams.UnderTaker> underTakers = new ArrayList<>();

    /**
     * A null argument leaves the current entries untouched. The method does not notify observers,
     * so the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setUnderTakers(List<GetActionUnderTakerParams.UnderTaker> underTakers) {
        if (underTakers != null) {
            this.underTakers.clear();
            this.underTakers.addAll(underTakers);
        }
    }

    @Override
    public int getCount() {
        return underTakers.size();
    }

    @Override
    public Object getItem(int position) {
        return underTakers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LightAppActionViewHolder holder = null;
        if (convertView == null) {
            // Inflates with the application context and no parent, so layout params declared on
            // the item's root view are not applied.
            convertView = LayoutInflater.from(MelvenixApplication
                    .getContext()).inflate(R.layout.item_img_word,
                    null);
            holder = new LightAppActionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LightAppActionViewHolder) convertView.getTag();
        }
        ImageLoaderUtils.loadAppIcon(MelvenixApplication.getContext(), underTakers.get(position).icon, holder.icon,
                R.drawable.common_img_place_pic,
                R.drawable.common_img_place_pic, true);
        holder.nameText.setText(underTakers.get(position).name);
        return convertView;
    }
}
