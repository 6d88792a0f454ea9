package com.melvenix.android.event;

/**
 * Posted on the otto bus when a scheme link asks to forward after joining a company.
 */
public class JoinToForwardEvent {
}
