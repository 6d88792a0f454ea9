/*
 * Binds a contact row for a user, with the name, a second line built from department and job
 * title, an avatar and a check icon on the right. Selection is kept in an EcoUserSelectHelper, and
 * a tap on the row adds or removes the user there and redraws the icon. The row for the signed-in
 * user, matched by open id, gets a disabled icon and no click listener.
 */
package com.galvonex.ecosystem.ui.common;

import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.biz.ecosystem.R;
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.ecosystem.data.EcoUser;
import com.galvonex.ecosystem.helper.EcoUserSelectHelper;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

public abstract class BaseUserItemDelegate<E extends AbsSpaceItemView> implements ItemViewDelegate<AbsSpaceItemView> {

    /**
     * Set by the constructor, but replaced on every bind by comparing the bound user's open id
     * with the signed-in user's.
     */
    private boolean isSelf;
    private EcoUserSelectHelper selectHelper;

    public BaseUserItemDelegate(boolean isSelf, EcoUserSelectHelper selectHelper) {
        this.isSelf = isSelf;
        this.selectHelper = selectHelper;
    }


    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_cli_contact;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void convert(ViewHolder holder, AbsSpaceItemView itemData, int position) {

        // Cast without a check: the adapter must send only EcoUser items to this delegate.
        EcoUser user = (EcoUser) itemData;

        CommonListItem commonListItem = (CommonListItem) holder.getView(R.id.item_person_selected_cli);
        final ContactInfoHolder contactInfoHolder = commonListItem.getContactInfoHolder();
        contactInfoHolder.setAvatarVisibility(View.VISIBLE);
        contactInfoHolder.setRightIconVisibility(View.VISIBLE);

        // 姓名
        contactInfoHolder.setFirstLineText(user.getName());

        // 组织架构
        if (TextUtils.isEmpty(user.getDepartment()) && TextUtils.isEmpty(user.getJobTitle())) {
            contactInfoHolder.setSecondLineVisibility(View.GONE);
        } else {
            contactInfoHolder.setSecondLineVisibility(View.VISIBLE);
            // Shows whichever of the two values is present, or both joined by a space, so
            // department "Sales" with title "Lead" gives "Sales Lead".
            contactInfoHolder.setSecondLineText(TextUtils.isEmpty(user.getDepartment()) ? user.getJobTitle()
                    : TextUtils.isEmpty(user.getJobTitle()) ? user.getDepartment()
                    : user.getDepartment() + " " + user.getJobTitle());
        }
        // The photo URL is passed through the image loader's size-spec helper with 180 before
        // loading.
        contactInfoHolder.loadAvatar(ImageLoaderUtils.addSpecToUrl(user.getPhotoUrl(), 180));

        if (itemData instanceof EcoUser) {
            isSelf = TextUtils.equals(user.getOpenId(), Me.get().openId);
        }

        if (isSelf) {
            contactInfoHolder.setRightIconResource(R.drawable.common_btn_check_disable);
            // Clearing the listener matters because rows are recycled; without it, a row that last
            // showed another user would keep that user's toggle.
            holder.getConvertView().setOnClickListener(null);
        } else {
            setCheckIcon(contactInfoHolder, selectHelper.isSelected(user.getEcoTagData()));
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read again at click time, so the toggle follows the helper even
                    // if the selection changed after the row was bound.
                    boolean checked = !selectHelper.isSelected(user.getEcoTagData());
                    if (checked) {
                        selectHelper.addUser(user);
                    } else {
                        selectHelper.removeUser(user);
                    }
                    setCheckIcon(contactInfoHolder, checked);
                }
            });
        }

    }

    private void setCheckIcon(ContactInfoHolder contactInfoHolder, boolean checked) {
        contactInfoHolder.setRightIconResource(checked ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
    }

}
