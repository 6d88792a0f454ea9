package com.galvonex.web.bridge.operation;

/**
 * An operation that needs Android permissions: WebJSCallHandler asks for them before it runs the
 * operation, and answers the page NO_PERMISSION when the user refuses.
 */
public interface IPermission {

    String[] getPermissions();
}
