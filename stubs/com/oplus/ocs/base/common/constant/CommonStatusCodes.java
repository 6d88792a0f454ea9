/* Stand-in for the OPLUS capability service (OCS) base SDK: client, connection and task types. The OCS system service is not on this device, so connecting fails. */
package com.oplus.ocs.base.common.constant;

/** Status codes shared by the OCS clients; the clients' own code classes extend it. */
public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int ERROR = 13;
    public static final int SERVICE_MISSING = 1;
    public static final int API_UNAVAILABLE = 17;
}
