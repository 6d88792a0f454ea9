/* Stand-in for the OPLUS capability service (OCS) base SDK: client, connection and task types. The OCS system service is not on this device, so connecting fails. */
package com.oplus.ocs.base.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oplus.ocs.base.common.CapabilityInfo;
import com.oplus.ocs.base.common.ConnectionResult;
import com.oplus.ocs.base.common.constant.CommonStatusCodes;
import com.oplus.ocs.base.internal.ClientSettings;

/**
 * Base of the OCS client APIs: connect() (e) binds the OCS service and reports through the
 * listeners set with c (succeeded) and a (failed). The service is not on this device, so a
 * connection always fails with SERVICE_MISSING and f is never called.
 */
public abstract class OplusApi<O extends Api.ApiOptions, T extends OplusApi<O, T>> {
    protected final Context context;
    private final Api<O> api;
    private final ClientSettings clientSettings;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnConnectionSucceedListener succeedListener;
    private OnConnectionFailedListener failedListener;
    private ConnectionResult failure;

    protected OplusApi(Context context, Api<O> api, O options, ClientSettings clientSettings, boolean lazy) {
        this.context = context;
        this.api = api;
        this.clientSettings = clientSettings;
    }

    /** Connects. */
    public void e() {
        failure = new ConnectionResult(CommonStatusCodes.SERVICE_MISSING,
            "OCS service not available for " + api.getName() + " (" + clientSettings.getPackageName() + ")");
        handler.post(() -> {
            if (failedListener != null) {
                failedListener.a(failure);
            }
        });
    }

    /** Sets the listener for a successful connection. */
    @SuppressWarnings("unchecked")
    public T c(OnConnectionSucceedListener listener) {
        succeedListener = listener;
        return (T) this;
    }

    /** Sets the listener for a failed connection; a failure already known is reported now. */
    @SuppressWarnings("unchecked")
    public T a(OnConnectionFailedListener listener) {
        failedListener = listener;
        if (failure != null && listener != null) {
            handler.post(() -> listener.a(failure));
        }
        return (T) this;
    }

    /** The service's authentication of this client. */
    protected void f(CapabilityInfo capabilityInfo) {
    }
}
