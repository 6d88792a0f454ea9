/*
 * Shows one organization member per row in a multitype RecyclerView list. onCreateViewHolder
 * inflates the row through data binding, and the holder caches the CommonListItem, its
 * ContactInfoHolder and the divider view. onBindViewHolder then sets every part of that recycled
 * row from the item's PersonDetail and OrgInfo, or blanks the row when there is no person. A row
 * tap records a tracking event through SensorsManager and then passes the item to the listener
 * given to setListener. The context from the constructor is used only to read dimensions and
 * strings.
 */
package com.galvonex.contact.navorg.providers;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.helper.PersonDetailTransformer;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.contact.navorg.items.OrganStructMembersViewItem;
import com.galvonex.ui.common.BaseHolder;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.HashMap;
import java.util.Map;

import yzj.multitype.ItemViewProvider;

/**
 * 描述：组织成员列表provider
 */
public class OrganStructMembersProvider extends ItemViewProvider<OrganStructMembersViewItem, OrganStructMembersProvider.OrganStructMembersViewHolder> {

    private onMembersItemClickedListener listener;
    private Context context;

    public OrganStructMembersProvider(Context context) {
        this.context = context;
    }

    @Override
    protected void onBindViewHolder(@NonNull OrganStructMembersViewHolder holder, @NonNull final OrganStructMembersViewItem item) {
        // Every visibility, text and icon is set again on each bind because holders are recycled,
        // and any view left untouched would keep what an earlier row put there.
        holder.commonListItem.setVisibility(View.VISIBLE);
        holder.contactInfoHolder.setAvatarViewVisibility(View.VISIBLE);
        // The size is read in pixels from common_font_fs3 on each bind.
        holder.contactInfoHolder.setFirstLineTextSize(0, context.getResources().getDimensionPixelSize(R.dimen.common_font_fs3));
        holder.contactInfoHolder.setRightBtnVisibility(View.GONE);
        PersonDetail pd = item.getPersonDetail();
        OrgInfo orgInfo = item.getOrgInfo();
        // Writes this org's flag name and id into the PersonDetail the item returns, so anything
        // that reads pd later in this bind sees the flag of the org the row belongs to.
        if (orgInfo != null && pd != null) {
            pd.orgFlagName = orgInfo.orgFlagName;
            pd.orgFlagId = orgInfo.orgFlagId;
        }

        // The org flag text is hidden in this list whether or not a flag was copied above.
        holder.contactInfoHolder.getOrgFlagText().setVisibility(View.GONE);

        if (pd != null) {

            holder.contactInfoHolder.setRightArrowVisibility(View.GONE);

            // The badge size is the 45dp dimension converted to pixels and truncated to an int.
            holder.contactInfoHolder.updateBadge(holder.contactInfoHolder.badgeView, pd, (int) context.getResources().getDimension(R.dimen.dimen_45_dp));

            String name = pd.getDisplayName();
            holder.contactInfoHolder.setFirstLineTextOrEmpty(name);

            String photoUrl = PersonDetailTransformer.getPersonAvatar(pd);

            // Only a manager value of exactly 1 shows the manager marker; any other value hides
            // it.
            holder.contactInfoHolder.setManagerVisible(pd.manager == 1);

            if (orgInfo != null) {
                holder.contactInfoHolder.setPartTimeVisible(orgInfo.isParttimeJob());
                // With no job title, the second line shows the navorg_list_undefing text only when
                // the person's name is not blank. For example, job "" with name "Li" shows that
                // text, while job "" with name "  " hides the line.
                if (TextUtils.isEmpty(orgInfo.job)) {
                    holder.contactInfoHolder.setSecondLineVisibility(View.VISIBLE);
                    if (!StringUtils.isBlank(pd.name)) {
                        holder.contactInfoHolder.setSecondLineTextOrEmpty(context.getResources().getString(R.string.navorg_list_undefing));
                    } else {
                        holder.contactInfoHolder.setSecondLineVisibility(View.GONE);
                    }
                } else {
                    holder.contactInfoHolder.setSecondLineVisibility(View.VISIBLE);
                    holder.contactInfoHolder.setSecondLineTextOrEmpty(orgInfo.job);
                }
            } else {
                // Without an OrgInfo there is no job or part-time data, so both the part-time
                // marker and the second line are hidden.
                holder.contactInfoHolder.setPartTimeVisible(false);
                holder.contactInfoHolder.setSecondLineVisibility(View.GONE);
            }

            holder.contactInfoHolder.loadAvatarOrDefault(photoUrl, pd.workStatus);

            // The drawables are cleared when the person is not on a PC, so a recycled row does not
            // keep the icon from an earlier person.
            if (pd.pcOnline) {
                holder.contactInfoHolder.setFirstLineEndIcon(R.drawable.icon_pc_online);
            } else {
                holder.contactInfoHolder.clearFirstLineDrawables();
            }

        } else {

            // With no PersonDetail the row is reset to a blank entry: no badge, empty name, no end
            // icon, no markers and the default avatar.
            holder.contactInfoHolder.setRightArrowVisibility(View.GONE);

            // This branch sizes the badge with app_main_item_head_height, not the 45dp used for a
            // person.
            BaseHolder.setLeaveBadge(holder.contactInfoHolder.badgeView, false, (int) context.getResources().getDimension(R.dimen
                    .app_main_item_head_height));

            holder.contactInfoHolder.setSecondLineVisibility(View.GONE);

            holder.contactInfoHolder.setFirstLineTextOrEmpty("");
            holder.contactInfoHolder.clearFirstLineDrawables();

            holder.contactInfoHolder.setManagerVisible(false);
            holder.contactInfoHolder.setPartTimeVisible(false);

            holder.contactInfoHolder.loadAvatarOrDefault(null, "");
        }
        // The check icon is made visible before the switch so that a row hidden on an earlier bind
        // shows again for SELECT, UN_SELECT and DISABLE; GONE and any other status hide it again.
        holder.getContactInfoHolder().setLeftCheckIconVisibility(View.VISIBLE);

        switch (item.getCheckStatus()) {
            case SELECT:
                holder.getContactInfoHolder().setLeftCheckIconResource(R.drawable.common_select_check);
                break;

            case UN_SELECT:
                holder.getContactInfoHolder().setLeftCheckIconResource(R.drawable.common_select_uncheck);
                break;

            case DISABLE:
                holder.getContactInfoHolder().setLeftCheckIconResource(R.drawable.common_btn_check_disable);
                break;

            case GONE:
                holder.getContactInfoHolder().setLeftCheckIconVisibility(View.GONE);
                break;

            default:
                holder.getContactInfoHolder().setLeftCheckIconVisibility(View.GONE);
                break;
        }

        if (item.isShowDivider()) {
            holder.getDividerView().setVisibility(View.VISIBLE);
        } else {
            holder.getDividerView().setVisibility(View.GONE);
        }
        //item点击事件
        holder.getCommonListItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap first closes the "contactsClick" timer, passing the click type string and
                // the current SensorsManager.eventCount. It then calls the listener directly, so
                // setListener must have been called before any row can be tapped. The click
                // handler is replaced on every bind, so it always reports the item bound most
                // recently.
                Map<String, Object> param = new HashMap<>();
                param.put("organiza_click_type", context.getString(R.string.sensors_contact_org));
                param.put("organiza_click_step", SensorsManager.eventCount);
                SensorsManager.trackTimerEnd2("contactsClick", param);
                listener.onMemberClicked(item);
            }
        });
    }

    @NonNull
    @Override
    protected OrganStructMembersViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // The view is inflated unattached, because the RecyclerView attaches it to the parent
        // itself.
        ViewDataBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.v8_nav_org_normal_list_item, viewGroup, false);
        View view = binding.getRoot();
        return new OrganStructMembersViewHolder(view);
    }

    /**
     * Item holder
     */
    public class OrganStructMembersViewHolder extends RecyclerView.ViewHolder {

        private CommonListItem commonListItem;

        private ContactInfoHolder contactInfoHolder;

        private View dividerView;

        public OrganStructMembersViewHolder(View itemView) {
            super(itemView);

            // The ContactInfoHolder is taken from the CommonListItem, so the layout must contain
            // common_list_item.
            commonListItem = itemView.findViewById(R.id.common_list_item);

            contactInfoHolder = commonListItem.getContactInfoHolder();

            dividerView = itemView.findViewById(R.id.common_item_withavatar_diverline);
            // The divider starts visible; each bind then shows or hides it according to
            // item.isShowDivider().
            dividerView.setVisibility(View.VISIBLE);
        }

        public CommonListItem getCommonListItem() {
            return commonListItem;
        }

        public ContactInfoHolder getContactInfoHolder() {
            return contactInfoHolder;
        }

        public View getDividerView() {
            return dividerView;
        }
    }

    /**
     * Callback that receives the member item of the row that was tapped.
     */
    public interface onMembersItemClickedListener {
        void onMemberClicked(OrganStructMembersViewItem item);
    }

    /**
     * item点击事件
     *
     * @param listener
     */
    public void setListener(onMembersItemClickedListener listener) {
        // Holds a single listener; a later call replaces the earlier one.
        this.listener = listener;
    }
}
