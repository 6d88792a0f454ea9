/*
 * On a dialog button click, has the fragment's presenter make the stored contact's networkId the
 * common team; contact and outer must be set beforehand.
 */
package com.melvenix.android.ui.fragment;

import android.view.View;

import com.melvenix.android.domain.CompanyContact;
import com.galvonex.utils.dialog.MyDialogBase;

class MyCompanyFragment$8$2 implements MyDialogBase.onBtnClickListener {
   CompanyContact contact;
   MyCompanyFragment$8 outer;

   @Override
   public void onBtnClick(View view) {
      MyCompanyFragment.getPresenter(this.outer.fragment).setCommonTeam(this.contact.networkId);
   }
}
