/*
 * Turns an Intent delivered for a wifi fence trigger into a read-only event. The event holds an
 * error code, a transition, a similarity score, the fences involved and the triggering WifiInfo
 * list. fromIntent is the only way to build one: it logs what it read, and only the fences and the
 * transition are exposed through getters.
 */
package com.oplus.ocs.location.enhance;

import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WifiFencingEvent {
    private static final String TAG = "WifiFencingEvent";
    private final int errorCode;
    private final float fenceSimilarity;
    private final int transition;
    private final List<WifiFence> wifiFences;
    private final List<WifiInfo> wifiInfos;

    public static WifiFencingEvent fromIntent(Intent intent) {
        // A null intent gives a null event rather than an exception, so callers must check the
        // result.
        if (intent == null) {
            return null;
        }
        // An absent int or float extra reads as -1 or -1.0f, which the event keeps unchanged.
        int errorCode2 = intent.getIntExtra("com.oplus.ocs.location.extra.wifiFence_error_code", -1);
        int transition2 = intent.getIntExtra("com.oplus.ocs.location.extra.transition", -1);
        float fitness = intent.getFloatExtra("com.oplus.ocs.location.extra.wifiFence_fitness", -1.0f);
        // An absent list extra gives null. An extra stored as some Serializable other than
        // ArrayList makes this cast throw ClassCastException.
        ArrayList<WifiInfo> wifiInfos2 = (ArrayList) intent.getSerializableExtra("com.oplus.ocs.location.extra.triggering_wifiInfos");
        ArrayList<WifiFence> wifiFences2 = (ArrayList) intent.getSerializableExtra("com.oplus.ocs.location.extra.wifiFence_list");
        Log.d(TAG, "fromIntent: errorCode=" + errorCode2 + " ,transition=" + transition2 + " ,fenceSimi=" + fitness + " ,wifiInfos=" + wifiInfos2 + " ,wifiFences=" + wifiFences2);
        return new WifiFencingEvent(errorCode2, transition2, fitness, wifiFences2, wifiInfos2);
    }

    private WifiFencingEvent(int errorCode2, int transition2, float fenceSimilarity2, List<WifiFence> wifiFences2, List<WifiInfo> wifiInfos2) {
        this.errorCode = errorCode2;
        this.transition = transition2;
        this.fenceSimilarity = fenceSimilarity2;
        this.wifiFences = wifiFences2;
        this.wifiInfos = wifiInfos2;
    }

    public List<WifiFence> getWifiFences() {
        return this.wifiFences;
    }

    public int getTransition() {
        return this.transition;
    }
}
