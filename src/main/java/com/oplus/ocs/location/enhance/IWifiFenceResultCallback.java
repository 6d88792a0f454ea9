/*
 * Receives Wi-Fi fence results as a fence list, an int code and a message.
 */
package com.oplus.ocs.location.enhance;

import java.util.List;

public interface IWifiFenceResultCallback {
    void onWifiFenceResult(List<WifiFence> wifiFences, int code, String message);
}
