package com.dornemex.eas.eclite.message.openserver;

/**
 * The answer to ApplyJoinNetworkRequest; only success and the error text matter.
 */
public class ApplyJoinNetworkResponse extends OpenResponse {
}
