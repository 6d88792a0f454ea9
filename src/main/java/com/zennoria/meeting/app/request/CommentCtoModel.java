/*
 * Holds one comment as a pair fixed by the constructor: the writer's status model and the text.
 * Java serialization writes both fields, so a non-null status model must be serializable too.
 */
package com.zennoria.meeting.app.request;

import java.io.Serializable;

/**
 * One comment of a live meeting: who wrote it and what.
 */
public class CommentCtoModel implements Serializable {

    private MeetingUserStatusModel meetingUserStatusModel;
    private String content;

    public CommentCtoModel(MeetingUserStatusModel meetingUserStatusModel, String content) {
        this.meetingUserStatusModel = meetingUserStatusModel;
        this.content = content;
    }

    public MeetingUserStatusModel getMeetingUserStatusModel() {
        return meetingUserStatusModel;
    }

    public String getContent() {
        return content;
    }
}
