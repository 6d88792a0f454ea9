package com.galvonex.group.abs;

import android.content.Context;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * Group member list with a check mark on each row and no extras.
 */
public class NormalSelectedGroupMemberAdapter extends AbsSelectGroupMemberAdapter {

    public NormalSelectedGroupMemberAdapter(Context context, List<PersonDetail> datas) {
        super(context, datas);
    }

    public NormalSelectedGroupMemberAdapter(Context context, List<PersonDetail> datas, List<PersonDetail> selectedMembers) {
        super(context, datas, selectedMembers);
    }
}
