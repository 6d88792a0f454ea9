/*
 * Shows medal images in a RecyclerView, loading each one from its URL with the people-avatar
 * loader. It shows at most three medals, however many the list holds. setMedals ignores null and
 * otherwise replaces the list and refreshes every row.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.ocrm.im.R;
import com.galvonex.response.MedalInfo;

import java.util.ArrayList;
import java.util.List;

public class MedalRecycleAdapter extends RecyclerView.Adapter<MedalRecycleAdapter.ViewHolder> {

    private Context context;

    /**
     * Starts empty, so the count is zero before any setMedals call.
     */
    private List<MedalInfo> medals = new ArrayList<>();

    public MedalRecycleAdapter(Context context) {
        this.context = context;
    }

    public void setMedals(List<MedalInfo> medals) {
        // A null list keeps the medals already shown, not clearing them.
        if (medals == null) {
            return;
        }
        this.medals = medals;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MedalInfo medalInfo = medals.get(position);
        ImageLoaderUtils.loadPeopleAvatar(this.context, medalInfo.getUrl(),
                holder.medalImage);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new ViewHolder(inflater.inflate(R.layout.medal_item, parent, false));
    }

    @Override
    public int getItemCount() {

        // Caps the count at three: five medals give 3 rows, two give 2, so only the first three
        // are ever bound.
        return this.medals.size() <= 3 ? this.medals.size() : 3;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView medalImage;

        public ViewHolder(View itemView) {
            super(itemView);
            this.medalImage = itemView.findViewById(R.ViewId.im_medal_item);
        }

    }

}
