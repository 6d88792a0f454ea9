/*
 * Reads default_emoji/epkgs.json from the app assets once, in the constructor. It parses the JSON
 * with Gson into EmoticonPkgs, sorts the packages, and wraps each one in an AssetsEmotionDataSet.
 * getDataSets then returns the list built there.
 */
package com.melvenix.android.data.datasource;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.dataset.AssetsEmotionDataSet;
import com.melvenix.android.data.dataset.IEmotionDataSet;
import com.melvenix.android.data.entity.EmoticonPkg;
import com.melvenix.android.data.entity.EmoticonPkgs;
import com.dornemex.xuntong.lightapp.runtime.sa.common.io.AssetTool;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AssetsEmotionDataSource implements IEmotionDataSource {
    private List<IEmotionDataSet> emotionDataSets = new ArrayList<>();

    public AssetsEmotionDataSource() {
        String epkgsContent;
        try {
            // If opening or reading the asset throws IOException, the exception is swallowed and
            // the data-set list stays empty.
            InputStream epkgsInputStream = MelvenixApplication.getContext()
                    .getAssets().open("default_emoji" + File.separator + "epkgs.json");
            epkgsContent = new AssetTool(MelvenixApplication.getContext()).readStream(epkgsInputStream,
                    "utf-8");
            EmoticonPkgs epkgs = GsonHelper.getGson().fromJson(epkgsContent, EmoticonPkgs.class);
            // A null parse result, or a result with no package list, also leaves the list empty.
            if (epkgs != null && epkgs.epkgs != null) {
                // Sorts in place using EmoticonPkg's own ordering, so the data sets follow that
                // order.
                Collections.sort(epkgs.epkgs);
                for (EmoticonPkg emotionPkg : epkgs.epkgs) {
                    emotionDataSets.add(new AssetsEmotionDataSet(emotionPkg));
                }
            }
        } catch (IOException e) {
        }
    }

    @Override
    public List<IEmotionDataSet> getDataSets() {
        // Returns the internal list itself, not a copy.
        return emotionDataSets;
    }
}
