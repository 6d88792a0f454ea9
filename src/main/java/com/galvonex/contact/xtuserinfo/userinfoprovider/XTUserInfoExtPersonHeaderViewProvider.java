/*
 * Shows the header row for an external contact in a multitype RecyclerView list.
 * onCreateViewHolder inflates the header layout through data binding, and ViewHolder looks up the
 * photo, name, job title, status and gender views. onBindViewHolder then fills those views from
 * the item's PersonDetail. The avatar gets a badge from a BadgeView that the provider keeps
 * between binds. A tap on the photo builds a one-picture Intent for the full-screen image viewer,
 * using the Context passed to the constructor.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.attosoft.imagechoose.compat.ImageDownloader;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.ImageUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoExtPersonHeaderViewItem;
import com.galvonex.utils.XTUserInfoCommonUtils;

import java.util.ArrayList;

import ru.truba.touchgallery.bean.Picture;

import yzj.multitype.ItemViewProvider;

public class XTUserInfoExtPersonHeaderViewProvider extends
        ItemViewProvider<XTUserInfoExtPersonHeaderViewItem, XTUserInfoExtPersonHeaderViewProvider.ViewHolder> {

    /**
     * Used to create BadgeViews and to start the image viewer; openPhotoViewer casts it to
     * Activity, so it must be an Activity by the time the photo is tapped.
     */
    private Context context;
    public BadgeView badgeView;
    /**
     * Photo view that the cached badgeView was built for, compared by reference and not by
     * equality.
     */
    private View badgeTarget;

    public XTUserInfoExtPersonHeaderViewProvider(Context context) {
        this.context = context;
    }

    /**
     * Looks its views up once at creation, so later binds do not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView;
        TextView nameView;
        ImageView genderView;
        TextView jobTitleView;
        ImageView statusView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_extheader_name);
            jobTitleView = itemView.findViewById(R.id.tv_extheader_jobtitle);
            statusView = itemView.findViewById(R.id.iv_extheader_status);
            genderView = itemView.findViewById(R.id.iv_extheader_gender);
            photoView = itemView.findViewById(R.id.iv_extheader_photo);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                            @NonNull ViewGroup parent) {
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.xt_user_info_extperson_header,
                parent, false);
        return new ViewHolder(binding.getRoot());
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull XTUserInfoExtPersonHeaderViewItem item) {
        PersonDetail personDetail = item.getPersonDetail();
        // With no PersonDetail nothing is bound, so a recycled holder keeps the texts, icons and
        // click listener of the item it showed before.
        if (personDetail != null) {
            //设置头像
            String photoUrl = ImageUtils.getAvatarUrl(personDetail.photoUrl);
            // Loads the avatar URL derived from the stored photo URL, with common_img_people as
            // the placeholder and the person's workStatus passed to the loader.
            ImageLoaderUtils.loadImageLegacy(MelvenixApplication.getContext(), photoUrl, holder.photoView,
                    R.drawable.common_img_people, false, personDetail.workStatus,
                    12, 20, 35);
            // A BadgeView is created against the bound holder's photo view and reused on later
            // binds of that same view. A new holder's photo view gets its own BadgeView.
            if (badgeView == null || badgeTarget != holder.photoView) {
                badgeView = new BadgeView(context, holder.photoView);
                badgeTarget = holder.photoView;
            }
            XTUserInfoCommonUtils.updateAvatarBadge(badgeView, personDetail);

            // A blank name removes the name view (GONE), while a blank job title below uses
            // INVISIBLE, so the title still takes its space in the layout.
            if (!StringUtils.isBlank(personDetail.name)) {
                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText(personDetail.name);
            } else {
                holder.nameView.setVisibility(View.GONE);
            }
            if (!StringUtils.isBlank(personDetail.jobTitle)) {
                holder.jobTitleView.setVisibility(View.VISIBLE);
                holder.jobTitleView.setText(personDetail.jobTitle);
            } else {
                holder.jobTitleView.setVisibility(View.INVISIBLE);
            }
            //是否是互联好友

            if (!personDetail.isExtFriend()) {
                holder.statusView.setBackgroundResource(R.drawable.extfriend_tips_grey);
            } else {
                holder.statusView.setBackgroundResource(R.drawable.contact_tip_wai_label);
            }
            setGenderTip(personDetail.gender, holder);


            // The listener reads item.getPersonDetail() again at tap time. With a non-blank photo
            // URL it opens the original-size avatar; otherwise it opens the placeholder drawable
            // wrapped as a drawable-scheme URI.
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HeaderController.Header header = item.getPersonDetail();
                    if (header != null
                            && !StringUtils.isBlank(header.photoUrl)) {
                        String picUrl = ImageUtils.getOriginalAvatarUrl(header.photoUrl);
                        openPhotoViewer(picUrl);
                    } else {
                        openPhotoViewer(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.common_img_people)));
                    }
                }
            });
        }
    }


    /**
     * Values 0 and 1 both show the male tip and 2 shows the female tip. Any other value changes
     * nothing, so the view keeps the visibility and background of its previous bind.
     */
    private void setGenderTip(int gender, ViewHolder holder) {
        switch (gender) {
            case 0:
            case 1:
                holder.genderView.setVisibility(View.VISIBLE);
                holder.genderView.setBackgroundResource(R.drawable.profile_tip_male);
                break;

            case 2:
                holder.genderView.setVisibility(View.VISIBLE);
                holder.genderView.setBackgroundResource(R.drawable.profile_tip_female);
                break;
        }
    }

    /**
     * Wraps the URL in a one-element Picture list and starts MultiImagesFrameActivity at position
     * 0 with extra buttons and index turned off. The cast to Activity for the transition throws
     * ClassCastException if context is not an Activity.
     */
    private void openPhotoViewer(String original_pic) {
        Picture picture = new Picture();
        picture.original_pic = original_pic;
        picture.contentType = "image/jpg";
        ArrayList<Picture> pics = new ArrayList<Picture>(1);
        pics.add(picture);
        Intent intent = new Intent(context, MultiImagesFrameActivity.class);
        intent.putExtra("click_positon", 0);
        intent.putExtra("pictures", pics);
        intent.putExtra("extra_buttons", false);
        intent.putExtra("extra_index", false);
        intent.putExtra("intent_is_from_userinfo", true);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.head_in, -1);
    }

}
