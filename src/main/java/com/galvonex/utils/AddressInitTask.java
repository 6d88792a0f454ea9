/*
 * Builds a province, city and county tree from a JSON asset on the background thread, then asks
 * the user through up to three single-choice dialogs on the main thread. doInBackground saves the
 * names to preselect in fields that the pick methods read later, after the background work has
 * finished. Each pick dismisses its dialog and then either opens the next level or calls the
 * callback, so the callback runs once per completed choice. A level with no children ends the
 * chain early. Dismissing a dialog without a choice calls nothing.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galvonex.contact.domain.AddressInfo;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.ui.view.cn.qqtheme.framework.entity.Area;
import com.galvonex.ui.view.cn.qqtheme.framework.entity.City;
import com.galvonex.ui.view.cn.qqtheme.framework.entity.County;
import com.galvonex.ui.view.cn.qqtheme.framework.entity.Province;

import org.json.JSONArray;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the provinces, cities and (unless hidden) counties from the assets and lets the user pick
 * one of each, level after level. execute takes the names to check first: province, city and,
 * optionally, county.
 */
public class AddressInitTask extends AsyncTask<String, Void, ArrayList<Province>> {
    private static final String TAG = "AddressInitTask";

    public interface AddressSelectedCallBack {
        /**
         * @param county null when counties are hidden or the city has none
         */
        void onAddressSelected(Province province, City city, County county);
    }

    private final Activity activity;
    private final boolean hideCounty;
    private final AddressSelectedCallBack callBack;
    private String selectedProvince = "";
    private String selectedCity = "";
    private String selectedCounty = "";

    public AddressInitTask(Activity activity, boolean hideCounty, AddressSelectedCallBack callBack) {
        this.activity = activity;
        this.hideCounty = hideCounty;
        this.callBack = callBack;
    }

    @Override
    protected ArrayList<Province> doInBackground(String... params) {
        // Names not given stay empty, and showChoices then checks no row at that level.
        if (params != null) {
            if (params.length > 0) selectedProvince = params[0];
            if (params.length > 1) selectedCity = params[1];
            if (params.length > 2) selectedCounty = params[2];
        }
        ArrayList<Province> provinces = new ArrayList<>();
        try {
            // Both assets share one shape: each entry's cityInfo list holds its children, cities
            // under a province and counties under a city.
            JSONArray array = new JSONArray(readAsset(hideCounty ? "city_simple.json" : "city_all.json"));
            for (int i = 0; i < array.length(); i++) {
                AddressInfo provinceInfo = new AddressInfo(array.optJSONObject(i));
                Province province = new Province();
                province.setAreaId(provinceInfo.getCode());
                province.setAreaName(provinceInfo.getName());
                for (AddressInfo cityInfo : children(provinceInfo)) {
                    City city = new City();
                    city.setAreaId(cityInfo.getCode());
                    city.setAreaName(cityInfo.getName());
                    for (AddressInfo countyInfo : children(cityInfo)) {
                        County county = new County();
                        county.setAreaId(countyInfo.getCode());
                        county.setAreaName(countyInfo.getName());
                        city.getCounties().add(county);
                    }
                    province.getCities().add(city);
                }
                provinces.add(province);
            }
        } catch (Exception e) {
            // Any read or parse error is only logged; the result keeps the provinces fully built
            // before it, possibly none.
            YZJLog.error(TAG, "load address data: " + e);
        }
        return provinces;
    }

    @Override
    protected void onPostExecute(ArrayList<Province> provinces) {
        // With a finishing activity or nothing loaded, no dialog is shown and the callback is
        // never called.
        if (activity.isFinishing() || provinces.isEmpty()) {
            return;
        }
        pickProvince(provinces);
    }

    private void pickProvince(final List<Province> provinces) {
        showChoices(provinces, selectedProvince, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Province province = provinces.get(which);
                // A province without cities ends the choice here, with null city and county.
                if (province.getCities().isEmpty()) {
                    callBack.onAddressSelected(province, null, null);
                } else {
                    pickCity(province);
                }
            }
        });
    }

    private void pickCity(final Province province) {
        final List<City> cities = province.getCities();
        showChoices(cities, selectedCity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                City city = cities.get(which);
                // Counties are skipped when hidden even if the loaded data has some, and also when
                // the chosen city has none.
                if (hideCounty || city.getCounties().isEmpty()) {
                    callBack.onAddressSelected(province, city, null);
                } else {
                    pickCounty(province, city);
                }
            }
        });
    }

    private void pickCounty(final Province province, final City city) {
        final List<County> counties = city.getCounties();
        showChoices(counties, selectedCounty, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callBack.onAddressSelected(province, city, counties.get(which));
            }
        });
    }

    /**
     * A single-choice list of the areas' names; the area whose name starts with selectedName (or
     * that it starts with, "北京" and "北京市" alike) is checked.
     */
    private void showChoices(List<? extends Area> areas,
                             String selectedName, DialogInterface.OnClickListener listener) {
        String[] names = new String[areas.size()];
        int checked = -1;
        for (int i = 0; i < areas.size(); i++) {
            names[i] = areas.get(i).getAreaName();
            // The check on checked keeps the first match only. A short selectedName matches the
            // first name that begins with it, and -1 leaves every row unchecked.
            if (checked < 0 && !TextUtils.isEmpty(selectedName) && names[i] != null
                    && (names[i].startsWith(selectedName) || selectedName.startsWith(names[i]))) {
                checked = i;
            }
        }
        // The listener's which indexes areas directly, because names was filled in the same order.
        new AlertDialog.Builder(activity).setSingleChoiceItems(names, checked, listener).show();
    }

    private static List<AddressInfo> children(AddressInfo info) {
        // A missing child list counts as empty, so the build loops and the isEmpty checks need no
        // null tests.
        return info.getCityInfo() == null ? new ArrayList<AddressInfo>() : info.getCityInfo();
    }

    private String readAsset(String name) throws Exception {
        StringBuilder text = new StringBuilder();
        // The assets are decoded as UTF-8, and the reader is closed even when reading fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open(name), "utf-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks; one is added back per line, which the JSON parser
                // reads as whitespace.
                text.append(line).append('\n');
            }
        }
        return text.toString();
    }
}
