/*
 * Exposes a "TraceEvent" service whose single method passes each event id and label straight to
 * TrackUtil.reportKeyValue; newService returns one shared instance, and applyOptions needs no
 * setup.
 */
package com.galvonex.service.provider;

import android.content.Context;

import com.melvenix.android.util.TrackUtil;
import com.galvonex.android.service.ITraceEventService;
import com.galvonex.android.service.base.IYzjProvider;

public class TraceProvider implements IYzjProvider<ITraceEventService> {

    private ITraceEventService mTraceEventService = new ITraceEventService() {

        @Override
        public void traceEvent(String eventId, String eventLabel) {
            TrackUtil.reportKeyValue(eventId, eventLabel);
        }
    };

    @Override
    public ITraceEventService newService(Context application) {
        return mTraceEventService;
    }

    @Override
    public void applyOptions(Context application) {

    }

    @Override
    public String getServiceName() {
        return "TraceEvent";
    }
}
