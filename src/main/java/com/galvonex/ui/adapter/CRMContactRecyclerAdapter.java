/*
 * Shows CRM contacts as rows with a company line, a responsible-person line, and a right-side
 * button or layout chosen by status. One footer view can be added as the last row. getItemCount
 * and getItemViewType both depend on whether footerView is set, so the footer is type 1 at index
 * contacts.size(). onCreateViewHolder wraps that view as is, and onBindViewHolder skips it. Row
 * and button clicks report the bound position through OnClickListenerCallback.
 */
package com.galvonex.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.AndroidUtils;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.domain.CRMContactBean;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.List;

public class CRMContactRecyclerAdapter extends RecyclerView.Adapter<CRMContactRecyclerAdapter.ViewHolder> {
    /**
     * The caller's list is held as given, not copied, so changes to it show only after the caller
     * notifies this adapter.
     */
    private List<CRMContactBean> contacts;
    private OnClickListenerCallback callback;
    private View footerView;

    public CRMContactRecyclerAdapter(List<CRMContactBean> contacts, OnClickListenerCallback callback) {
        this.contacts = contacts;
        this.callback = callback;
    }

    /**
     * Only one footer is held, and a later call replaces it in its row. The count already includes
     * the footer here, so with 5 contacts the insert (or the change) is at 5.
     */
    public void addFooterView(View footerView) {
        boolean replacing = this.footerView != null;
        this.footerView = footerView;
        if (replacing) {
            notifyItemChanged(getItemCount() - 1);
        } else {
            notifyItemInserted(getItemCount() - 1);
        }
    }

    @Override
    public int getItemCount() {
        // 使用footer,总是显示列表底部
        if (footerView != null) {
            // With 5 contacts and a footer the count is 6 and the footer sits at index 5.
            return contacts.size() + 1;
        }
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The footer row has no contact behind it and no contactInfoHolder, so binding stops here.
        if (getItemViewType(position) == 1) {
            return;
        }
        final CRMContactBean contactInfo = contacts.get(position);

        holder.contactInfoHolder.setFirstLineText(contactInfo.companyName);
        holder.contactInfoHolder.setSecondLineText(String.format(AndroidUtils.getStringRes(R.string.responsible_name),
                contactInfo.responsiblePersonName));

        // Status 2 shows an enabled apply_focus button, and status 3 shows a disabled apply_wait
        // button on a transparent background. Any other value hides the button and shows the right
        // layout instead. Each branch sets both visibilities, so a recycled row never keeps the
        // state of the contact it showed before.
        switch (contactInfo.status) {
            case 2:
                holder.contactInfoHolder.setRightLayoutVisibility(View.GONE);
                // 显示
                holder.contactInfoHolder.setRightBtnVisibility(View.VISIBLE);
                holder.contactInfoHolder.setRightBtnText(AndroidUtils.getStringRes(R.string.apply_focus));
                holder.contactInfoHolder.setRightBtnEnabled(true);
                holder.contactInfoHolder.setRightBtnClickable(true);
                holder.contactInfoHolder.setRightBtnTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_withe));
                holder.contactInfoHolder.setRightBtnBackground(R.drawable.v10_btn2_selector);
                break;
            case 3:
                holder.contactInfoHolder.setRightLayoutVisibility(View.GONE);
                // 显示
                holder.contactInfoHolder.setRightBtnVisibility(View.VISIBLE);
                holder.contactInfoHolder.setRightBtnText(AndroidUtils.getStringRes(R.string.apply_wait));
                holder.contactInfoHolder.setRightBtnEnabled(false);
                holder.contactInfoHolder.setRightBtnClickable(false);
                holder.contactInfoHolder.setRightBtnTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_3));
                holder.contactInfoHolder.setRightBtnBackground(R.drawable.transparent_background);
                break;
            default:
                holder.contactInfoHolder.setRightBtnVisibility(View.GONE);
                holder.contactInfoHolder.setRightLayoutVisibility(View.VISIBLE);
                break;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index passed is the position given to this bind, which for contact rows is
                // the index into contacts.
                callback.onItemClick(position);
            }
        });

        holder.contactInfoHolder.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemButtonClick(position);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer is not inflated; the view handed to addFooterView is wrapped directly.
        if (viewType == 1) {
            return new ViewHolder(footerView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.crm_contact_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row is the footer, and only when one was added. For example, with 5
        // contacts plus a footer, position 5 gives 1 and positions 0 to 4 give 0.
        if (footerView != null && position == getItemCount() - 1) {
            return 1;
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ContactInfoHolder contactInfoHolder;

        public ViewHolder(View view) {
            super(view);
            // For the footer the lookup is skipped and contactInfoHolder stays null;
            // onBindViewHolder never reaches it for type 1.
            if (view == footerView) {
                return;
            }
            CommonListItem contactView = view.findViewById(R.ViewId.common_list_item);
            contactInfoHolder = contactView.getContactInfoHolder();
        }
    }

    /**
     * A click on a whole row goes to onItemClick, and a click on the row's right button goes to
     * onItemButtonClick, both with the row position.
     */
    public interface OnClickListenerCallback {
        void onItemClick(int position);

        void onItemButtonClick(int position);
    }
}
