package com.melvenix.android.dao;

import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.galvonex.json.GsonUtils;
import com.galvonex.utils.YZJFileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The ads stored on this device (the "<module>_ads.json" files that AdsManager keeps), read by
 * location.
 */
public class XTCommonAdsCacheHelper {

    private static final XTCommonAdsCacheHelper INSTANCE = new XTCommonAdsCacheHelper();

    public static XTCommonAdsCacheHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The stored ad lists of the location, empty when none is stored. With withoutClosed, ads the
     * user closed for good (recorded in CommonAdPrefs under their key) are left out.
     */
    public List<CommonAdList> loadAds(String location, boolean withoutClosed) throws Exception {
        List<CommonAdList> lists = new ArrayList<>();
        File file = new File(YZJFileUtils.getAdsPath(), location + "_ads.json");
        if (!file.exists()) {
            return lists;
        }
        CommonAdList list = GsonUtils.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), CommonAdList.class);
        if (list == null) {
            return lists;
        }
        if (withoutClosed && list.ads != null) {
            for (Iterator<CommonAd> it = list.ads.iterator(); it.hasNext(); ) {
                CommonAd ad = it.next();
                if (ad.key != null && CommonAdPrefs.getBoolean(ad.key)) {
                    it.remove();
                }
            }
        }
        lists.add(list);
        return lists;
    }

    /**
     * All stored ad lists of the location, closed ones included; empty when none is stored or
     * the file cannot be read.
     */
    public List<CommonAdList> queryByLocation(String location) {
        try {
            return loadAds(location, false);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
