package com.galvonex.networksdk.network;

/**
 * Told whether a fetch succeeded, and what it gave (null when it gave nothing).
 */
public interface INetCallback {

    void onResult(boolean success, Object result);
}
