/*
 * Handles the result of a SpaceUserCheckerUtil check. For a person who is not cross-enterprise it
 * opens the stored person's detail page; for a cross-enterprise person it does nothing. It first
 * offers XTUserInfoFragmentNewFragment to FoldJumpUtils. Only when that call returns false does it
 * call ActivityIntentTools.openPersonDetailPage with the Intent and requestCode. The two tracking
 * reports are sent whichever of these paths opens the page.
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

class ActivityIntentTools$11 implements SpaceUserCheckerUtil.SpaceH5PersonInfoCallBack {

    PersonDetail person;

    Fragment fragment;
    int requestCode;

    @Override
    public void onResult(boolean isCrossEnterprise, ComUserIds comPerson) {
        if (!isCrossEnterprise) {
            final Intent intent = new Intent();
            intent.setClass(fragment.getActivity(), XTUserInfoFragmentNewActivity.class);
            final Bundle bundle = new Bundle();
            intent.putExtra("userId", person.id);
            intent.putExtra("eid", comPerson.getEid());
            intent.putExtra("header", person);
            // putAll copies the userId, eid and header extras, so the fold fragment gets the same
            // arguments that the Activity Intent carries.
            bundle.putAll(intent.getExtras());

            if (!FoldJumpUtils.startAFoldActivity(fragment.getActivity(), bundle,
                    new FoldJumpBean(XTUserInfoFragmentNewFragment.class, XTUserInfoFragmentNewFragment.class.getSimpleName())
                            .setFoldTag(FoldJumpUtils.getActivityFoldTag(fragment.getActivity())))) {
                ActivityIntentTools.openPersonDetailPage(comPerson, fragment, null, false, intent, requestCode);
            }

            TrackUtil.logReport("contact_personinfo");
            TrackUtil.logReport("contact_total");
        }
    }
}
