/*
 * Member list adapter for the mention picker that shifts its offsets past rows placed ahead of the
 * members and shows each person's work status when there is one. The status block is hidden first
 * on every bind and shown only when the parsed status is valid and has both an emoji and a type.
 */
package com.galvonex.group.at;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.group.abs.AbsSelectGroupMemberAdapter;
import com.galvonex.ui.common.ContactInfoHolder;
import com.galvonex.utils.ExpressionUtilCore;

import java.util.List;

public class AtMemberAdapter extends AbsSelectGroupMemberAdapter {

    public AtMemberAdapter(Context context, List<PersonDetail> positionIndexer) {
        super(context, positionIndexer);
    }

    public AtMemberAdapter(Context context, List<PersonDetail> positionIndexer, List<PersonDetail> select) {
        super(context, positionIndexer, select);
    }

    /**
     * The value is the count of rows placed ahead of the members, and the section offset adds
     * headerCount to it, so 3 robots with one header give 4.
     */
    public void selectPosition(int position) {
        setExcludedCount(position);
        setSectionOffset(position + headerCount);
    }

    @Override
    protected void onBindItem(ViewHolder holder, ContactInfoHolder contactInfoHolder, PersonDetail data, int position, boolean isLast) {
        super.onBindItem(holder, contactInfoHolder, data, position, isLast);
        // Rows are recycled, so the status layout is reset to hidden before checking whether this
        // person has a status.
        contactInfoHolder.getContactStatusLayout().setVisibility(View.GONE);
        if (!TextUtils.isEmpty(data.workStatusJson)) {
            StatusInfo statusInfo = new StatusInfo(data.workStatusJson);
            if (statusInfo.valid() && !TextUtils.isEmpty(statusInfo.getEmoji()) && !TextUtils.isEmpty(statusInfo.getType())) {
                contactInfoHolder.getContactStatusLayout().setVisibility(View.VISIBLE);
                Integer resId = ExpressionUtilCore.getStatusEmojiResId(statusInfo);
                // A null or negative id means there is no emoji drawable; the icon is hidden but
                // the layout stays visible so the status text can still show.
                if (resId == null || resId < 0) {
                    contactInfoHolder.getContactStatusIcon().setVisibility(View.GONE);
                    contactInfoHolder.getContactStatusLayout().setVisibility(View.VISIBLE);
                } else {
                    contactInfoHolder.getContactStatusIcon().setVisibility(View.VISIBLE);
                    contactInfoHolder.getContactStatusIcon().setImageResource(resId);
                }
                if (!TextUtils.isEmpty(statusInfo.getStatus())) {
                    contactInfoHolder.getContactStatusContent().setVisibility(View.VISIBLE);
                    contactInfoHolder.getContactStatusContent().setText(statusInfo.getStatus());
                } else {
                    contactInfoHolder.getContactStatusContent().setVisibility(View.GONE);
                }
            }
        }
    }
}
