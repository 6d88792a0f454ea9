/* Stand-in for the HeyTap heymedia DLNA SDK (casting): there is no DLNA service here, so no device is found and every player call fails. */
package com.heytap.heymediadlna.api;

/** Result of a call; implement onSuccess and onFailure, or onResult for both. */
public interface IResultCallback<T> {
    default void onSuccess(T result) {
        onResult(true, result);
    }

    default void onFailure(int code, String errorMessage) {
        onResult(false, null);
    }

    default void onResult(boolean success, T result) {
    }
}
