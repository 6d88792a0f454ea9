package com.galvonex.im.group.filter.event;

/**
 * The conversation classification classifyId was deleted.
 */
public class ClassifyTypeDelEvent {
    public final String classifyId;

    public ClassifyTypeDelEvent(String classifyId) {
        this.classifyId = classifyId;
    }
}
