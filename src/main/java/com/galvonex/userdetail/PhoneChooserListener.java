/*
 * Handles clicks in a two-item phone dialog: item 0 calls the contact through the presenter, and
 * item 1 dials the default phone number.
 */
package com.galvonex.userdetail;

import android.content.DialogInterface;

import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.commons.IntentUtils;

class PhoneChooserListener implements DialogInterface.OnClickListener {
    DetailBottomPresenter presenter;

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (which == 0) {
            DetailBottomPresenter.callContactFor(presenter);
        } else if (which == 1) {
            //有绑定手机号的时候再打电话
            if (!StringUtils.isBlank( DetailBottomPresenter.getDefaultPhone(presenter))) {
                IntentUtils.dial(DetailBottomPresenter.getActivity(presenter), DetailBottomPresenter.getDefaultPhone(presenter));
            }
        }
    }
}
