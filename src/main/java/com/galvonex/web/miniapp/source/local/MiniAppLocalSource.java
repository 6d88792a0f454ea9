/*
 * Makes sure a bundled mini-app package exists on disk, then always starts a remote load. When the
 * data says the prepackage is updatable, any old file at appDir/appId is deleted and the asset is
 * copied there. The caller's callback gets the result of this local step. The remote load started
 * afterwards goes through the repository singleton with a no-op callback, so its results never
 * reach the caller.
 */
package com.galvonex.web.miniapp.source.local;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.common.util.FileIOUtil;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.miniapp.data.MiniAppData;
import com.galvonex.web.miniapp.data.MiniAppRemoteData;
import com.galvonex.web.miniapp.source.MiniAppDataSource;
import com.galvonex.web.miniapp.source.MiniAppRepository;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MiniAppLocalSource implements MiniAppDataSource {

    /**
     * No-op callback passed to the follow-up remote load, so remote outcomes do not call the
     * caller's callback a second time after the local result.
     */
    private LoadCallback emptyCallback = new LoadCallback() {
        @Override
        public void onRemoteData(MiniAppRemoteData remoteData) {

        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailure(String errorMsg) {

        }
    };

    @Override
    public void load(@NonNull MiniAppData miniAppData, @NonNull LoadCallback callback) {
        try {
            // Start timestamp; the success log subtracts it from the current time to report copy
            // duration in milliseconds.
            long costTime = System.currentTimeMillis();
            if (miniAppData.isPrePackageUpdatable()) {
                WebLogHelper.logByConfig("miniapp prepackage is need update");
                WebLogHelper.logByConfig("miniapp prepackage copy start");
                // The target is the file named by the app id inside the app directory; an existing
                // file there is deleted before the fresh copy is written.
                File appFile = new File(miniAppData.getAppDir(), miniAppData.getAppId());
                if (appFile.exists()) {
                    appFile.delete();
                }
                //拷贝预埋包
                AssetManager assetManager = MelvenixApplication.getContext().getAssets();
                // The asset path is "miniapp/" plus the assets name; a missing asset makes open
                // throw IOException, which goes to the catch block and onFailure.
                InputStream is = assetManager.open("miniapp/" + miniAppData.getAssetsName());
                if (FileIOUtil.writeFileFromIS(appFile,is)) {
                    WebLogHelper.logByConfig("miniapp prepackage copy complete, cost time: " + (System.currentTimeMillis() - costTime));
                    callback.onSuccess();
                }else{
                    WebLogHelper.logByConfig("miniapp prepackage copy fail, writeFileFromIS return false !");
                    callback.onFailure("miniapp prepackage copy fail, writeFileFromIS return false !");
                }
            } else {
                WebLogHelper.logByConfig("miniapp local prepackage is unchanged");
                callback.onSuccess();
            }
            // Runs after either branch, including a failed write, so a remote check is attempted
            // whatever the local result was.
            MiniAppRepository.getInstance().loadFromRemote(miniAppData, emptyCallback);
        } catch (IOException e) {
            WebLogHelper.logByConfig("miniapp prepackage copy fail, IOException throws !");
            callback.onFailure("prepackage copy fail: " + e.getLocalizedMessage());
            // The remote load is also attempted after an IO failure, after the caller has already
            // been told onFailure.
            MiniAppRepository.getInstance().loadFromRemote(miniAppData, emptyCallback);
        }
    }
}
