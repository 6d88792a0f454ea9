/*
 * Receives an error code and description; the nested Set interface lets an object accept such a
 * listener.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

public interface IReceiveErrorListener {
    void onReceiveError(int errorCode, String description);

    interface Set {
        void setErrorListener(IReceiveErrorListener receiveErrorListener);
    }
}
