/*
 * Process-wide holder for the plugin client, whose single instance is built when InstaceHolder is
 * first loaded by getInstance. Once setClient has stored a client, each getter asks it to create a
 * fresh collector or configurator; before that, or after setClient(null), both getters return
 * null.
 */
package com.calnetec.common.extension;

import com.calnetec.common.contracts.ExternalContract;

public class Hey5PluginConfig {
    private IHey5VideoPluginClient client;

    private Hey5PluginConfig() {}

    public static Hey5PluginConfig getInstance() {
        return InstaceHolder.instance;
    }

    public ExternalContract.IExternalCollect getExternalCollect() {
        ExternalContract.IExternalCollect collect = null;
        if (client != null) {
            collect = client.createExternalCollect();
        }
        return collect;
    }

    public ExternalContract.IExternalConfigure getExternalConfigure() {
        ExternalContract.IExternalConfigure configure = null;
        if (client != null) {
            configure = client.createExternalConfigure();
        }
        return configure;
    }

    public void setClient(IHey5VideoPluginClient client) {
        this.client = client;
    }

    private static class InstaceHolder {
        static Hey5PluginConfig instance = new Hey5PluginConfig();
    }
}
