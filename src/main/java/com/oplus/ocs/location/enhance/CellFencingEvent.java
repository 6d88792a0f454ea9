/*
 * Turns an Intent delivered for a fence trigger into a plain object. The object holds an error
 * code, a transition value, the triggering cells and the fences involved. fromIntent is the only
 * way to create one; it reads four extras by fixed keys, and missing int extras become -1.
 */
package com.oplus.ocs.location.enhance;

import android.content.Intent;
import android.telephony.CellInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CellFencingEvent {
    private final int errorCode;
    private final List<CellFence> cellFences;
    private final List<CellInfo> cellInfos;
    /**
     * -1 when the intent carried no transition extra.
     */
    private final int transition;

    private CellFencingEvent(int errorCode, int transition, List<CellFence> cellFences, List<CellInfo> cellInfos) {
        this.errorCode = errorCode;
        this.transition = transition;
        this.cellFences = cellFences;
        this.cellInfos = cellInfos;
    }

    public int getTransition() {
        return this.transition;
    }

    public List<CellFence> getCellFences() {
        return this.cellFences;
    }

    /**
     * Returns null for a null intent. A missing list extra gives a null list, not an empty one.
     */
    public static CellFencingEvent fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        int errorCode = intent.getIntExtra("com.oplus.ocs.location.extra.cellFence_error_code", -1);
        int transition = intent.getIntExtra("com.oplus.ocs.location.extra.transition", -1);
        List<CellInfo> cellInfos = (List) intent.getParcelableExtra("com.oplus.ocs.location.extra.triggering_cellinfos");
        List<CellFence> cellFences = (ArrayList) intent.getSerializableExtra("com.oplus.ocs.location.extra.cellFence_list");
        // Logs every extracted value, including null lists, before building the event.
        Log.d("CellFencingEvent", "fromIntent: errorCode=" + errorCode + ",transition=" + transition + " ,cellInfos=" + cellInfos + " ,cellFences=" + cellFences);
        return new CellFencingEvent(errorCode, transition, cellFences, cellInfos);
    }
}
