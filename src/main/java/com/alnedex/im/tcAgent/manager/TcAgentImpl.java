package com.alnedex.im.tcAgent.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Records a user action of a page (category, e.g. "Me") as an analytics event, with an optional
 * label; sent through SensorsManager.
 */
public final class TcAgentImpl {

    private TcAgentImpl() {
    }

    public static void onEvent(String category, String event) {
        onEvent(category, event, null);
    }

    public static void onEvent(String category, String event, String label) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("category", category);
        if (label != null) {
            properties.put("label", label);
        }
        SensorsManager.track2(event, properties);
    }
}
