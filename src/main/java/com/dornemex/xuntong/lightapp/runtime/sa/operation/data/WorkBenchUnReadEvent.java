package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * The workbench's unread count, shown as a badge on the title bar (posted sticky).
 */
public class WorkBenchUnReadEvent {
    public int mUnReadCount;
}
