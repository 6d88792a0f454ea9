/*
 * Empty generic base for typed responses; T is not stored.
 */
package com.oplus.ocs.location;

public class Response<T extends Object> {

    public Response() {
    }
}
