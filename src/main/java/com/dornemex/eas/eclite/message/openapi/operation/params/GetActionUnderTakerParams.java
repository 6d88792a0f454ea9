package com.dornemex.eas.eclite.message.openapi.operation.params;

import java.util.List;

/**
 * The light apps that can undertake an action (the "data" of GetActionUnderTakersReq's answer,
 * read with Gson).
 */
public class GetActionUnderTakerParams {

    public List<UnderTaker> undertakers;

    /**
     * One app that can undertake the action; extras are sent back when its URL is asked for.
     */
    public static class UnderTaker {
        public String appId;
        public String name;
        public String icon;
        public String extras;
    }
}
