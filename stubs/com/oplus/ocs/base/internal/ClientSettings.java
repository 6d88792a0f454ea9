/* Stand-in for the OPLUS capability service (OCS) base SDK: client, connection and task types. The OCS system service is not on this device, so connecting fails. */
package com.oplus.ocs.base.internal;

import com.oplus.ocs.base.common.Feature;

import java.util.List;

public class ClientSettings {
    private final String packageName;
    private final int clientId;
    private final List<Feature> features;

    public ClientSettings(String packageName, int clientId, List<Feature> features) {
        this.packageName = packageName;
        this.clientId = clientId;
        this.features = features;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getClientId() {
        return clientId;
    }

    public List<Feature> getFeatures() {
        return features;
    }
}
