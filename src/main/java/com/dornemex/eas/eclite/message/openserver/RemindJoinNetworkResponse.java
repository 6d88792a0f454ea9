package com.dornemex.eas.eclite.message.openserver;

/**
 * The answer to RemindJoinNetworkRequest; only success and the error text matter.
 */
public class RemindJoinNetworkResponse extends OpenResponse {
}
