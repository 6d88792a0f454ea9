/*
 * Adapter for the member list screen: it hides the left check icon and the right arrow in the
 * extra holder the base adapter passes to onBindExtra, and adds nothing to individual member rows.
 */
package com.galvonex.group.look;

import android.content.Context;
import android.view.View;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.group.abs.AbsGroupMemberAdapter;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.List;

public class LookGroupMemberAdapter extends AbsGroupMemberAdapter {

    public LookGroupMemberAdapter(Context context, List<PersonDetail> datas) {
        super(context, datas);
    }

    @Override
    protected void onBindExtra(ViewHolder holder, ContactInfoHolder extra) {
        extra.setLeftCheckIconVisibility(View.GONE);
        extra.setRightArrowVisibility(View.GONE);

    }

    @Override
    protected void onBindItem(ViewHolder holder, ContactInfoHolder infoHolder, PersonDetail person, int position, boolean isManager) {

    }


}
