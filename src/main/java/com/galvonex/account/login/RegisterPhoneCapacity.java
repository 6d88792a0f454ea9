package com.galvonex.account.login;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;

/**
 * The view contract of the phone registration and password screens that ask for an SMS code.
 */
public class RegisterPhoneCapacity {

    public interface IRegisterView extends BaseView<BasePresenter> {

        /**
         * @param isSuccess whether the SMS code request succeeded
         */
        void onGetSmsCode(boolean isSuccess);
    }
}
