/*
 * Adapts a list of forward targets into avatar cells, one per entry, loading each photo URL with a
 * people placeholder. The list is stored by reference in the constructor, so the adapter reads
 * whatever that list holds at bind time.
 */
package com.galvonex.im.forward.title;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.ocrm.im.R;
import com.galvonex.im.forward.IForwardData;

import java.util.List;

public class MultiTitleAdapter extends RecyclerView.Adapter<MultiTitleAdapter.ViewHolder> {
    private Context context;
    private List<IForwardData> forwardDataList;

    public MultiTitleAdapter(Context context, List<IForwardData> forwardDataList) {
        this.context = context;
        this.forwardDataList = forwardDataList;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        IForwardData forwardData = forwardDataList.get(position);
        // If the image loader throws IllegalStateException, the placeholder is set directly so the
        // cell still shows an avatar.
        try {
            ImageLoaderUtils.loadImageNoFade(context, forwardData.getPhotoUrl(), holder.iconView, R.drawable.common_img_people);
        }catch (IllegalStateException e){
            holder.iconView.setImageResource(R.drawable.common_img_people);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.forward_multi_title_item, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so onBindViewHolder never indexes into it.
        return forwardDataList == null ? 0 : forwardDataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looks up the icon once per holder so binds reuse it.
            iconView = itemView.findViewById(R.id.forward_image_icon);
        }
    }
}
