/* Stand-in for the OPLUS capability service (OCS) base SDK: client, connection and task types. The OCS system service is not on this device, so connecting fails. */
package com.oplus.ocs.base.task;

public interface OnCompleteListener<TResult> {
    /** The task completed, successfully or not. */
    void a(Task<TResult> task);
}
