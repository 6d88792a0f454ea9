package com.dornemex.eas.eclite.message.openserver;

/**
 * The answer to CancelApplyJoinNetworkRequest; only success and the error text matter.
 */
public class CancelApplyJoinNetworkResponse extends OpenResponse {
}
