package com.melvenix.android.event;

/**
 * Posted on the otto bus when CRM customers were added or changed, so the CRM lists load again.
 */
public class CrmReloadDataEvent {
}
