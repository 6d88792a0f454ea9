/*
 * The switches come from a single shared instance with no state of its own. Every call asks
 * Hey5PluginConfig for the host configuration again, so a configuration set later is used from the
 * next call on.
 */
package com.calnetec.view.controller.external;

import android.content.Context;

import com.calnetec.common.contracts.ExternalContract;
import com.calnetec.common.extension.Hey5PluginConfig;

/**
 * The player's feature switches, read from the host's configuration. Without a host
 * configuration every feature is off and the DLNA credentials are empty.
 */
public class ConfigureManager {

    /**
     * Created eagerly on class load; it holds nothing, so one instance serves all callers.
     */
    private static final ConfigureManager instance = new ConfigureManager();

    public static ConfigureManager getInstance() {
        return instance;
    }

    /**
     * Looked up on each call rather than stored, so nothing is cached between calls.
     */
    private ExternalContract.IExternalConfigure configure() {
        return Hey5PluginConfig.getInstance().getExternalConfigure();
    }

    public boolean isShareEnabled() {
        ExternalContract.IExternalConfigure configure = configure();
        // The && stops at a null configuration, so the host is only called when one is set.
        return configure != null && configure.isShareEnabled();
    }

    public boolean isAudioEnabled() {
        ExternalContract.IExternalConfigure configure = configure();
        return configure != null && configure.isAudioEnabled();
    }

    public boolean isDlnaEnabled() {
        ExternalContract.IExternalConfigure configure = configure();
        return configure != null && configure.isDlnaEnabled();
    }

    public boolean isDownloadEnabled() {
        ExternalContract.IExternalConfigure configure = configure();
        return configure != null && configure.isDownloadEnabled();
    }

    public boolean isMiniEnabled() {
        ExternalContract.IExternalConfigure configure = configure();
        return configure != null && configure.isMiniEnabled();
    }

    public boolean isGifShotEnabled() {
        ExternalContract.IExternalConfigure configure = configure();
        return configure != null && configure.isGifShotEnabled();
    }

    public boolean isRotationDisabled(Context context) {
        ExternalContract.IExternalConfigure configure = configure();
        // The context goes to the host as given.
        return configure != null && configure.isRotationDisabled(context);
    }

    public String getDlnaAppId() {
        ExternalContract.IExternalConfigure configure = configure();
        // When there is no configuration, the result is "" rather than null; otherwise the host's
        // value is returned as is.
        return configure != null ? configure.getDlnaAppId() : "";
    }

    public String getDlnaAppKey() {
        ExternalContract.IExternalConfigure configure = configure();
        return configure != null ? configure.getDlnaAppKey() : "";
    }
}
