/*
 * A RecyclerView adapter that draws app experience cards, each showing a name, an HTML-formatted
 * introduction and a logo. The logo comes from a bundled drawable when the model names one, or is
 * otherwise loaded from the model's logo address.
 */
package com.melvenix.android.ui.adapter.app;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.viewholder.app.AppExperienceViewHolder;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.ocrm.im.R;

import java.util.ArrayList;
import java.util.List;

public class AppExperienceRedPacketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PortalModel> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        // A null list is treated as having no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The model is read before the holder type check, so the position must be valid for items
        // even if the holder is of another type.
        final PortalModel portalModel = items.get(position);
        if (holder instanceof AppExperienceViewHolder) {
            AppExperienceViewHolder appExperienceViewHolder = (AppExperienceViewHolder) holder;
            appExperienceViewHolder.appName.setText(portalModel.getAppName());
            // FProfile is parsed as HTML, so tags in the text become styled spans and not literal
            // markup.
            appExperienceViewHolder.appIntro.setText(Html.fromHtml(portalModel.FProfile));
            // A default drawable id takes priority over the remote logo. It is stored as a string
            // and parsed as an int resource id, so a value that is not a number throws
            // NumberFormatException during binding.
            if (portalModel.getDefaultDrawableId() != null) {
                appExperienceViewHolder.appLogo.setImageResource(Integer.parseInt(portalModel.getDefaultDrawableId()));
            } else {
                // Without a bundled drawable, the logo is loaded from getAppLogo, with
                // app_img_app_normal as the placeholder.
                ImageLoaderUtils.loadImageNoFade(EContactApplication.getInstance(),
                        portalModel.getAppLogo(), appExperienceViewHolder.appLogo, R.drawable.app_img_app_normal);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.app_experience_list_item, parent, false);
        return new AppExperienceViewHolder(view);
    }
}
