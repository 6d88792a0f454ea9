/*
 * Member adapter for the add-manager screen: people reported as managers by the supplied
 * CheckManagerListener get a disabled check icon and a disabled row, while all others are bound as
 * normal selectable rows.
 */
package com.galvonex.group.add_manager;

import android.content.Context;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.group.abs.AbsSelectGroupMemberAdapter;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.List;

public class AddManagerAdapter extends AbsSelectGroupMemberAdapter {

    private CheckManagerListener managerChecker;

    public AddManagerAdapter(Context context, List<PersonDetail> datas,
                             CheckManagerListener managerChecker) {
        super(context, datas);
        this.managerChecker = managerChecker;
    }

    @Override
    protected void onBindItem(ViewHolder holder,
                              ContactInfoHolder infoHolder, PersonDetail item, int position,
                              boolean isIndex) {
        if (managerChecker.isManager(item)) {
            infoHolder.setLeftCheckIconResource(R.drawable.common_btn_check_disable);
            // Row views are reused, so each bind sets the enabled flag explicitly in both
            // branches.
            holder.getConvertView().setEnabled(false);
        } else {
            holder.getConvertView().setEnabled(true);
            // Delegates with isIndex forced to false.
            super.onBindItem(holder, infoHolder, item, position, false);
        }
    }

    public interface CheckManagerListener {
        boolean isManager(PersonDetail personDetail);
    }
}
