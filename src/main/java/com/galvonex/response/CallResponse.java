package com.galvonex.response;

/**
 * The answer to a smart company call (CallRequest): the call was placed; it carries no data.
 */
public class CallResponse {
}
