/*
 * Wraps a MiniAppData record as a hybrid app item and prepares it for opening. preload hands setup
 * to a single IO executor. There doSetup tries three sources in turn: a local source file, then a
 * bundled asset under the miniapp assets folder, then a remote load. Each outcome reaches the
 * ISetupFlow as onAvailable, onSetupError or onSetupFromNet, posted to the application handler.
 * The remaining getters read the id, URLs, name, icon and window style from appData and its
 * config, and fall back to null or empty values when the config is absent.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.ISetupFlow;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.miniapp.data.MiniAppConfig;
import com.galvonex.web.miniapp.data.MiniAppData;
import com.galvonex.web.miniapp.data.MiniAppRemoteData;
import com.galvonex.web.miniapp.data.WebMiniInfoBean;
import com.galvonex.web.miniapp.source.MiniAppDataSource;
import com.galvonex.web.miniapp.source.MiniAppRepository;

import java.io.IOException;

public class MiniApp extends BaseApp {

    public static String schemePrefix = "miniapp://";

    @NonNull
    private MiniAppData appData;

    /**
     * Ignores every result; it serves the remote load that still runs after a local source file
     * has already been reported available.
     */
    private MiniAppDataSource.LoadCallback noOpCallback = new MiniAppDataSource.LoadCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(String msg) {
        }

        @Override
        public void onRemoteData(MiniAppRemoteData remoteData) {
        }
    };

    public MiniApp(@NonNull MiniAppData appData) {
        this.appData = appData;
    }

    private void finishSetup(ISetupFlow setupFlow) {
        setupFlow.onAvailable(MiniApp.this);
    }

    /**
     * Hands the mini app's URL to the flow's network path, for the case where neither a source
     * file nor an asset was found.
     */
    private void continueSetup(ISetupFlow setupFlow) {
        setupFlow.onSetupFromNet(appData.getUrl(), MiniApp.this);
    }

    /**
     * Runs on the executor thread chosen in preload; the flow is only called back through handler
     * posts.
     */
    private void setupAsync(String miniAppId, ISetupFlow setupFlow) {
        doSetup(miniAppId, setupFlow);
    }

    private void doSetup(@NonNull String miniAppId, ISetupFlow setupFlow) {
        WebLogHelper.logByConfig("miniapp setup start, and appId = " + appData.getAppId());

        appData.prepareSourceFile();

        if (appData.hasSourceFile()) {
            WebLogHelper.logByConfig("miniapp match local source");
            // A local source file wins: availability is posted at once, and a remote load still
            // runs whose results noOpCallback drops.
            MelvenixApplication.getAppHandler().post(() -> finishSetup(setupFlow));
            MiniAppRepository.getInstance().loadFromRemote(appData, noOpCallback);
        } else {
            // prepareAssetsFile is given the name even when it is null, so the no-asset case also
            // passes through it.
            String assetFileName = findAssetResource(miniAppId);
            appData.prepareAssetsFile(assetFileName);
            if (null != assetFileName) {
                MiniAppRepository.getInstance().loadFromLocal(appData, new MiniAppDataSource.LoadCallback() {
                    @Override
                    public void onSuccess() {
                        MelvenixApplication.getAppHandler().post(() -> setupFlow.onAvailable(MiniApp.this));
                    }

                    @Override
                    public void onFailure(String msg) {
                        MelvenixApplication.getAppHandler().post(() -> setupFlow.onSetupError(-1, msg, MiniApp.this));
                    }

                    @Override
                    public void onRemoteData(MiniAppRemoteData remoteData) {
                        // Remote data arriving during a local load clears the asset name before
                        // the item is reported available.
                        appData.prepareAssetsFile(null);
                        MelvenixApplication.getAppHandler().post(() -> setupFlow.onAvailable(MiniApp.this));
                    }
                });
            } else {
                MiniAppRepository.getInstance().loadFromRemote(appData, new MiniAppDataSource.LoadCallback() {
                    @Override
                    public void onSuccess() {
                        MelvenixApplication.getAppHandler().post(() -> setupFlow.onAvailable(MiniApp.this));
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Both failure paths report code -1; only this remote one prefixes the
                        // message.
                        MelvenixApplication.getAppHandler().post(() -> setupFlow.onSetupError(-1, "onCheckFail ---> " + msg, MiniApp.this));
                    }

                    @Override
                    public void onRemoteData(MiniAppRemoteData remoteData) {
                        // A null remote result keeps whatever mini info appData already had.
                        if (null != remoteData) {
                            appData.setMiniInfoBean(remoteData.getMiniInfoBean());
                        }
                        MelvenixApplication.getAppHandler().post(() -> setupFlow.onAvailable(MiniApp.this));
                    }
                });
                // Posted right after the remote load starts, without waiting for its callbacks, so
                // the flow can hear both onSetupFromNet and a later onAvailable or onSetupError.
                MelvenixApplication.getAppHandler().post(() -> continueSetup(setupFlow));
            }
        }
    }

    /**
     * Returns the first asset under miniapp, in the order the asset list gives, whose name starts
     * with the id plus an underscore; id abc matches abc_2.zip but not abcd_2.zip. An empty or
     * unreadable folder yields null.
     */
    private String findAssetResource(@NonNull String miniAppId) {
        try {
            String[] filenames = MelvenixApplication.getContext().getAssets().list("miniapp");
            if (null != filenames && filenames.length > 0) {
                for (String filename : filenames) {
                    if (filename.startsWith(miniAppId + "_")) {
                        WebLogHelper.logByConfig("miniapp {" + miniAppId + "} match resource in assets");
                        return filename;
                    }
                }
            }
        } catch (IOException ignore) {
        }

        return null;
    }

    @Override
    public String getAppId3() {
        String res = appData.getAppId();
        // Empty ids and all-digit ids such as 10024 are returned unchanged; an id like demo is
        // swapped only when a config exists.
        if (!TextUtils.isEmpty(res) && !TextUtils.isDigitsOnly(res)) {
            MiniAppConfig config = appData.getConfig();
            if (null != config) {
                // non-numeric ids are replaced by the id from the mini app config
                res = config.getAppId();
            }
        }

        return res;
    }

    @Override
    public String getIndexUrl() {
        return appData.resolveUrl();
    }

    @Override
    public String getZipPath() {
        // Empty string, not null, when appData has no source file.
        return null == appData.getSourceFile() ? "" : appData.getSourceFile().getAbsolutePath();
    }

    @Override
    public String getBaseServerPath() {
        return appData.getMobileUrl();
    }

    @Override
    public boolean isQrHybrid() {
        return false;
    }

    @Override
    public void preload(@NonNull Context ctx, @NonNull String miniAppId, ISetupFlow setupFlow) {
        // Setup leaves the calling thread at once; the flow hears back later through handler
        // posts.
        OCDThreadUtils.INSTANCE.getSingleIoUserExecutorService().execute(() -> setupAsync(miniAppId, setupFlow));
    }

    @Override
    public String getAppName() {
        if (null != appData.getConfig()) {
            return appData.getConfig().getAppName();
        }
        return "";
    }

    @Override
    public Bitmap getIcon() {
        if (null != appData.getLogoBitmap()) {
            return appData.getLogoBitmap();
        }
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    /**
     * Null without a config; each style getter below checks the result and then returns null too.
     */
    private MiniAppConfig.Window getWindowConfig() {
        if (null != appData.getConfig()) {
            return appData.getConfig().getWindow();
        }

        return null;
    }

    @Override
    public String getTitleTextStyle() {
        if (null != getWindowConfig()) {
            return getWindowConfig().getNavigationBarTextStyle();
        }

        return null;
    }

    @Override
    public String getTitleBgColor() {
        if (null != getWindowConfig()) {
            return getWindowConfig().getNavigationBarBackgroundColor();
        }

        return null;
    }

    @Override
    public String getNavigationStyle() {
        if (null != getWindowConfig()) {
            return getWindowConfig().getNavigationStyle();
        }

        return null;
    }

    @Override
    public WebMiniInfoBean getMiniInfo() {
        return appData.getMiniInfoBean();
    }
}
