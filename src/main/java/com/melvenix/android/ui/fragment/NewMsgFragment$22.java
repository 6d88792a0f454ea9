/*
 * Dialog button listener that opens the theme-change screen, using the owning fragment's activity,
 * when the button is clicked.
 */
package com.melvenix.android.ui.fragment;

import android.view.View;

import com.melvenix.android.ui.activity.ChangeThemeActivity;
import com.galvonex.utils.dialog.MyDialogBase;

class NewMsgFragment$22
  implements MyDialogBase.onBtnClickListener
{
  NewMsgFragment fragment;

  @Override
  public void onBtnClick(View view)
  {
    ChangeThemeActivity.start(this.fragment.getActivity());
  }
}
