package com.galvonex.account.login.iinterface;

import android.app.Activity;
import android.content.Context;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;
import com.dornemex.eas.eclite.model.CountryCodeBean;

/**
 * Holds the country-code presenter and view contracts; the view adds nothing to its base type.
 */
public class CountryCodeCapacity {

    public interface ICountryCodePresenter extends BasePresenter {
        void init(Context context);

        void onDestroy();

        void selectCountry(Activity activity, CountryCodeBean bean);

        void setView(ICountryCodeView view);

        int findPositionByLetter(String firstLetter);

        void filterCountries(String queryCode);
    }

    public interface ICountryCodeView extends BaseView<BasePresenter> {

    }
}
