package com.galvonex.ui.contract;

import android.app.Activity;

import com.galvonex.ui.iview.ICallFreePhoneView;

/**
 * Presenter that decrypts a protected phone number and offers to dial it.
 */
public interface ICallFreePhonePresenter {
    void setView(ICallFreePhoneView view);

    void setActivity(Activity activity);

    void callFreePhone(String freePhone, boolean isPhone);
}
