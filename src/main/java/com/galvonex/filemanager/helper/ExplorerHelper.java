/*
 * Static helpers for the file explorer: one decides whether a path may be opened, two manage lists
 * of file rows (clearing selection flags, turning a keyed map of rows into a sorted file list),
 * and one launches the storage picker screen and hands its result to a callback. They share no
 * state; each call works only on its arguments and constants.
 */
package com.galvonex.filemanager.helper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.filemanager.FEConst;
import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.YzjFile;
import com.galvonex.filemanager.bean.YzjFileData;
import com.galvonex.filemanager.bussiness.OnFileOpCallback;
import com.galvonex.framework.router.CommonRouteCallback;
import com.galvonex.framework.router.CommonRouter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExplorerHelper {
    private ExplorerHelper() {
    }

    public static boolean isOpenablePath(String path, int openMode) {
        // Paths in YZJ_OWN mode are never openable here, whatever their location.
        if (TextUtils.isEmpty(path)
                || openMode == OpenMode.YZJ_OWN.getValue())
            return false;
        File file = new File(path);
        String rootPath = FEConst.ROOT_PATH;
        // Requires a parent component and a path strictly inside ROOT_PATH; ROOT_PATH itself fails
        // the length test.
        return file.getParentFile() != null && path.startsWith(rootPath) &&
                path.length() > rootPath.length();
    }

    public static void clearSelection(List<YzjFileData> yzjFileDataList) {
        if (AndroidUtils.isCollectionEmpty(yzjFileDataList))
            return;
        for (YzjFileData data : yzjFileDataList) {
            data.setSelected(false);
        }
    }

    public static ArrayList<YzjFile> toFileList(HashMap<String, YzjFileData> dataList) {
        // Null or empty input yields null rather than an empty list, so callers must null-check
        // the result.
        ArrayList<YzjFile> fileList = null;
        if (dataList != null && dataList.size() > 0) {
            fileList = new ArrayList<>();
            for (Map.Entry<String, YzjFileData> entry : dataList.entrySet()) {
                fileList.add(entry.getValue().getFile());
            }
        }
        if (!AndroidUtils.isCollectionEmpty(fileList)) {
            // Order comes from YzjFile's own comparison, not from the map's key order.
            Collections.sort(fileList);
        }
        return fileList;
    }


    public static void pickStorageFiles(Context context, FEConfig config, final OnFileOpCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_fe_config", config);
        CommonRouter.route(context, "gardavex://storage/select")
                .withExtras(bundle).navigate(new CommonRouteCallback<List<YzjFile>>() {
            @Override
            public void onRouteResult(boolean success, List<YzjFile> data) {
                // A failed route is dropped; the callback hears only about success.
                if (success) {
                    callback.onFilesSelected(data);
                }
            }
        });
    }
}
