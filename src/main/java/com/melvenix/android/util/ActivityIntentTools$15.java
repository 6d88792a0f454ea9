/*
 * On a SpaceUserCheckerUtil result that is not cross-enterprise, builds an Intent for
 * XTUserInfoFragmentNewActivity. It carries the stored person's userId and header plus comPerson's
 * eid. The Intent goes with requestCode to ActivityIntentTools.openPersonDetailPage, and two
 * tracking reports follow. No FoldJumpUtils attempt is made, and a cross-enterprise result opens
 * nothing.
 */
package com.melvenix.android.util;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.utils.SpaceUserCheckerUtil;

class ActivityIntentTools$15 implements SpaceUserCheckerUtil.SpaceH5PersonInfoCallBack {

    PersonDetail person;

    Fragment fragment;
    int requestCode;

    @Override
    public void onResult(boolean isCrossEnterprise, ComUserIds comPerson) {
        if (!isCrossEnterprise) {
            final Intent intent = new Intent();
            intent.setClass(fragment.getContext(), XTUserInfoFragmentNewActivity.class);
            intent.putExtra("userId", person.id);
            intent.putExtra("eid", comPerson.getEid());
            intent.putExtra("header", person);
            ActivityIntentTools.openPersonDetailPage(comPerson, fragment, null, false,intent,requestCode);
            TrackUtil.logReport("contact_personinfo");
            TrackUtil.logReport("contact_total");
        }
    }
}
