/*
 * Handles a tap on a contact row's input field. A writable contact either opens the options screen
 * for request code 8 or opens the presenter's lunar date picker through its static accessors. A
 * read-only contact gets a confirmation dialog saying the value cannot be changed. The presenter
 * fills the fields before registering the listener.
 */
package com.galvonex.userdetail.presenter;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.account.login.LoginContact;
import com.galvonex.userdetail.ui.UserOptionsActivity;
import com.galvonex.utils.dialog.DialogFactory;

class SetProfilePresenter$4 implements View.OnClickListener {
   /**
    * onClick dereferences contact and presenter without null checks, so all four fields have to be
    * assigned before the view can be tapped.
    */
   LoginContact contact;
   TextView valueView;
   EditText inputView;
   SetProfilePresenter presenter;

   @Override
   public void onClick(View v) {
      if (contact.isWritable()) {
         if(contact.isJumpToUserOptions()){
            // Request code 8 is matched by case 8 in the presenter's onActivityResult, which
            // copies the returned contact's value onto the matching row.
            Intent intent = new Intent(SetProfilePresenter.getActivity(presenter), UserOptionsActivity.class);
            intent.putExtra("current_contact",contact);
            SetProfilePresenter.getActivity(presenter).startActivityForResult(intent,8);
         }else if(contact.isTimeFiled()){
            SetProfilePresenter.pickLunarDate(presenter, contact, valueView, inputView);
         }
      } else {
         DialogFactory.createActivityConfirmDialog(SetProfilePresenter.getActivity(presenter),
                 null,
                 FlutterMultiLangModel.getFormattedText("not_support_change", null),
                 FlutterMultiLangModel.getFormattedText("confirm", null),
                 null);
      }
   }
}
