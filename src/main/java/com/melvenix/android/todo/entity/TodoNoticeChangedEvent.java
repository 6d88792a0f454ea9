package com.melvenix.android.todo.entity;

public class TodoNoticeChangedEvent {
    private TodoNotice notice;

    /**
     * Stores the notice as given, including null.
     */
    public TodoNoticeChangedEvent(TodoNotice notice) {
        this.notice = notice;
    }

    public TodoNotice getNotice() {
        return notice;
    }
}
