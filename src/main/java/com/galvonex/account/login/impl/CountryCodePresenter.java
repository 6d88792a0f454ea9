package com.galvonex.account.login.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.model.CountryCodeBean;
import com.galvonex.account.login.iinterface.CountryCodeCapacity;

import java.util.List;

public class CountryCodePresenter implements CountryCodeCapacity.ICountryCodePresenter {

    private CountryCodeCapacity.ICountryCodeView view;
    private List<CountryCodeBean> countryCodes;

    @Override
    public void init(Context context) {
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void selectCountry(Activity activity, CountryCodeBean bean) {
        if (bean == null)
            return;
        Intent intent = new Intent();
        intent.putExtra("extra_coutry_codes", bean);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void setView(CountryCodeCapacity.ICountryCodeView view) {
        this.view = view;
    }

    @Override
    public int findPositionByLetter(String firstLetter) {
        if ("#".equals(firstLetter))
            return 0;
        if (countryCodes == null)
            return 0;
        for (int index = 0; index < countryCodes.size(); index++) {
            if (countryCodes.get(index).firstLetter.toString().equals(firstLetter))
                return index;
        }
        return -1;
    }

    @Override
    public void filterCountries(String queryCode) {
    }
}
