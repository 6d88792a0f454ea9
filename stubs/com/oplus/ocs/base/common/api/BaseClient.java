/* Stand-in for the OPLUS capability service (OCS) base SDK: client, connection and task types. The OCS system service is not on this device, so connecting fails. */
package com.oplus.ocs.base.common.api;

import android.content.Context;
import android.os.Looper;

/** A client that talks to the OCS service on the given looper. */
public abstract class BaseClient implements Api.Client {
    protected final Context context;
    protected final Looper looper;

    protected BaseClient(Context context, Looper looper) {
        this.context = context;
        this.looper = looper;
    }
}
