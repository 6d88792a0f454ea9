/* Stand-in for the OPLUS capability service (OCS) base SDK: client, connection and task types. The OCS system service is not on this device, so connecting fails. */
package com.oplus.ocs.base.common.api;

import com.oplus.ocs.base.common.ConnectionResult;

public interface OnConnectionFailedListener {
    /** The connection failed. */
    void a(ConnectionResult result);
}
