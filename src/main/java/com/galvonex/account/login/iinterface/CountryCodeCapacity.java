package com.galvonex.account.login.iinterface;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;

/**
 * Holds the country-code presenter and view contracts; both add nothing to their base types.
 */
public class CountryCodeCapacity {

    public interface ICountryCodePresenter extends BasePresenter {

    }

    public interface ICountryCodeView extends BaseView<BasePresenter> {

    }
}
