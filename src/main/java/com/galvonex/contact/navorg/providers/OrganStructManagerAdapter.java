/*
 * Fills a horizontal strip of people, one avatar and one name per person. On each bind it loads
 * the avatar and status badge, shows the trimmed name or, when the name is empty, the default
 * phone, and toggles the PC-online icon. Tags on the photo and name views remember what was last
 * shown, so a recycled holder with the same data is not reloaded. Tapping the photo area opens
 * that person's profile for a result and sends a tracking event.
 */
package com.galvonex.contact.navorg.providers;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.helper.PersonDetailTransformer;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.utils.XTUserInfoCommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganStructManagerAdapter extends RecyclerView.Adapter<OrganStructManagerAdapter.ViewHolder> {
    /**
     * Reassigned whenever an avatar is loaded, so it holds the badge of the last bound row whose
     * photo changed.
     */
    public BadgeView badgeView;
    Context context;
    List<PersonDetail> persons;

    public OrganStructManagerAdapter(List<PersonDetail> persons, Context context) {
        this.context = context;
        this.persons = persons;
    }

    /**
     * INVISIBLE keeps the icon's space, so names stay aligned whether or not the person is online.
     */
    private void setIconWithVisibility(ImageView imageView, int drawableResourceId, boolean isVisible) {
        Drawable drawable = imageView.getContext().getResources().getDrawable(drawableResourceId);
        imageView.setImageDrawable(drawable);
        imageView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPersons(List<PersonDetail> persons) {
        this.persons = persons;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both a null list and a null entry leave the holder showing whatever it was last bound
        // to.
        if (persons == null) return;
        final PersonDetail person = persons.get(position);
        if (person == null) return;

        String photoUrl = PersonDetailTransformer.getPersonAvatar(person);

        // The URL tag stops reloading on rebinds. For example, a holder tagged with URL A that is
        // bound to A again is skipped, while binding it to URL B reloads the image and the badge.
        // An empty URL leaves the old image in place.
        if (!TextUtils.isEmpty(photoUrl) && !photoUrl.equals(holder.photo.getTag())) {

            ImageLoaderUtils.loadAvatarWithPlaceholder(context,photoUrl,holder.photo,R.drawable.common_img_people);
            badgeView = new BadgeView(context, holder.photo);
            XTUserInfoCommonUtils.updateAvatarBadge(badgeView,person);
            // The same URL is loaded a second time through the legacy loader, which also takes the
            // person's work status.
            ImageLoaderUtils.loadImageLegacy(MelvenixApplication.getContext(),photoUrl, holder.photo, R.drawable.common_img_people,false,
                    person.workStatus, 10, 14, 20);
            holder.photo.setTag(photoUrl);
        }

        // When the name is empty, show the default phone number instead
        holder.personName.setVisibility(View.VISIBLE);
        String userName;
        userName = person.name;
        // The trimmed name is used both as the text and as the tag, so "Ann " and "Ann" count as
        // the same value.
        if (!StringUtils.isEmpty(userName)) {
            userName = userName.trim();
            if (!userName.equals(holder.personName.getTag())) {
                holder.personName.setText(userName);
                holder.personName.setTag(userName);
            }
        } else {
            // A missing phone becomes "", which the tag comparison can handle without a null
            // check.
            String phone = StringUtils.isEmpty(person.defaultPhone) ? "" : person.defaultPhone;
            if (!phone.equals(holder.personName.getTag())) {
                holder.personName.setText(phone);
                holder.personName.setTag(phone);
            }
        }

        setIconWithVisibility(holder.pcOnlineIcon, R.drawable.icon_pc_online, person.pcOnline);
        holder.layoutPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity, so this adapter must be built with an Activity
                // context; 2 is the request code. The tracking call closes the contactsClick timer
                // with a click type and the current SensorsManager.eventCount.
                ActivityIntentTools.openUserInfoForResult((Activity) context, person, 2);
                Map<String, Object> mapParams = new HashMap<>();
                mapParams.put("organiza_click_type", context.getString(R.string.sensors_contact_org));
                mapParams.put("organiza_click_step", SensorsManager.eventCount);
                SensorsManager.trackTimerEnd2("contactsClick", mapParams);
            }
        });
    }

    @Override
    public OrganStructManagerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View rootView = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.xt_nav_org_quick_person_item, parent,
                false).getRoot();
        return new ViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        // Unlike onBindViewHolder, this does not check persons for null.
        return persons.size();
    }

    @Override
    public long getItemId(int i) {
        // IDs equal positions, which is enough for the stable IDs the managers provider turns on.
        return i;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutPhoto;
        TextView personName;
        ImageView photo;
        ImageView pcOnlineIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            layoutPhoto = itemView.findViewById(R.ViewId.Layout_Photo);
            photo = itemView.findViewById(R.ViewId.photo);
            personName = itemView.findViewById(R.ViewId.person_name);
            pcOnlineIcon = itemView.findViewById(R.ViewId.icon_pc_online);
        }

    }
}
