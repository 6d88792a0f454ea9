package com.galvonex.meeting.common.permission;

/**
 * The permission flow of a meeting screen; PermissionRequestImpl asks, explains and re-checks.
 */
public interface IPermissionRequest {
}
