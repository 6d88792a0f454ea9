/*
 * Binds a list of PersonDetail entries into a RecyclerView grid, one photo cell per entry, using
 * the same layout for every cell. Entries whose id is "+add" or "-del" get the more and minus
 * icons instead of a photo. Each bind stores the whole person on the cell's layout view as a tag.
 * The click listener reads it back from that tag and passes it to the
 * OnRecyclerViewItemClickListener set through setOnItemClickListener.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;

import java.util.List;

public class ParticipantRecyclerViewAdapter extends RecyclerView.Adapter<ParticipantRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<PersonDetail> participants;
    /**
     * Width of the grid's container in pixels; onBindViewHolder reads it only to work out the
     * spacing.
     */
    private int containerWidth;

    private OnRecyclerViewItemClickListener itemClickListener = null;
    /**
     * Gap between photos, computed by the first bind that finds it still 0 and then kept for all
     * later binds.
     */
    private int spacing = 0;

    public ParticipantRecyclerViewAdapter(Context context, List<PersonDetail> participants) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.participants = participants;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
            this.photoView = (ImageView) itemView.findViewById(R.id.photo);
            this.layoutView = itemView.findViewById(R.id.layout);
        }

        ImageView photoView;
        View layoutView;
    }

    @Override
    public ParticipantRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.v8_fag_xtchat_setting_participant, parent, false);
        ParticipantRecyclerViewAdapter.ViewHolder viewHolder = new ParticipantRecyclerViewAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ParticipantRecyclerViewAdapter.ViewHolder holder, final int position) {
        final PersonDetail personDetail = participants.get(position);
        // A null entry returns at once, so this call sets no tags, image or click listener on the
        // cell.
        if (personDetail == null) {
            return;
        }
        //一行7个
        if (spacing == 0) {
            // Spreads the leftover width over the six gaps between seven photos: a 700 px
            // container with 70 px photos gives (700 - 490) / 6 = 35.
            spacing = (containerWidth - holder.photoView.getWidth() * 7) / (7 - 1);
        }

        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.layoutView.getLayoutParams();
        if (position == 0) {
            params.setMargins(0, params.topMargin, 0, params.bottomMargin);
        } else {
            params.setMargins(0, params.topMargin, 0, params.bottomMargin);
        }

        holder.layoutView.setLayoutParams(params);

        // The photo tag holds only the id, while the layout tag set below holds the whole
        // PersonDetail.
        holder.photoView.setTag(personDetail.id);

        // The icons are resolved through SkinManager, so the drawable of the current skin is used.
        if ("+add".equals(personDetail.id)) {
            holder.photoView.setImageResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.detail_icon_more));
        } else if ("-del".equals(personDetail.id)) {
            holder.photoView.setImageResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.detail_icon_minus));
        } else {
            // Asks the image loader for the 180-sized variant of the photo URL, with a placeholder
            // shown until it loads.
            String photoUrl = ImageLoaderUtils.addSpecToUrl(personDetail.photoUrl, 180);
            ImageLoaderUtils.loadPlaceholderImage(context, photoUrl, holder.photoView);
        }
        holder.layoutView.setTag(personDetail);

        // The listener takes the person from the clicked view's tag rather than the captured
        // personDetail, and does nothing while no item listener is set.
        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, (PersonDetail) v.getTag());
                }
            }
        });
    }



    @Override
    public int getItemCount() {
        // A null list counts as empty, so no cells are created and onBindViewHolder is never
        // reached.
        return participants == null ? 0 : participants.size();
    }

    /**
     * Receives the clicked layout view and the PersonDetail bound to it, including the "+add" and
     * "-del" entries.
     */
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, final PersonDetail personDetail);
    }
}
