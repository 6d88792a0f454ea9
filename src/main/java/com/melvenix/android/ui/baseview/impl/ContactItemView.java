package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.CompanyContactUser;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.baseview.BaseViewTemplate;
import com.ocrm.im.R;

/**
 * Template item bound to CompanyContactUser data with ContactItemHolder: a member's avatar and
 * name (act_find_company_item_user_item).
 */
public class ContactItemView extends BaseViewTemplate<CompanyContactUser,ContactItemHolder> {
    private final ImageView avatar;
    private final TextView name;

    private ContactItemView(View view) {
        itemView = view;
        avatar = view.findViewById(R.id.find_company_user_item_avatar);
        name = view.findViewById(R.id.find_company_user_item_name);
    }

    /**
     * The template of a row view, made on first use and kept in the view's tag, so a reused row
     * keeps its template.
     */
    public static ContactItemView from(View view) {
        Object tag = view.getTag();
        if (tag instanceof ContactItemView) {
            return (ContactItemView) tag;
        }
        ContactItemView item = new ContactItemView(view);
        view.setTag(item);
        return item;
    }

    public void bind(int position, CompanyContactUser user) {
        ImageLoaderUtils.loadPeopleAvatar(itemView.getContext(), user.photoUrl, avatar);
        name.setText(user.name);
    }
}
