/*
 * A RecyclerView adapter for the app cards inside a normal category row, showing each app's name,
 * its FProfile text and its logo. The parent adapter supplies the list and a tap listener, and
 * each tap reports the card's index with its model.
 */
package com.melvenix.android.ui.adapter.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.ocrm.im.R;
import com.galvonex.ui.viewHolder.app.AppCategoryNormalItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AppCategoryNormalItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface IListener {

        void onAppClick(int position, PortalModel model);

    }

    /**
     * Holds the list passed to setItems; a null list yields zero items.
     */
    private List<PortalModel> items = new ArrayList<>();

    private IListener listener;

    public void setItems(List<PortalModel> items) {
        this.items = items;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppCategoryNormalItemViewHolder) {
            AppCategoryNormalItemViewHolder appCategoryNormalItemViewHolder = (AppCategoryNormalItemViewHolder) holder;
            // The position is an index into the list given to setItems, which the parent caps at
            // 10.
            final PortalModel portalModel = items.get(position);
            appCategoryNormalItemViewHolder.name.setText(portalModel.getAppName());
            // FProfile is shown as plain text here, unlike the experience adapter, which parses it
            // as HTML.
            appCategoryNormalItemViewHolder.detail.setText(portalModel.FProfile);
            ImageLoaderUtils.loadImageNoFade(MelvenixApplication.getContext(), portalModel.getAppLogo(), appCategoryNormalItemViewHolder.logo, R.drawable.app_img_app_normal);
            appCategoryNormalItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the position captured at bind time, together with its model.
                        listener.onAppClick(position, portalModel);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the application context but against parent, with attachToRoot false, so
        // the row's layout parameters come from the RecyclerView.
        View view = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.app_center_normal_sort_item, parent, false);
        return new AppCategoryNormalItemViewHolder(view);
    }
}
