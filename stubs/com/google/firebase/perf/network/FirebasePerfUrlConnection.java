// Stand-in for Firebase Performance's com.google.firebase.perf.network.FirebasePerfUrlConnection (not
// served): gives back the connection itself, not measured.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }
}
