/* Stand-in for the OPLUS capability service (OCS) base SDK: client, connection and task types. The OCS system service is not on this device, so connecting fails. */
package com.oplus.ocs.base.common;

public class AuthResult {
    private final int errorCode;

    public AuthResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
