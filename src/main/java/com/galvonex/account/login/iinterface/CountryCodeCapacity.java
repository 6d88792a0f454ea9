/*
 * Pairs a country-code presenter with its view. The presenter is initialised with a Context and
 * handed its view, filters by a query or finds a list position for a first letter, takes the
 * chosen bean together with an Activity in selectCountry, and is released in onDestroy. The view
 * gets the full list and filtered results through two separate calls.
 */
package com.galvonex.account.login.iinterface;

import android.app.Activity;
import android.content.Context;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;
import com.dornemex.eas.eclite.model.CountryCodeBean;

import java.util.List;

/**
 * Holds the country-code presenter and view contracts; the view shows the whole list or a search's result.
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
        void setDatas(List<CountryCodeBean> datas);

        void queriedDatas(List<CountryCodeBean> queriedDatas);
    }
}
