/*
 * Loads the country list from a bundled JSON asset and hands it to the view. Letter lookups, text
 * searches and the final pick then all work on that one in-memory list. setView must come before
 * init, because init and filterCountries call the view directly. init must come before
 * filterCountries, which walks the list without a null check.
 */
package com.galvonex.account.login.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.model.CountryCodeBean;
import com.galvonex.account.login.iinterface.CountryCodeCapacity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryCodePresenter implements CountryCodeCapacity.ICountryCodePresenter {

    private CountryCodeCapacity.ICountryCodeView view;
    /**
     * The full list as loaded by init, or empty if the asset cannot be read; searches never shrink
     * it.
     */
    private List<CountryCodeBean> countryCodes;

    @Override
    public void init(Context context) {
        // The countries, grouped by their index letter, ship as an asset.
        try (Reader reader = new InputStreamReader(context.getAssets().open("country_codes.json"), "UTF-8")) {
            countryCodes = new Gson().fromJson(reader, new TypeToken<List<CountryCodeBean>>() {
            }.getType());
        } catch (IOException e) {
            // An unreadable asset leaves an empty list, so the view still gets a list and letter
            // lookups find nothing.
            countryCodes = new ArrayList<>();
        }
        view.setDatas(countryCodes);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void selectCountry(Activity activity, CountryCodeBean bean) {
        // A null pick is ignored and the activity stays open.
        if (bean == null)
            return;
        Intent intent = new Intent();
        // The caller must read the result under this exact key, spelled as here.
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
        // "#" maps to the top of the list.
        if ("#".equals(firstLetter))
            return 0;
        if (countryCodes == null)
            return 0;
        for (int index = 0; index < countryCodes.size(); index++) {
            // Returns the first entry whose letter matches; for a list [A, A, B], "B" gives 2.
            if (countryCodes.get(index).firstLetter.toString().equals(firstLetter))
                return index;
        }
        // -1 means no entry starts with that letter.
        return -1;
    }

    @Override
    public void filterCountries(String queryCode) {
        // A country is found by a part of its name (any case) or of its code; empty text finds all.
        List<CountryCodeBean> found = new ArrayList<>();
        for (CountryCodeBean bean : countryCodes) {
            // Only the name is lowered; a code match is a case-sensitive substring, so "86"
            // matches any code containing 86.
            if (bean.name.toLowerCase(Locale.ROOT).contains(queryCode.toLowerCase(Locale.ROOT))
                    || bean.code.contains(queryCode)) {
                found.add(bean);
            }
        }
        // Matches go to queriedDatas, leaving the full list intact for later searches.
        view.queriedDatas(found);
    }
}
