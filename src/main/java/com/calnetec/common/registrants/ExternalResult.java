/*
 * Holds one reply as public mutable fields: the caller's userObj, a result value and a Throwable,
 * filled in by Registrant.
 */
package com.calnetec.common.registrants;

public class ExternalResult {
    public Object userObj;

    public Object result;

    public Throwable exception;

    public ExternalResult() {}
    public ExternalResult(Object userObj, Object result, Throwable exception) {
        this.userObj = userObj;
        this.result = result;
        this.exception = exception;
    }
}
