/*
 * Glide target that turns a loaded avatar into a share card. The bitmap is compressed to JPEG and
 * Base64-encoded as the icon. It is then joined with a localized title, the person's name and a
 * share description, and forwarded through ActivityIntentTools. Both person and presenter must be
 * set before loading finishes.
 */
package com.galvonex.userdetail.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.WXUtil;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.ocrm.im.R;

    class FriendPresenter$8 extends SimpleTarget<Bitmap> {
        PersonInfo person;
        FriendPresenter presenter;

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            // When no bitmap arrives, the bundled common_img_people drawable is used, so the card
            // always has an icon.
            Bitmap avatar = resource == null ? BitmapFactory.decodeResource(presenter.context.getResources(), R.drawable.common_img_people) : resource;
            byte[] imageData = WXUtil.compressBitmapToJpeg(avatar, true);
            // The icon goes into the share item as a Base64 string, not as raw bytes.
            String iconString = Base64.encodeToString(imageData);
            String title = presenter.context.getString(R.string.contact_extfriends);
            String desc = person.name;
            String des = presenter.context.getString(R.string.userinfo_extfriend_share);
            // The link carries only the person's id. The person's name goes in as the description
            // and the localized share text as the last argument.
            SendMessageItem item = SendMessageItem.fromWebForShare("gardavex://personinfo?id=" + person.id, title, desc, iconString, des);
            ActivityIntentTools.forwardItem(presenter.context, item, true, false);
        }
    }
