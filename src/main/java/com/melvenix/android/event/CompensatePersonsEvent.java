package com.melvenix.android.event;

/**
 * Posted on the otto bus after missing colleagues were fetched and stored, so the organisation
 * page shows them.
 */
public class CompensatePersonsEvent {
}
