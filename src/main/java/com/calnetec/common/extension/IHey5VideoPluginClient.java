package com.calnetec.common.extension;

import com.calnetec.common.contracts.ExternalContract;

/**
 * Set by the host on Hey5PluginConfig: creates the host's favourites and configuration.
 */
public interface IHey5VideoPluginClient {
    ExternalContract.IExternalCollect createExternalCollect();

    ExternalContract.IExternalConfigure createExternalConfigure();
}
