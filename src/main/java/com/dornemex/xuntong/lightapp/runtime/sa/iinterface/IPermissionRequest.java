/*
 * Names the permissions to request and checks a given set of permissions, answering with a
 * boolean.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

public interface IPermissionRequest {
    String[] requestPermission();

    boolean checkPermissions(String[] permissions);
}
