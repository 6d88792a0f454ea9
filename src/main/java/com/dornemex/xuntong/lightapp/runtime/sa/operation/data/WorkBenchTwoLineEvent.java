package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * Posted when a light app sets how many lines the workbench's app names take (1 or 2).
 */
public class WorkBenchTwoLineEvent {
    public final int lines;

    public WorkBenchTwoLineEvent(int lines) {
        this.lines = lines;
    }
}
