/* Stand-in for the OPLUS capability service (OCS) base SDK: client, connection and task types. The OCS system service is not on this device, so connecting fails. */
package com.oplus.ocs.base.task;

/** Result of an asynchronous OCS call; listeners run on the main thread. */
public abstract class Task<TResult> {
    /** Adds a success listener. */
    public abstract Task<TResult> e(OnSuccessListener<TResult> listener);

    /** Adds a failure listener. */
    public abstract Task<TResult> c(OnFailureListener listener);

    /** Adds a completion listener. */
    public abstract Task<TResult> b(OnCompleteListener<TResult> listener);

    /** Whether the task completed successfully. */
    public abstract boolean j();

    public abstract TResult getResult();

    public abstract Exception getException();
}
