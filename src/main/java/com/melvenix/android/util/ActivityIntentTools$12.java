/*
 * Handles a SpaceUserCheckerUtil result for the stored person. When the person is not
 * cross-enterprise it opens the detail page and passes the isLinkSpaceGroup flag along; otherwise
 * it does nothing. XTUserInfoFragmentNewFragment is offered to FoldJumpUtils first. Only if that
 * returns false is the Intent started through fragment.startActivityForResult with requestCode, so
 * the result comes back to that Fragment. Both tracking reports are sent whichever path opens the
 * page.
 */
package com.melvenix.android.util;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.func.fold.bean.FoldJumpBean;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewFragment;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.utils.SpaceUserCheckerUtil;

class ActivityIntentTools$12 implements SpaceUserCheckerUtil.SpaceH5PersonInfoCallBack {

    PersonDetail person;

    Fragment fragment;
    int requestCode;
    boolean isLinkSpaceGroup;

    @Override
    public void onResult(boolean isCrossEnterprise, ComUserIds comPerson) {
        if (!isCrossEnterprise) {
            final Intent intent = new Intent();
            intent.setClass(fragment.getActivity(), XTUserInfoFragmentNewActivity.class);
            intent.putExtra("userId", person.id);
            intent.putExtra("eid", comPerson.getEid());
            intent.putExtra("header", person);
            intent.putExtra("isLinkSpaceGroup", isLinkSpaceGroup);
            // The fold Bundle is filled key by key rather than copied from the Intent, so any
            // extra added for one path must also be added to the other.
            final Bundle bundle = new Bundle();
            bundle.putString("userId", person.id);
            bundle.putSerializable("header", person);
            bundle.putBoolean("isLinkSpaceGroup", isLinkSpaceGroup);
            if (!FoldJumpUtils.startAFoldActivity(fragment.getActivity(), bundle,
                    new FoldJumpBean(XTUserInfoFragmentNewFragment.class, XTUserInfoFragmentNewFragment.class.getSimpleName())
                            .setFoldTag(FoldJumpUtils.getActivityFoldTag(fragment.getActivity())))) {
                fragment.startActivityForResult(intent, requestCode);
            }
            TrackUtil.logReport("contact_personinfo");
            TrackUtil.logReport("contact_total");
        }
    }
}
