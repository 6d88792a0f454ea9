package com.galvonex.android.service.base;

import android.content.Context;

/**
 * Makes one of the app's services. A provider is named in the manifest's application meta-data
 * (its class name as the key, "YZJProvider" as the value; see {@link ManifestParser}), and
 * {@link YzjServices} registers its service under {@link #getServiceName()}.
 *
 * @param <S> the service type
 */
public interface IYzjProvider<S> {

    S newService(Context application);

    /**
     * Called once before the service is made.
     */
    void applyOptions(Context application);

    String getServiceName();
}
