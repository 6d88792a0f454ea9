package com.galvonex.logsdk;

/**
 * Holds no binding ids.
 */
public class BR {
}
